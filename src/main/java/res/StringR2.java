package res;

/** String ids read under this holder's name, set from R. */
public final class StringR2 {
    public static int refreshCompletedMessage = R.string.point_transition_refresh_completed;
    public static int refreshFailedMessage = R.string.point_transition_refresh_failed;
}
