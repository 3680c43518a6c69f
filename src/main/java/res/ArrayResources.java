package res;

/** Array ids the view models read, set from R. */
public final class ArrayResources {
    public static int housing_labels = R.array.housing_labels;
    public static int housing_types = R.array.housing_types;
    public static int payment_methods = R.array.payment_methods;
}
