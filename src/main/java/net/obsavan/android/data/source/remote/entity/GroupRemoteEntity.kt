/*
 * Wraps a single Group with a requested value from the same response.
 */
package net.obsavan.android.data.source.remote.entity

data class GroupRemoteEntity(
    val group: Group,
    val requested: Long
)
