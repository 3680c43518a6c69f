package resources;

/** String resource ids the code reads through this holder (set from the app's R). */
public final class Strings {
    public static int defaultReceiptImageType = R.string.default_receipt_image_type;
    public static int profileImageUploadSuccess = R.string.profile_image_upload_success;
    public static int profileImageUploadFailure = R.string.profile_image_upload_failure;
    public static int imageUploadSuccess = R.string.image_upload_success;
    public static int imageUploadFailure = R.string.image_upload_failure;
}
