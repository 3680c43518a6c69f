package app.res;

/** Drawable ids the share-group invitation screens read. */
public final class DrawableId {
    private DrawableId() {}

    public static int shareGroupInvitationMyColorImage = R.drawable.share_group_my_color;
}
