package res;

/** View ids read under this holder's name, set from R. */
public final class ViewIds {
    public static int budget_pager = R.id.budget_pager;
    public static int budget_tabs = R.id.budget_tabs;
    public static int budget_toolbar = R.id.budget_toolbar;
    public static int loadingOverlay = R.id.progress;
    public static int disabledText = R.id.disabled_text;
}
