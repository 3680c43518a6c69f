/*
 * Keeps string resource ids in public static fields that callers read directly. The private
 * constructor blocks instances, so the class is reached only through these fields.
 */
package app.res;

/** String ids the share-group invitation screens read. */
public final class MessageId {
    private MessageId() {}

    public static int shareGroupInvitationMyColorTitle = R.string.share_group_invitation_my_color_title;
    public static int shareGroupInvitationMyColorDescription = R.string.share_group_invitation_my_color_description;
    public static int shareGroupInvitationMyColorSaveFailed = R.string.share_group_invitation_my_color_save_failed;
    public static int shareGroupInvitationNotFound = R.string.share_group_invitation_not_found;
}
