package net.obsavan.android.data.source.local.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * An account group with the accounts placed in it (joined by the group's remote id), in their sort
 * order.
 */
data class AccountGroupWithAccounts(
    @Embedded
    val group: AccountGroupLocalEntity,
    @Relation(parentColumn = "remote_id", entityColumn = "users_account_group_remote_id")
    val accounts: List<AccountGroupAccountLocalEntity>,
)
