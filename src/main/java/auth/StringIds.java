package auth;

import net.obsavan.android.R;

/**
 * String resource ids read through this holder.
 */
public final class StringIds {
    public static int uncategorizedPlaceName = R.string.uncategorized_place_name;
}
