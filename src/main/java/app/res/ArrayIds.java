package app.res;

/** Array ids the binding classes read, set from R. */
public final class ArrayIds {
    public static int displayTypeLabels = R.array.money_spent_display_type_labels;
    public static int graphTypeLabels = R.array.money_spent_graph_type_labels;
    public static int aggregation_options = R.array.history_bulk_edit_aggregation_values;
    public static int bankColors = R.array.online_state_bank_colors;
    public static int securityColors = R.array.online_state_security_colors;
}
