/*
 * Drawable and string ids copied from net.obsavan.android.R, named by the explicit import, into
 * static ints when the class first loads: four balance icons and the share-group account setting
 * strings.
 */
package resources;

import net.obsavan.android.R;

/** Resource ids read under this holder's name, set from R. */
public final class ResourceIds {
    /**
     * Four balance icon ids, masked, unmasked, refreshing and refresh, each a separate drawable.
     */
    public static int maskedIcon = R.drawable.ic_balance_masked;
    public static int unmaskedIcon = R.drawable.ic_balance_unmasked;
    public static int refreshingIcon = R.drawable.ic_balance_refreshing;
    public static int refreshIcon = R.drawable.ic_balance_refresh;
    public static int shareGroupAccountSettingInformation = R.string.share_group_account_setting_information;
    public static int shareGroupAccountSettingNoneAccount = R.string.share_group_account_setting_none_account;
    public static int shareGroupAccountSettingSaveFailed = R.string.share_group_account_setting_save_failed;
    /**
     * Back, complete and help here are the same ids that res.Strings reads as wideButtonLabel,
     * normalButtonLabel and iconButtonLabel.
     */
    public static int shareGroupAccountSettingBack = R.string.share_group_account_setting_back;
    public static int shareGroupAccountSettingTitle = R.string.share_group_account_setting_title;
    public static int shareGroupAccountSettingComplete = R.string.share_group_account_setting_complete;
    public static int shareGroupAccountSettingHelp = R.string.share_group_account_setting_help;
}
