package resources;

/** Colour resource ids the code reads through this holder (set from the app's R). */
public final class ColorIds {
    public static int operator_icon_tint = R.color.operator_icon_tint;
}
