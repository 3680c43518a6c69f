/*
 * One-off event carrying an invitation URL and its expiry for display.
 */
package net.obsavan.android.ui.share

import org.joda.time.DateTime

internal sealed interface ShareGroupEvent {
    data class ShowShareInvitation(
        val invitationUrl: String,
        val expires: DateTime,
    ) : ShareGroupEvent
}
