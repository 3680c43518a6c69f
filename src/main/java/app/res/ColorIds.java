/*
 * Collects color ids and theme attribute ids as public static ints that are not final. The colorA
 * to colorE fields are fixed literals. The other fields are copied from R when the class first
 * loads, so a write to any field changes what every reader sees.
 */
package app.res;

public abstract class ColorIds {
    public static int colorA = 2130968582;
    public static int colorB = 2130968746;
    public static int colorC = 2130968747;
    public static int colorD = 2130968853;
    public static int colorE = 2130968854;
    /**
     * actionBarSize and the five fields that copy R.attr.colorAccent name theme attributes, not
     * colors, so each must be resolved through the current theme before it yields a value.
     */
    public static int actionBarSize = R.attr.actionBarSize;
    public static int green = R.color.online_state_normal;
    public static int checkTint = R.attr.colorAccent;
    public static int chart_bar_color = R.attr.colorAccent;
    /**
     * RED, BLUE and BLACK copy R.color ids, so a color lookup can read them directly without going
     * through a theme.
     */
    public static int RED = R.color.review_weekday_sunday;
    public static int BLUE = R.color.review_weekday_saturday;
    public static int BLACK = R.color.review_weekday_default;
    // The calendar and its day memo, set from R.
    public static int theme_accent = R.attr.colorAccent;
    public static int chartBarColor = R.attr.colorAccent;
    // The compare-period page, set from R.
    public static int barColor = R.attr.colorAccent;
}
