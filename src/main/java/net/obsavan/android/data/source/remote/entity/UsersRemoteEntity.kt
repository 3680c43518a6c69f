/*
 * Holds a user list together with the Long requested value returned alongside.
 */
package net.obsavan.android.data.source.remote.entity

data class UsersRemoteEntity(val user: List<User>, val requested: Long)
