package app.res;

/** Texts of the manual withdrawal sheet's cancel confirmation, set from R. */
public abstract class ResourceStrings {
    public static int ixbeVelInputCancelConfirmTitle = R.string.manual_withdrawal_cancel_dialog_title;
    public static int ixbeVelInputCancelConfirmMessage = R.string.manual_withdrawal_cancel_dialog_message;
    public static int ixbeVelInputCancelConfirmPositive = R.string.manual_withdrawal_cancel_dialog_button;
    public static int ixbeVelInputCancelConfirmNegative = R.string.cancel;
}
