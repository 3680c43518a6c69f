package accountdb

import android.database.Cursor
import net.obsavan.android.data.source.local.entity.BudgetLocalEntity

/**
 * Access to the users_budgets table; BudgetDao runs it on the app database.
 */
abstract class BaseBudgetDao {
    abstract fun countActiveBudgets(userId: Long): Long
    abstract fun deleteByUser(userId: Long): Int
    abstract fun findByRemoteIds(userId: Long, remoteIds: List<Long>): List<BudgetLocalEntity>
    abstract fun queryYearSummary(userId: Long, year: Int): Cursor
    abstract fun queryMonthSummary(userId: Long, year: Int, month: Int): Cursor
    abstract fun findByYearMonth(userId: Long, year: Int, month: Int): List<BudgetLocalEntity>
    abstract fun findByYear(userId: Long, year: Int): List<BudgetLocalEntity>
    abstract fun insertAll(entities: List<BudgetLocalEntity>): List<Long>
    abstract fun insert(entity: BudgetLocalEntity)
    abstract fun markModified(userId: Long, id: Long, modified: String)
    abstract fun updateAll(entities: List<BudgetLocalEntity>): Int
    abstract fun update(entity: BudgetLocalEntity)
}
