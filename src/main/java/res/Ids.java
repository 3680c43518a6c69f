/*
 * Maps view ids from R to static ints when the class first loads; field names mix camelCase and
 * snake_case, so each must be looked up by its own spelling.
 */
package res;

/** View ids read under this holder's name; each set from R. */
public final class Ids {
    public static int container = R.id.container;
    /**
     * progressBar reads R.id.progress_bar while progress reads R.id.progress; they are separate
     * ids and not interchangeable.
     */
    public static int progressBar = R.id.progress_bar;
    public static int progressMessage = R.id.progress_message;
    public static int contentContainer = R.id.content_container;
    public static int view_pager = R.id.view_pager;
    public static int tab_layout = R.id.tab_layout;
    public static int tab_title = R.id.tab_title;
    public static int onboarding_footer = R.id.onboarding_footer;
    public static int cancel_button = R.id.cancel_button;
    public static int toolbar = R.id.toolbar;
    public static int new_badge = R.id.new_badge;
    public static int onlineAccountToolbar = R.id.online_account_toolbar;
    public static int onlineAccountContainer = R.id.online_account_container;
    public static int progress = R.id.progress;
}
