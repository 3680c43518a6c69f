package net.obsavan.android.ui.share.top

import org.joda.time.DateTime

sealed interface ShareGroupTopEvent {
    data object Exit : ShareGroupTopEvent
    /**
     * Only this event carries data: the invitation link and its expiry.
     */
    data class ShowShareInvitation(val invitationUrl: String, val expires: DateTime) :
        ShareGroupTopEvent

    data object ShowGroupLeaveFailedMessage : ShareGroupTopEvent
    data object ShowGroupDeleteFailedMessage : ShareGroupTopEvent

    /** A change was saved: the screen confirms it in a snackbar. */
    data object ShowCompletionMessage : ShareGroupTopEvent
}
