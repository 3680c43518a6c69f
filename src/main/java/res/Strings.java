package res;

/** String ids read under this holder's name; each set from R. */
public final class Strings {
    public static int syncDownloadProgress = R.string.sync_download_progress;
    public static int syncErrorTitle = R.string.sync_error_title;
    public static int syncErrorMessage = R.string.sync_error_message;
    public static int syncRetry = R.string.sync_retry;
    public static int cancel = R.string.cancel;
    public static int select_input_method_title = R.string.select_input_method_title;
    public static int onlineAccountTitle = R.string.online_account_title;
}
