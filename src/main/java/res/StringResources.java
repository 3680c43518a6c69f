package res;

/** String resource ids the code reads under this holder's name (set from the app's R). */
public final class StringResources {
    public static int contactReplyTitle = R.string.contact_reply_title;
}
