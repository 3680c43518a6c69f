/*
 * Holds a list of Website records plus the requested value.
 */
package net.obsavan.android.data.source.remote.entity

data class WebsitesRemoteEntity(val websites: List<Website>, val requested: Long)
