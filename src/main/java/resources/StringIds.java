/*
 * String ids copied from R into static ints when the class first loads; mode labels exist for
 * types 2 to 4 and special-button labels for a default plus types 4 to 8, so other type numbers
 * have no field here.
 */
package resources;

/** String resource ids the code reads through this holder (set from the app's R). */
public final class StringIds {
    public static int mode_type_2_label = R.string.mode_type_2_label;
    public static int mode_type_3_label = R.string.mode_type_3_label;
    public static int mode_type_4_label = R.string.mode_type_4_label;
    public static int special_button_default = R.string.special_button_default;
    public static int special_button_type4 = R.string.special_button_type4;
    public static int special_button_type5 = R.string.special_button_type5;
    public static int special_button_type6 = R.string.special_button_type6;
    public static int special_button_type7 = R.string.special_button_type7;
    public static int special_button_type8 = R.string.special_button_type8;
    public static int currency_selector_title = R.string.currency_selector_title;
    public static int divide_by_zero_error = R.string.divide_by_zero_error;
    /**
     * genericError reads R.string.error_fetch; the field name does not follow the resource name.
     */
    public static int genericError = R.string.error_fetch;
    public static int bargain_list_title = R.string.bargain_list_title;
}
