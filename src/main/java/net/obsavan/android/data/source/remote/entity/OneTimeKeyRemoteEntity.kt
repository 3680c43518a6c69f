/*
 * Wraps a single one-time key string, taken from the onetime field.
 */
package net.obsavan.android.data.source.remote.entity

data class OneTimeKeyRemoteEntity(
    val onetime: String
)
