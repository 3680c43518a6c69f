package app.res;

/** Array ids the binding classes read, set from R. */
public final class ArrayIds {
    public static int displayTypeLabels = R.array.money_spent_display_type_labels;
    public static int graphTypeLabels = R.array.money_spent_graph_type_labels;
    public static int aggregation_options = R.array.history_bulk_edit_aggregation_values;
}
