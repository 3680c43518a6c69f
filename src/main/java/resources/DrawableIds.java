package resources;

/** Drawable resource ids the code reads through this holder (set from the app's R). */
public final class DrawableIds {
    public static int ic_navigation = R.drawable.ic_navigation;
}
