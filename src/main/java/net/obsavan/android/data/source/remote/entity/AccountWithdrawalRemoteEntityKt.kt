/*
 * Converts fetched withdrawals into local withdrawal-and-bill-account pairs for one user. Every
 * row gets that userId, and its local id is left null. Each bill account row stores its parent
 * withdrawal's remote id, which links the children to the withdrawal by remote id.
 */
@file:JvmName("AccountWithdrawalRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.AccountWithdrawalAndBillAccounts
import net.obsavan.android.data.source.local.entity.AccountWithdrawalBillAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountWithdrawalLocalEntity

fun List<AccountWithdrawal>.toLocalEntities(userId: Long): List<AccountWithdrawalAndBillAccounts> {
    return this.map { accountWithdrawal ->
        accountWithdrawal.toLocalEntity(userId)
    }
}

/**
 * Remote ids go into remoteId. Bill accounts keep their input order, and an empty bill account
 * list gives an empty billAccounts.
 */
fun AccountWithdrawal.toLocalEntity(userId: Long): AccountWithdrawalAndBillAccounts {
    return AccountWithdrawalAndBillAccounts(
        withdrawal = AccountWithdrawalLocalEntity(
            id = null,
            remoteId = this.id,
            userId = userId,
            accountId = this.accountId,
            created = this.created,
            modified = this.modified
        ),
        billAccounts = this.usersAccountWithdrawalBillAccounts.map { billAccount ->
            AccountWithdrawalBillAccountLocalEntity(
                id = null,
                remoteId = billAccount.id,
                userId = userId,
                accountWithdrawalRemoteId = this.id,
                accountId = billAccount.accountId,
                created = billAccount.created,
                modified = billAccount.modified
            )
        }
    )
}
