/*
 * One-time events for the confirm screen: reporting an invalid token, or navigating onward with a
 * share group id.
 */
package net.obsavan.android.ui.share.invitation.confirm

sealed interface ShareGroupInvitationConfirmEvent {
    data object ShowInvalidToken : ShareGroupInvitationConfirmEvent
    data class NavToColor(val shareGroupId: Long) : ShareGroupInvitationConfirmEvent
}
