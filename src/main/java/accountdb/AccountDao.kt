package accountdb

import androidx.sqlite.db.SupportSQLiteQuery
import card.CardDefaults
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.AccountLocalEntity

/**
 * Data access for AccountLocalEntity rows; concrete queries come from subclasses.
 */
abstract class AccountDao {
    abstract fun insertOne(entity: AccountLocalEntity)

    /**
     * Inserts each account through insertRow, not insertOne, so only sort, active, modified,
     * userId and remoteId are passed.
     */
    open fun insertAll(accounts: List<AccountLocalEntity>) {
        for (account in accounts) {
            // The !! calls throw NullPointerException on the first account missing any of these
            // fields; accounts before it have already been inserted.
            insertRow(account.sort!!, account.active!!, account.modified!!, account.userId!!, account.remoteId!!)
        }
    }

    abstract fun insertRow(sort: Int, active: Int, modified: String, userId: Int, remoteId: Long)

    abstract fun update(entity: AccountLocalEntity)

    abstract fun deleteAll()

    abstract fun countByType(type: Int): Int

    abstract fun countByIds(ids: List<Long?>?): Int

    abstract fun findAllByType(type: Int): List<AccountLocalEntity?>?

    abstract fun findAllByUserAndType(type: Int, userId: Long): List<AccountLocalEntity?>?

    abstract suspend fun findAllActiveCard(type: Int, ids: List<Long> = CardDefaults.defaultIds()): List<AccountLocalEntity?>?

    abstract fun findAllActive(type: Int): List<AccountLocalEntity?>?

    abstract fun findAllInactive(type: Int): List<AccountLocalEntity?>?

    abstract fun findAllByStatus(type: Int): List<AccountLocalEntity?>?

    abstract fun findAllByIdsAndType(type: Int, ids: List<Long?>?): List<AccountLocalEntity?>?

    abstract fun findAllByIds(ids: List<Long?>?): List<AccountLocalEntity?>?

    abstract fun findAllSorted(type: Int): List<AccountLocalEntity?>?

    abstract fun findById(remoteId: Long): AccountLocalEntity?

    abstract fun findByTypeAndId(type: Int, id: Long): AccountLocalEntity?

    abstract fun existsById(id: Int): Boolean

    abstract fun countActive(type: Int): Int

    abstract suspend fun findByTypeAndIdSuspend(type: Int, id: Long): AccountLocalEntity?

    abstract suspend fun findFirstByType(type: Int): AccountLocalEntity?

    abstract suspend fun findLatestByUserAndTypeSuspend(accountType: Int, userId: Long): AccountLocalEntity?

    abstract fun findLatestByUserAndType(accountType: Int, userId: Long): AccountLocalEntity?

    abstract fun existsByUserAndId(accountType: Int, accountId: Long): Boolean

    /**
     * Runs a caller-built query, so the selected columns must map to AccountLocalEntity.
     */
    abstract fun findByQuery(query: SupportSQLiteQuery?): List<AccountLocalEntity?>?

    abstract fun observeByRange(type: Int, userId: Long, from: Long): Flow<List<AccountLocalEntity?>?>?

    abstract fun findAllByTypeAndIds(type: Int, ids: List<Long?>?): List<AccountLocalEntity?>?

    abstract fun findAll(type: Int, ids: List<Long?>?): List<AccountLocalEntity?>?
}
