/*
 * Models the server's account payload as Gson parses it, with SerializedName mapping snake_case
 * JSON keys onto Kotlin properties. The wrapper pairs one account with a requested value.
 * toLocalEntity turns the nested account into a local database entity, combining the server fields
 * with the caller's user id and any alert settings already stored locally.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.AccountLocalEntity

/**
 * Top-level response holding a single account together with the requested value sent alongside it.
 */
data class AccountRemoteEntity(
    val account: ZaimAccount,
    val requested: Long
) {
    /**
     * Properties without SerializedName are matched to JSON keys by their own names. calcFlag
     * defaults to 10, and toLocalEntity applies the same 10 again whenever the parsed value is
     * null.
     */
    data class ZaimAccount(
        val id: Long = 0,
        val name: String?,
        @SerializedName("color") val color: String?,
        @SerializedName("image") val imageName: String?,
        @SerializedName("modified") val lastModified: String?,
        @SerializedName("created") val created: String?,
        @SerializedName("currency_code") val currencyCode: String?,
        @SerializedName("calc_flag") val calcFlag: Int? = 10,
        @SerializedName("local_id") val localId: Int = 0,
        val sort: Int = 0,
        val active: Int = 0,
        @SerializedName("account_group") val accountGroup: String?,
        @SerializedName("online_account_id") val onlineAccountId: Int = 0,
        @SerializedName("original_name") val originalName: String?,
        @SerializedName("parent_account_id") val parentAccountId: Int = 0,
        @SerializedName("to_account_id") val toAccountId: Int = 0,
        @SerializedName("from_account_id") val fromAccountId: Int = 0,
        @SerializedName("icon_url") val iconUrl: String?,
        @SerializedName("balance_flag") val balanceFlag: Int = 0,
        @SerializedName("premium_flag") val premiumFlag: Int = 0,
        @SerializedName("website_id") val websiteId: Int = 0
    ) {
        // Alert settings are carried over from the existing local account, if any.
        fun toLocalEntity(userId: Int, account: AccountLocalEntity? = null): AccountLocalEntity {
            // Arguments are positional, so their order must match the AccountLocalEntity
            // constructor exactly. The nulls fill fields the remote payload does not carry. The
            // last five alert fields come from the passed account and stay null when no account is
            // given.
            return AccountLocalEntity(
                null,
                id,
                userId,
                iconUrl,
                color,
                currencyCode,
                accountGroup,
                toAccountId,
                onlineAccountId,
                fromAccountId,
                null,
                null,
                null,
                name,
                null,
                null,
                sort,
                calcFlag ?: 10,
                active,
                lastModified,
                created,
                balanceFlag,
                premiumFlag,
                websiteId,
                account?.alertFlag,
                account?.overusingAlertValue,
                account?.decreasingBalanceAlertValue,
                account?.overusingAlertHistory,
                account?.decreasingBalanceAlertHistory
            )
        }
    }
}
