/*
 * Pairs one Website with the Long requested value of its response.
 */
package net.obsavan.android.data.source.remote.entity

data class WebsiteRemoteEntity(val website: Website, val requested: Long)
