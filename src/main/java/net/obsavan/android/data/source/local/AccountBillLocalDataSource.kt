package net.obsavan.android.data.source.local

import net.obsavan.android.data.source.local.entity.AccountBillLocalEntity

/**
 * Access to the users_account_bills table (the scheduled card bills: payment date and amount per
 * account); accountdb.AccountBillDao runs it on the app database.
 */
abstract class AccountBillLocalDataSource {
    /** The user's bills, by payment date. */
    abstract suspend fun findAllByUserId(userId: Long): List<AccountBillLocalEntity>

    /** The user's next bill of the account (the earliest payment date), or null. */
    abstract suspend fun findByAccountId(userId: Long, accountId: Long): AccountBillLocalEntity?

    abstract fun findAllByUserIdBlocking(userId: Long): List<AccountBillLocalEntity>

    abstract fun insertAll(entities: List<AccountBillLocalEntity>): List<Long>

    abstract fun updateAll(entities: List<AccountBillLocalEntity>): Int

    abstract fun deleteByIds(ids: List<Long>): Int

    /**
     * Stores the scheduled bills of the user as the server listed them: a bill whose remote id is
     * stored already updates that row (keeping its local id), the others are inserted, and the
     * user's bills the list no longer holds are deleted. Returns (updated, inserted).
     */
    open fun save(userId: Long, entities: List<AccountBillLocalEntity>): Pair<Int, Int> {
        val stored = findAllByUserIdBlocking(userId).associateBy { it.remoteId }
        val (updates, inserts) = entities.partition { stored.containsKey(it.remoteId) }
        val listed = entities.map { it.remoteId }.toSet()
        deleteByIds(stored.values.filter { it.remoteId !in listed }.mapNotNull { it.id })
        val updated = updateAll(updates.map { it.copy(id = stored.getValue(it.remoteId).id) })
        val inserted = insertAll(inserts).size
        return Pair(updated, inserted)
    }
}
