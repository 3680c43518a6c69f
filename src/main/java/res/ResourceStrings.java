/*
 * String ids copied from R into static ints when the class first loads; fields carry names of
 * their own, not always the resource's.
 */
package res;

/** String ids read under this holder's name, set from R. */
public final class ResourceStrings {
    public static int paymentLastMonthFormat = R.string.payment_last_month_format;
    public static int noQuestionStatus10Message = R.string.online_account_answer_no_question_status10;
    public static int noQuestionMessage = R.string.online_account_answer_no_question;
    public static int answerNoteWebsite2831 = R.string.online_account_answer_note_website_2831;
    public static int answerNoteNoInput = R.string.online_account_answer_note_no_input;
    public static int answerDialogTitle = R.string.online_account_answer_dialog_title;
    public static int answerDialogMessage = R.string.online_account_answer_dialog_message;
    /**
     * dialogPositiveButton reads general_ok, a string whose name is not tied to the answer
     * dialog's other entries.
     */
    public static int dialogPositiveButton = R.string.general_ok;
}
