package res;

/** Colour ids read under this holder's name; each set from R. */
public final class ColorIds {
    public static int swipeRefreshPrimary = R.color.progress_primary;
    public static int swipeRefreshSecondary = R.color.progress_vivid;
    public static int swipeRefreshTertiary = R.color.progress_accent;
}
