package net.obsavan.android.ui.share.create.complete

import org.joda.time.DateTime

/**
 * Results of the invite-link request of the create-complete screen, queued by
 * ShareGroupCreateCompleteViewModel until the screen handles them.
 */
sealed interface ShareGroupCreateCompleteEvent {
    /** The invite link is ready: the screen opens the system share sheet with it. */
    data class ShareButtonClicked(val inviteUrl: String, val expiration: DateTime) : ShareGroupCreateCompleteEvent

    /** The invite link could not be made: the screen shows an error snackbar. */
    data class FailedToCreateInviteUrl(val error: Exception) : ShareGroupCreateCompleteEvent
}
