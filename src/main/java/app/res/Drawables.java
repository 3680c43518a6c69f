package app.res;

/** Drawable ids the place rows read, set from R. */
public final class Drawables {
    public static int ic_yahoo_24 = R.drawable.ic_yahoo_24;
    public static int ic_zaim_24 = R.drawable.ic_zaim_24;
}
