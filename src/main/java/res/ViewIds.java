package res;

/** View ids read under this holder's name, set from R. */
public final class ViewIds {
    public static int budget_pager = R.id.budget_pager;
    public static int budget_tabs = R.id.budget_tabs;
    public static int budget_toolbar = R.id.budget_toolbar;
    // The push test screen (set from R).
    public static int toolbar = R.id.toolbar;
    public static int push_test_type_spinner = R.id.push_test_type_spinner;
    public static int push_test_first_input = R.id.push_test_first_input;
    public static int push_test_second_input = R.id.push_test_second_input;
    public static int push_test_third_input = R.id.push_test_third_input;
    public static int push_test_label = R.id.push_test_label;
    public static int push_test_count_spinner = R.id.push_test_count_spinner;
    public static int send_button = R.id.send_button;
    public static int loadingOverlay = R.id.progress;
    public static int disabledText = R.id.disabled_text;
    // The compare-period page (ComparePeriodFragment on the chart layout), set from R.
    public static int chart = R.id.chart;
    public static int compare_list = R.id.chartList;
}
