package res;

/** Resource ids the binding classes read, set from R. */
public final class LayoutIds {
    public static int buttonList = R.layout.buttonlist;
    public static int cardDetail = R.layout.carddetail;
    public static int form = R.layout.form;
    public static int frameText = R.layout.frametext;
    public static int guidelineItem = R.layout.guidelineitem;
    public static int toolbarList = R.layout.toolbarlist;
}
