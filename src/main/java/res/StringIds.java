/*
 * String ids copied from R into static ints when the class first loads; some fields are renamed
 * from their resource, such as title_default for home_select_payment_title.
 */
package res;

/** String ids read under this holder's name, set from R. */
public final class StringIds {
    public static int budget_title = R.string.budget_title;
    public static int balanceCalculationNote = R.string.balance_calculation_note;
    /**
     * dateFormat reads the same R.string.date_format that res.Strings.date_format reads, so both
     * fields always hold one id.
     */
    public static int dateFormat = R.string.date_format;
    public static int paymentTotalFormat = R.string.payment_total_format;
    public static int savingMessage = R.string.saving_message;
    public static int saveSucceededMessage = R.string.save_succeeded_message;
    public static int saveFailedMessage = R.string.save_failed_message;
    public static int hiddenBalance = R.string.hidden_balance;
    public static int invisibleBalance = R.string.invisible_balance;
    public static int pointAmountFormat = R.string.point_amount_format;
    /**
     * bannerAdUnitId is an int string resource id, not the ad unit text itself; resolve it through
     * resources to get the value.
     */
    public static int bannerAdUnitId = R.string.banner_ad_unit_id;
    public static int categoryHistoryTitle = R.string.category_history_title;
    public static int genreDetails = R.string.genre_details;
    public static int supportManualPayment = R.string.support_manual_payment;
    public static int title_default = R.string.home_select_payment_title;
    public static int title_with_dining_out = R.string.home_select_payment_title_with_dining_out;
    public static int dining_out_header = R.string.home_select_payment_dining_out_header;
    public static int dining_out_label = R.string.home_select_payment_dining_out_label;
}
