/*
 * Holds the single token string read from a one-time-token response.
 */
package net.obsavan.android.data.source.remote.entity

data class KufuIdOneTimeTokenRemoteEntity(
    val token: String
)
