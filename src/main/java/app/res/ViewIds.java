package app.res;

/** View ids read under this holder's name, set from R. */
public final class ViewIds {
    public static int TEXT_WEEKDAY = R.id.text_weekday;
    public static int IMAGE_CHECK = R.id.image_check;
    public static int TEXT_DAY = R.id.text_day;
}
