package app.res;

/** Drawable ids the place rows read, set from R. */
public final class Drawables {
    public static int ic_yahoo_24 = R.drawable.ic_yahoo_24;
    public static int ic_zaim_24 = R.drawable.ic_zaim_24;
    public static int ic_opinions_and_requests = R.drawable.ic_opinions_and_requests;
    public static int ic_list_item_trailing = R.drawable.ic_list_item_trailing;
    public static int img_questionnaire_header = R.drawable.img_questionnaire_header;
}
