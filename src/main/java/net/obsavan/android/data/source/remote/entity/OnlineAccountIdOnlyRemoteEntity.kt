/*
 * Wraps only an account id, which Gson reads from the JSON key online_account.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class OnlineAccountIdOnlyRemoteEntity(
    @SerializedName("online_account") val onlineAccountIdOnly: OnlineAccountIdOnly
) {
    data class OnlineAccountIdOnly(
        val id: Long
    )
}
