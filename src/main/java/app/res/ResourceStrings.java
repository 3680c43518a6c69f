/*
 * Holds string resource ids in public static, non-final fields, set from R when the class loads.
 * Callers get the int ids, not the texts.
 */
package app.res;

/** Texts of the manual withdrawal sheet's cancel confirmation, set from R. */
public abstract class ResourceStrings {
    public static int manualWithdrawalInputCancelConfirmTitle = R.string.manual_withdrawal_cancel_dialog_title;
    public static int manualWithdrawalInputCancelConfirmMessage = R.string.manual_withdrawal_cancel_dialog_message;
    public static int manualWithdrawalInputCancelConfirmPositive = R.string.manual_withdrawal_cancel_dialog_button;
    /**
     * The negative button reuses the general cancel string, not a dialog-specific one.
     */
    public static int manualWithdrawalInputCancelConfirmNegative = R.string.cancel;
    /**
     * From here on, the ids cover review date, period and month formats, amount formats and a
     * savings error, not the withdrawal sheet.
     */
    public static int review_date_pattern = R.string.review_date_pattern;
    public static int review_period_format = R.string.review_period_format;
    public static int review_month_format = R.string.review_month_format;
    public static int pace_amount_format = R.string.pace_amount_format;
    public static int yearly_amount_format = R.string.yearly_amount_format;
    public static int add_savings_error = R.string.add_savings_error;
}
