/*
 * Carries a list of Group records with a requested value from one response.
 */
package net.obsavan.android.data.source.remote.entity

data class GroupsRemoteEntity(
    val groups: List<Group>,
    val requested: Long
)
