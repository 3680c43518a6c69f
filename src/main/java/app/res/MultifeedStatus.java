package app.res;

/** Colour ids of the pull-to-refresh indicator, set from R. */
public abstract class MultifeedStatus {
    public static int refresh_primary = R.color.refresh_primary;
    public static int refresh_secondary = R.color.refresh_secondary;
    public static int refresh_tertiary = R.color.refresh_tertiary;
}
