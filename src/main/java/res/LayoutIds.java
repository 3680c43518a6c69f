/*
 * Static ints copied from R's layout ids when the class first loads; several field names change
 * the resource name's spelling, as buttonList for buttonlist.
 */
package res;

/** Resource ids the binding classes read, set from R. */
public final class LayoutIds {
    public static int activity_test_fcm = R.layout.activity_test_fcm;
    public static int buttonList = R.layout.buttonlist;
    public static int cardDetail = R.layout.carddetail;
    public static int form = R.layout.form;
    public static int frameText = R.layout.frametext;
    public static int guidelineItem = R.layout.guidelineitem;
    public static int toolbarList = R.layout.toolbarlist;
    public static int fragment_category_setting_bottom_sheet = R.layout.fragment_category_setting_bottom_sheet;
    public static int fragment_hidden_account_bottom_sheet = R.layout.fragment_hidden_account_bottom_sheet;
    public static int activity_budget = R.layout.activity_budget;
    /**
     * The field name differs from its resource: this holds toolbar_layout2's id, so inflating it
     * gives that layout.
     */
    public static int activity_select_transfer = R.layout.toolbar_layout2;
    // The category premium dialog, set from R.
    public static int dialog_category_premium = R.layout.dialog_category_premium;
}
