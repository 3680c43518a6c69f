/*
 * Wraps one user with a requested value, keyed by property name.
 */
package net.obsavan.android.data.source.remote.entity

data class UserStatusRemoteEntity(

    val user: User,

    val requested: Long
)
