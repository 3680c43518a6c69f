package net.obsavan.android.data.source.local.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A withdrawal row with the bill-account rows that point at it by its remote id.
 */
data class AccountWithdrawalAndBillAccounts(
    @Embedded
    val withdrawal: AccountWithdrawalLocalEntity,
    @Relation(parentColumn = "remote_id", entityColumn = "users_account_withdrawal_remote_id")
    val billAccounts: List<AccountWithdrawalBillAccountLocalEntity>,
)
