/*
 * Drawable ids copied from R when the class first loads, in sets: selected and unselected pairs
 * for the plan header and background, month and year indicators, and header images for bank,
 * default and onboarding.
 */
package resources;

/** Drawable resource ids the premium plan page reads through this holder (set from the app's R). */
public final class AppDrawables {
    public static int planHeaderSelected = R.drawable.plan_header_selected;
    public static int planHeaderUnselected = R.drawable.plan_header_unselected;
    /**
     * The month and year indicator ids parallel planNameMonth and planNameYear in AppStrings.
     */
    public static int planIndicatorMonth = R.drawable.plan_indicator_month;
    public static int planIndicatorYear = R.drawable.plan_indicator_year;
    public static int planSelectedBackground = R.drawable.plan_selected_background;
    public static int planUnselectedBackground = R.drawable.plan_unselected_background;
    public static int premiumFooterImage = R.drawable.premium_footer_image;
    public static int premiumHeaderBank = R.drawable.premium_header_bank;
    public static int premiumHeaderDefault = R.drawable.premium_header_default;
    public static int premiumHeaderOnboarding = R.drawable.premium_header_onboarding;
}
