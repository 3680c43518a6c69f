package res;

/** View ids read under this holder's name; each set from R. */
public final class Ids {
    public static int container = R.id.container;
    public static int progressBar = R.id.progress_bar;
    public static int progressMessage = R.id.progress_message;
    public static int contentContainer = R.id.content_container;
    public static int onlineAccountToolbar = R.id.online_account_toolbar;
    public static int onlineAccountContainer = R.id.online_account_container;
}
