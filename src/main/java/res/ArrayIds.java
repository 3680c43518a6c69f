package res;

/** Array resource ids the code reads, set from R. */
public final class ArrayIds {
    public static int orderNames = R.array.order_names;
    public static int receipt_input_parse_edited_relation_entries = R.array.receipt_input_parse_edited_relation_entries;
    public static int receipt_input_parse_edited_relation_labels = R.array.receipt_input_parse_edited_relation_labels;
    public static int familyOptions = R.array.benefit_family_options;
}
