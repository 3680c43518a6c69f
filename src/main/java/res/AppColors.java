package res;

/** Colour resource ids the code reads, set from R. */
public final class AppColors {
    public static int insuranceIconTint = R.color.insurance_icon_tint;
    public static int pointIconTint = R.color.point_icon_tint;
}
