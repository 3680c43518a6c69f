package resources;

/** String resource ids the code reads through this holder (set from the app's R). */
public final class Strings {
    public static int defaultReceiptImageType = R.string.default_receipt_image_type;
}
