package res;

/** String resource ids the code reads under this holder's name (set from the app's R). */
public final class StringResources {
    public static int contactReplyTitle = R.string.contact_reply_title;
    public static int birthDateFormat = R.string.birth_date_format;
    public static int privacyPolicyText = R.string.birth_date_privacy_text;
    public static int privacyPolicyLink = R.string.birth_date_privacy_link;
    public static int ageFormat = R.string.birth_date_age_format;
}
