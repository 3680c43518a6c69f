package resources;

/** Resource ids the code reads through this holder (set from the app's R). */
public final class AppResourceIds {
    public static int defaultSyncType = R.string.def_setting_sync_type_value;

    public static final class IdIds {
        public static int onboarding_questionnaire_header = R.drawable.onboarding_questionnaire_header;
    }
}
