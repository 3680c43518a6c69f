package res;

/** Array resource ids the code reads, set from R. */
public final class ArrayIds {
    public static int orderNames = R.array.order_names;
}
