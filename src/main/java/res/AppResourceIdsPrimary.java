package res;

/** Resource ids the binding classes read, set from R. */
public final class AppResourceIdsPrimary {
    public static int drawer_content = R.layout.drawer_content;
    public static int scroll_buttons = R.layout.scroll_buttons;
    public static int scroll_text_button = R.layout.scroll_text_button;
    public static int item_text2 = R.layout.item_text2;
    public static int layout_period_area = R.layout.layout_row_grid;
}
