package res;

/** Colour ids read under this holder's name; each set from R. */
public final class ColorIds {
    public static int iconTintColor = R.color.shortcut_icon_tint;
    public static int circleColor = R.color.shortcut_icon_circle;
    public static int swipeRefreshPrimary = R.color.progress_primary;
    public static int swipeRefreshSecondary = R.color.progress_vivid;
    public static int swipeRefreshTertiary = R.color.progress_accent;
    public static int swipeIconTint = R.color.tag_swipe_icon_tint;
    public static int swipeBackground = R.color.tag_swipe_background;
}
