package resources;

import net.obsavan.android.R;

/** Resource ids read under this holder's name, set from R. */
public final class ResourceIds {
    public static int maskedIcon = R.drawable.ic_balance_masked;
    public static int unmaskedIcon = R.drawable.ic_balance_unmasked;
    public static int refreshingIcon = R.drawable.ic_balance_refreshing;
    public static int refreshIcon = R.drawable.ic_balance_refresh;
}
