/*
 * Builds a shareable invite link for a share group: it fetches an invite token from the
 * repository, adds it as the token query parameter of a fixed link, and returns the link with the
 * token's expiry.
 */
package sharegroup

import android.net.Uri
import net.obsavan.android.data.repository.ShareGroupRepository
import org.joda.time.DateTime

class ShareGroupInvitation(
        private val repository: ShareGroupRepository
) {

    companion object

    data class Invitation(val inviteUrl: String, val expires: DateTime)

    suspend fun createInviteLink(shareGroupId: Long): Invitation {
        /**
         * A null token result throws here, so a caller gets an exception and never an invitation
         * without a token.
         */
        val invitation = repository.getInviteToken(shareGroupId)!!

        val url = Uri.parse("https://invite-link.example/")
                .buildUpon()
                .appendPath("invite_share_group")
                .appendQueryParameter("adj_t", "YOUR_ADJUST_TRACKER_TOKEN")
                .appendQueryParameter("adj_fallback", "https://website.example")
                .appendQueryParameter("adj_redirect_macos", "https://website.example")
                .appendQueryParameter("token", invitation.token)
                .build()

        return Invitation(url.toString(), invitation.expires)
    }

}
