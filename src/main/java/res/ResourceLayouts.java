package res;

/** Layout ids read under this holder's name, set from R. */
public final class ResourceLayouts {
    public static int fragment_online_account_answer = R.layout.fragment_online_account_answer;
}
