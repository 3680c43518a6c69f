package res;

/** Layout ids read under this holder's name; each set from R. */
public final class Layouts {
    public static int activityInitialSync = R.layout.activity_initial_sync;
    public static int fragmentInitialSync = R.layout.fragment_initial_sync;
    public static int stats = R.layout.stats;
    public static int four_row_panel = R.layout.four_row_panel;
    public static int activity_select_input_method = R.layout.activity_select_input_method;
    public static int tab_input_method = R.layout.tab_input_method;
    public static int activityOnlineAccount = R.layout.activity_online_account;
}
