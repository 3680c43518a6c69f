package res;

/** Drawable ids read under this holder's name; each set from R. */
public final class Drawables {
    public static int ic_back = R.drawable.ic_back;
    public static int icBack = R.drawable.ic_back;
    public static int ic_navigation = R.drawable.ic_navigation;
    public static int buttonIcon = R.drawable.share_group_icon;
    public static int sunnyface = R.drawable.sunnyface;
    public static int medicine = R.drawable.medicine;
}
