/*
 * Defines the data-access contract for AccountLocalEntity rows. Most members are abstract queries
 * that a subclass must supply: some suspend, one returns a Flow and one takes a raw
 * SupportSQLiteQuery. The concrete members build on them. insertAll splits a list into one
 * insertRow call per entity, and three one-line methods map repository-facing names onto existing
 * queries, returning their results unchanged.
 */
package accountdb

import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.AccountLocalEntity

abstract class AccountDao {
    abstract fun updateAll(entities: List<AccountLocalEntity>): Int

    abstract fun insertOne(entity: AccountLocalEntity)

    abstract fun findById(id: Long): AccountLocalEntity?

    abstract fun insertAndReturnIds(entities: List<AccountLocalEntity>): List<Long>

    abstract fun update(entity: AccountLocalEntity)

    abstract fun deleteAll()

    abstract fun insertRow(sort: Int, active: Int, modified: String, userId: Int, remoteId: Long)

    abstract fun countByType(userId: Int): Int

    abstract fun existsById(userId: Int): Boolean

    abstract fun findAllByType(userId: Int): List<AccountLocalEntity>

    abstract fun findByTypeAndId(userId: Int, productId: Long): List<AccountLocalEntity>

    abstract suspend fun findAllActiveCard(userId: Int, websiteIds: List<Int>): List<AccountLocalEntity>

    abstract fun findAllActive(userId: Int): List<AccountLocalEntity>

    abstract fun findAllInactive(userId: Int): List<AccountLocalEntity>

    abstract fun findAllByUserAndType(userId: Int): List<AccountLocalEntity>

    abstract fun findAllByIdsAndType(userId: Int, remoteIds: List<Long>): List<AccountLocalEntity>

    abstract fun findAllExcludingIds(userId: Int, websiteIds: List<Long>): List<AccountLocalEntity>

    abstract fun findAllSorted(userId: Int): List<AccountLocalEntity>

    abstract suspend fun findByUserAndId(userId: Int, productId: Long): List<AccountLocalEntity>

    abstract suspend fun findFirstByType(userId: Int): List<AccountLocalEntity>

    abstract fun findActiveByProductId(userId: Int, productId: Long): AccountLocalEntity?

    abstract suspend fun findByTypeAndIdSuspend(userId: Int, remoteId: Long): AccountLocalEntity?

    abstract fun observeByRange(userId: Int, remoteId: Long, date: Long): Flow<AccountLocalEntity?>

    abstract fun findLatestByUserAndType(userId: Int, remoteId: Long): AccountLocalEntity?

    abstract fun findAllUncreated(userId: Int): Int

    abstract fun findByQuery(query: SupportSQLiteQuery): List<AccountLocalEntity>

    abstract fun existsByUserAndId(userId: Int, remoteId: Long): Boolean

    abstract fun findAllByTypeAndIds(userId: Int, accountIds: List<Long>): List<Long>

    /**
     * Walks the list in order and calls insertRow once per entity with its sort, active, modified,
     * userId and remoteId; no other field of the entity is written, and an empty list does
     * nothing.
     */
    open fun insertAll(accounts: List<AccountLocalEntity>) {
        for (account in accounts) {
            // Each !! throws NullPointerException on a null field and ends the loop there:
            // entities earlier in the list have already gone to insertRow, later ones have not.
            insertRow(account.sort!!, account.active!!, account.modified!!, account.userId!!, account.remoteId!!)
        }
    }

    // The names the account repository calls, on the queries above.
    /** Active accounts linked to an online service. */
    fun findAllByStatus(userId: Int): List<AccountLocalEntity> = findAllByUserAndType(userId)

    /** How many accounts of the user have no created stamp yet. */
    fun countActive(userId: Int): Int = findAllUncreated(userId)

    /**
     * Hands the list to updateAll, so the entities are written, and returns the Int that updateAll
     * returns.
     */
    fun countByIds(entities: List<AccountLocalEntity>): Int = updateAll(entities)
}
