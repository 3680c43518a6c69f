package res;

/** Dimension ids read under this holder's name, set from R. */
public final class ResourceDimens {
    public static int spacerHeight = R.dimen.spacer_height;
}
