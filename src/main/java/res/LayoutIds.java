package res;

/** Resource ids the binding classes read, set from R. */
public final class LayoutIds {
    public static int buttonList = R.layout.button_list;
    public static int cardDetail = R.layout.card_detail;
    public static int form = R.layout.form;
    public static int frameText = R.layout.frame_text;
    public static int guidelineItem = R.layout.guideline_item;
    public static int toolbarList = R.layout.toolbar_list;
}
