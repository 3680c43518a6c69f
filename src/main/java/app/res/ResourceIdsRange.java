/*
 * Holds nine fixed literals and seven fields copied from R.plurals. There is no import, so R here
 * is the R class of this same package.
 */
package app.res;

public abstract class ResourceIdsRange {
    /**
     * range_b to range_i are eight consecutive values, 0x7f110016 up to 0x7f11001d, with a gap
     * after range_a.
     */
    public static int range_a = 0x7f110001;
    public static int range_b = 0x7f110016;
    public static int range_c = 0x7f110017;
    public static int range_d = 0x7f110018;
    public static int range_e = 0x7f110019;
    public static int range_f = 0x7f11001a;
    public static int range_g = 0x7f11001b;
    public static int range_h = 0x7f11001c;
    public static int range_i = 0x7f11001d;
    /**
     * Each R-based field takes the value R holds when this class initializes, and keeps it unless
     * a caller later stores a new one.
     */
    public static int total_budget_alert_message = R.plurals.total_budget_alert_message;
    public static int category_budget_alert_message = R.plurals.category_budget_alert_message;
    public static int category_budget_alert_message_multiple = R.plurals.category_budget_alert_message_multiple;
    public static int first_time_store_alert_message_multiple = R.plurals.first_time_store_alert_message_multiple;
    public static int overusing_alert_message_multiple = R.plurals.overusing_alert_message_multiple;
    public static int decreasing_balance_alert_message_multiple = R.plurals.decreasing_balance_alert_message_multiple;
    public static int unreadHistoryCount = R.plurals.home_unread_history_count;
}
