package res;

/** Resource ids read under this holder's name; each set from R. */
public final class ResourceIds {
    // The discovery setting list's delete dialog (set from R).
    public static int delete = R.string.delete;
    public static int cancel = R.string.cancel;
    public static int dialog_option_delete = R.string.dialog_option_delete;
    public static int find_setting_delete_description = R.string.find_setting_delete_description;
    public static int premium_genre_description = R.string.premium_genre_description;
    public static int adjustmentItem = R.string.input_receipt_adjust;
    public static int payment = R.string.payment;
    public static int income = R.string.income;
    public static int save = R.string.save;
    public static int wideButtonLabel = R.string.wide_button_label;
    public static int fixedButtonLabel = R.string.fixed_button_label;
    public static int titleText = R.string.share_group_invitation_confirm_title;
    public static int messageText = R.string.share_group_invitation_confirm_note;
}
