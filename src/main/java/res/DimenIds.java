package res;

/** Dimension ids read under this holder's name, set from R. */
public final class DimenIds {
    public static int resource_screen_max_width = R.dimen.resource_screen_max_width;
    public static int swipeIconMargin = R.dimen.tag_swipe_icon_margin;
}
