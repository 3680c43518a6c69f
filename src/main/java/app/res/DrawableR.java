package app.res;

/** Drawable ids read under this holder's name, set from R. */
public final class DrawableR {
    public static int ic_period_premium = R.drawable.ic_period_premium;
    public static int ic_period_locked = R.drawable.ic_period_locked;
}
