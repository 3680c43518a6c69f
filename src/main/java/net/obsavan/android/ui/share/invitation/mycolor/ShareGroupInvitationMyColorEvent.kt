/*
 * One-off events for the my-color screen: moving on to completion, or reporting that a save
 * failed.
 */
package net.obsavan.android.ui.share.invitation.mycolor

/**
 * @see ShareGroupInvitationMyColorScreen
 */
sealed interface ShareGroupInvitationMyColorEvent {

    data object NavToComplete : ShareGroupInvitationMyColorEvent

    data object ShowSaveFailed : ShareGroupInvitationMyColorEvent
}
