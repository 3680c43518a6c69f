package net.obsavan.android.data.source.local

import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.AccountWithdrawalAndBillAccounts
import net.obsavan.android.data.source.local.entity.AccountWithdrawalBillAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountWithdrawalLocalEntity

/**
 * Access to users_account_withdrawals (the account a card bill is withdrawn from) and
 * users_account_withdrawal_bill_accounts (the cards whose bills it pays, joined by the withdrawal's
 * remote id); accountdb.AccountWithdrawalDao runs it on the app database.
 */
abstract class AccountWithdrawalLocalDataSource {
    /** Whether the user has any withdrawal; emits again on every change. */
    abstract fun existsAccountWithdrawals(userId: Long): Flow<Boolean>

    /** The user's withdrawals whose withdrawal account is an active account of the user. */
    abstract suspend fun findAllActiveAccountWithdrawals(userId: Long): List<AccountWithdrawalAndBillAccounts>

    /** The withdrawal that pays the bill of the given card account, or null. */
    abstract suspend fun findByCardAccountId(userId: Long, cardAccountId: Long): AccountWithdrawalLocalEntity?

    /** The withdrawal from the given account, or null. */
    abstract suspend fun findByAccountId(userId: Long, accountId: Long): AccountWithdrawalAndBillAccounts?

    abstract fun findByAccountIdFlow(userId: Long, accountId: Long): Flow<AccountWithdrawalAndBillAccounts?>

    abstract fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>): List<AccountWithdrawalLocalEntity>

    abstract fun insertWithdrawals(entities: List<AccountWithdrawalLocalEntity>): List<Long>

    abstract fun updateWithdrawals(entities: List<AccountWithdrawalLocalEntity>): Int

    abstract fun insertBillAccounts(entities: List<AccountWithdrawalBillAccountLocalEntity>): List<Long>

    abstract fun deleteBillAccountsByWithdrawalRemoteId(userId: Long, withdrawalRemoteId: Long): Int

    abstract fun deleteWithdrawalsByUserId(userId: Long): Int

    abstract fun deleteBillAccountsByUserId(userId: Long): Int

    /** Deletes the user's withdrawals and their bill accounts; returns the withdrawals deleted. */
    open fun deleteAllByUserId(userId: Long): Int {
        deleteBillAccountsByUserId(userId)
        return deleteWithdrawalsByUserId(userId)
    }

    /** Inserts the withdrawals with their bill accounts; returns the withdrawals inserted. */
    open fun saveNewEntities(entities: List<AccountWithdrawalAndBillAccounts>): Int {
        insertBillAccounts(entities.flatMap { it.billAccounts })
        return insertWithdrawals(entities.map { it.withdrawal }).size
    }

    /**
     * Updates the stored withdrawals (by their local id) and replaces their bill accounts by the
     * given ones. Returns (bill accounts inserted, withdrawals updated, bill accounts deleted).
     */
    open fun saveUpdateEntities(entities: List<AccountWithdrawalAndBillAccounts>): Triple<Int, Int, Int> {
        val updated = updateWithdrawals(entities.map { it.withdrawal })
        var deleted = 0
        for (entity in entities) {
            deleted += deleteBillAccountsByWithdrawalRemoteId(entity.withdrawal.userId, entity.withdrawal.remoteId)
        }
        val inserted = insertBillAccounts(entities.flatMap { it.billAccounts }).size
        return Triple(inserted, updated, deleted)
    }
}
