/*
 * Pairs an invitation token with its share group id and expiry time.
 */
package net.obsavan.android.data.model

import org.joda.time.DateTime

data class ShareGroupInvitationTokenModel(
        val shareGroupId: Long,
        val token: String,
        val expires: DateTime
)
