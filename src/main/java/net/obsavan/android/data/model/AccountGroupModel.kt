/*
 * Builds an account group, with its ordered member accounts, from one group row and that group's
 * account rows.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity

data class AccountGroupModel(
    val id: AccountGroupId,
    val userId: Long,
    val name: String,
    val groupType: GroupType,
    val sort: Int,
    val accountGroupAccounts: List<Account>,
    val balance: Double? = null,
) : Serializable {
    data class Account(
            val id: AccountGroupAccountId,
            val accountType: AccountType,
            val accountId: Long,
            val sort: Int,
    ) : Serializable

    companion object {
        /**
         * Every field read through `!!` must be non-null, or a NullPointerException is thrown.
         * Balance is never filled here and stays null. Member accounts keep the order of the given
         * list and are not re-sorted by sort.
         */
        internal fun fromLocalEntity(
            group: AccountGroupLocalEntity,
            accounts: List<AccountGroupAccountLocalEntity>,
        ) = AccountGroupModel(
            id = AccountGroupId(group.remoteId!!),
            userId = group.userId!!,
            name = group.name!!,
            groupType = GroupType.fromValue(group.groupType!!),
            sort = group.sort!!,
            accountGroupAccounts = accounts.map {
                // Each entry's id comes from the row's remoteId, not from a local id.
                Account(
                    id = AccountGroupAccountId(it.remoteId!!),
                    accountType = AccountType.fromValue(it.accountType!!),
                    accountId = it.accountId!!,
                    sort = it.sort!!,
                )
            },
        )
    }
}
