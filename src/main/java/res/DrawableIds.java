/*
 * Holds drawable ids as static ints copied from R when the class first loads, so callers read a
 * field here instead of R.
 */
package res;

/** Drawable ids the binding classes read, set from R. */
public final class DrawableIds {
    /**
     * back_icon and ic_back name two different drawables, ic_arrow_back_black_vector and ic_back,
     * so pick the field by the drawable wanted.
     */
    public static int back_icon = R.drawable.ic_arrow_back_black_vector;
    public static int history_header_marker = R.drawable.history_header_marker;
    public static int history_marker = R.drawable.history_marker;
    public static int summary_background_expanded = R.drawable.summary_background_expanded;
    public static int summary_background_collapsed = R.drawable.summary_background_collapsed;
    public static int ic_back = R.drawable.ic_back;
    public static int cityIcon = R.drawable.ic_benefit_city;
    public static int incomeIcon = R.drawable.ic_benefit_income;
    public static int familyIcon = R.drawable.ic_benefit_family;
    public static int ic_dining_out = R.drawable.ic_dining_out;
    public static int ic_list_arrow = R.drawable.ic_list_arrow;
}
