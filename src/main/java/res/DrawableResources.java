package res;

/** Drawable ids the compare screen reads, set from R. */
public final class DrawableResources {
    public static int compare_low = R.drawable.compare_low;
    public static int compare_middle = R.drawable.compare_middle;
    public static int compare_high = R.drawable.compare_high;
}
