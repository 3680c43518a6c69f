/*
 * String ids copied from R into static ints when the class first loads. Fields mostly keep the
 * resource name, but the share-group button labels are renamed, so read the right-hand side to
 * find the string.
 */
package res;

/** String ids read under this holder's name; each set from R. */
public final class Strings {
    // The feedback dialog (set from R).
    public static int dialog_feedback_watch_analysis = R.string.dialog_feedback_watch_analysis;
    public static int action_later = R.string.action_later;
    public static int dialog_feedback_joy_title = R.string.dialog_feedback_joy_title;
    public static int dialog_feedback_joy_description = R.string.dialog_feedback_joy_description;
    public static int dialog_feedback_news_title = R.string.dialog_feedback_news_title;
    public static int dialog_feedback_news_description = R.string.dialog_feedback_news_description;
    public static int dialog_feedback_joy_count_title = R.string.dialog_feedback_joy_count_title;
    public static int dialog_feedback_joy_count_description = R.string.dialog_feedback_joy_count_description;
    public static int dialog_feedback_news_account_title = R.string.dialog_feedback_news_account_title;
    public static int dialog_feedback_news_account_description = R.string.dialog_feedback_news_account_description;
    /**
     * The sync strings are split: progress and error title sit here, while the error message and
     * retry label sit further down after the loading strings.
     */
    public static int syncDownloadProgress = R.string.sync_download_progress;
    public static int syncErrorTitle = R.string.sync_error_title;
    // The securities unit detail (set from R).
    public static int date_format = R.string.date_format;
    public static int loading_title = R.string.loading_title;
    public static int loading_message = R.string.loading_message;
    public static int chart_label_date_format = R.string.chart_label_date_format;
    public static int syncErrorMessage = R.string.sync_error_message;
    public static int syncRetry = R.string.sync_retry;
    /**
     * cancel reads the same R.string.cancel as res.ResourceIds.cancel, so either holder gives one
     * id.
     */
    public static int cancel = R.string.cancel;
    public static int select_input_method_title = R.string.select_input_method_title;
    public static int onlineAccountTitle = R.string.online_account_title;
    public static int account_history = R.string.account_history;
    public static int ad_banner_unit_d2 = R.string.ad_banner_unit_d2;
    public static int hidden_accounts = R.string.hidden_accounts;
    public static int unselected_accounts = R.string.unselected_accounts;
    /**
     * Four period labels in the order month, half year, year and all; each is its own string id.
     */
    public static int transitionPeriodMonth = R.string.share_transition_period_month;
    public static int transitionPeriodHalfYear = R.string.share_transition_period_half_year;
    public static int transitionPeriodYear = R.string.share_transition_period_year;
    public static int transitionPeriodAll = R.string.share_transition_period_all;
    public static int shareGroupAccountListTitle = R.string.share_group_account_list_title;
    /**
     * wideButtonLabel here reads share_group_account_setting_back, unlike
     * res.ResourceIds.wideButtonLabel, which reads wide_button_label, so the same field name gives
     * different strings by holder. These three match resources.ResourceIds'
     * shareGroupAccountSettingBack, Complete and Help.
     */
    public static int wideButtonLabel = R.string.share_group_account_setting_back;
    public static int normalButtonLabel = R.string.share_group_account_setting_complete;
    public static int iconButtonLabel = R.string.share_group_account_setting_help;
}
