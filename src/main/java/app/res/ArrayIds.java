/*
 * Keeps array resource ids in public static int fields that other classes read. Each field is set
 * from R when the class loads, and none is final, so any caller can reassign one at run time.
 */
package app.res;

/** Array ids the binding classes read, set from R. */
public final class ArrayIds {
    public static int displayTypeLabels = R.array.money_spent_display_type_labels;
    public static int graphTypeLabels = R.array.money_spent_graph_type_labels;
    public static int aggregation_options = R.array.history_bulk_edit_aggregation_values;
    public static int bankColors = R.array.online_state_bank_colors;
    public static int securityColors = R.array.online_state_security_colors;
    public static int image_review_months = R.array.image_review_months;
    /**
     * From here down, the fields hold review resource ids: one week-day array and five message
     * arrays, one per named field.
     */
    public static int WEEK = R.array.review_week_days;
    public static int PERFECT = R.array.review_days_messages_perfect;
    public static int GREAT = R.array.review_days_messages_great;
    public static int GOOD = R.array.review_days_messages_good;
    public static int KEEP_GOING = R.array.review_days_messages_keep_going;
    public static int START_TODAY = R.array.review_days_messages_start_today;
    public static int ENCOURAGEMENT = R.array.review_days_messages_encouragement;
}
