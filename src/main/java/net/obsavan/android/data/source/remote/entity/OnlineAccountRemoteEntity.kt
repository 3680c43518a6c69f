/*
 * Maps JSON online_account to OnlineAccount; requested defaults to 0 in the constructor.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class OnlineAccountRemoteEntity(
    @SerializedName("online_account") val onlineAccount: OnlineAccount,
    val requested: Long = 0
)
