package net.obsavan.android.data.source.local

import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity
import kotlinx.coroutines.flow.Flow

/**
 * Access to the users_money_tags table (the user's hashtags); accountdb.MoneyTagDao runs it on the
 * app database.
 */
abstract class MoneyTagLocalDataSource {
    abstract fun insertAll(entities: List<MoneyTagLocalEntity>): List<Long>

    abstract fun updateAll(entities: List<MoneyTagLocalEntity>): Int

    abstract fun findByRemoteIds(userId: Long, remoteIds: List<Long>): List<MoneyTagLocalEntity>

    abstract fun deleteAllByUserId(userId: Long): Int

    abstract suspend fun deleteByRemoteId(userId: Long, remoteId: Long): Int

    /** The user's active tags in the order they were stored; emits again on every change. */
    abstract fun findAllByUserId(userId: Long): Flow<List<MoneyTagLocalEntity>>

    /**
     * Stores the given tags of the user: a tag whose remote id is stored already updates that row
     * (keeping its local id), the others are inserted. Returns (inserted, updated).
     */
    open fun upsertWithCounts(userId: Long, list: List<MoneyTagLocalEntity>): Pair<Int, Int> {
        val stored = findByRemoteIds(userId, list.mapNotNull { it.remoteId }).associateBy { it.remoteId }
        val (updates, inserts) = list.partition { stored.containsKey(it.remoteId) }
        val inserted = insertAll(inserts).size
        val updated = updateAll(updates.map { it.copy(id = stored.getValue(it.remoteId).id) })
        return Pair(inserted, updated)
    }
}
