/*
 * Pairs one Place with the requested number sent alongside it.
 */
package net.obsavan.android.data.source.remote.entity

data class PlaceRemoteEntity(
    val place: Place,
    val requested: Long
)
