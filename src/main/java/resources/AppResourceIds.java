package resources;

/** Resource ids the code reads through this holder (set from the app's R). */
public final class AppResourceIds {
    public static int defaultSyncType = R.string.def_setting_sync_type_value;
}
