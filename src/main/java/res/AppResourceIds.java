package res;

/** Resource ids the image viewer reads, set from R. */
public final class AppResourceIds {
    public static int imagePlaceholder = R.drawable.attach_image_placeholder;
}
