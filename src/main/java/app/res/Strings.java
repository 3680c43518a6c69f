package app.res;

/** String ids the questionnaire list rows read, set from R. */
public final class Strings {
    public static int opinions_and_requests = R.string.opinions_and_requests;
    public static int questionnaire_list_header = R.string.questionnaire_list_header;
}
