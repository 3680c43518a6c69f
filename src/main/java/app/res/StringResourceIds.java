package app.res;

import net.obsavan.android.R;

/**
 * String resource ids read through this holder.
 */
public final class StringResourceIds {
    public static int hiddenCategoryName = R.string.hidden_category_name;
}
