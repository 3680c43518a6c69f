/*
 * Holds the user under the JSON key me, plus a requested value.
 */
package net.obsavan.android.data.source.remote.entity

data class UserVerifyRemoteEntity(

        val me: User,

        val requested: Long
)
