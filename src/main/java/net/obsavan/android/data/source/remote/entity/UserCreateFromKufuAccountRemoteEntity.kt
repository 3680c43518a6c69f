/*
 * Holds the new_user JSON flag as newUser.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class UserCreateFromKufuAccountRemoteEntity(
    @SerializedName("new_user")
    val newUser: Boolean
)
