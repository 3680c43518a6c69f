/*
 * Holds the accounts list under the JSON key online_accounts, with requested defaulting to 0 in
 * the constructor.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class OnlineAccountsRemoteEntity(
    @SerializedName("online_accounts") val onlineAccounts: List<OnlineAccount>,
    val requested: Long = 0
)
