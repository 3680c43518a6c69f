/*
 * Links an account to the bill account ids tied to its withdrawal. The model is built either empty
 * or from a joined local entity.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.local.entity.AccountWithdrawalAndBillAccounts

data class AccountWithdrawalModel(
    val remoteId: Long,
    val accountId: Long,
    val billAccountIds: List<Long>
) {
    companion object {
        const val INVALID_ID = -1L

        /**
         * The empty model carries INVALID_ID as remoteId and no bill ids, so it can be told apart
         * from one built from stored data.
         */
        fun createEmpty(accountId: Long): AccountWithdrawalModel =
            AccountWithdrawalModel(INVALID_ID, accountId, emptyList())

        internal fun fromLocalEntity(entity: AccountWithdrawalAndBillAccounts): AccountWithdrawalModel =
            AccountWithdrawalModel(
                entity.withdrawal.remoteId,
                entity.withdrawal.accountId,
                entity.billAccounts.map { it.accountId })
    }
}
