/*
 * Declares the per-user queries and writes on users_budgets that BudgetDao implements, and adds
 * the method names the repository calls. Each added method forwards its arguments unchanged to one
 * abstract method and returns its result, so a change to an abstract signature must be carried
 * into its wrapper.
 */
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
    /**
     * The caller receives an open Cursor and must close it; queryYearBudgets forwards here.
     */
    abstract fun queryYearSummary(userId: Long, year: Int): Cursor
    abstract fun queryMonthSummary(userId: Long, year: Int, month: Int): Cursor
    /**
     * findByMonth forwards here with year and month exactly as given; no range check is made on
     * month.
     */
    abstract fun findByYearMonth(userId: Long, year: Int, month: Int): List<BudgetLocalEntity>
    abstract fun findByYear(userId: Long, year: Int): List<BudgetLocalEntity>
    abstract fun insertAll(entities: List<BudgetLocalEntity>): List<Long>
    abstract fun insert(entity: BudgetLocalEntity)
    abstract fun markModified(userId: Long, id: Long, modified: String)
    abstract fun updateAll(entities: List<BudgetLocalEntity>): Int
    abstract fun update(entity: BudgetLocalEntity)

    // The names the repository calls, on the queries above.
    fun deleteAll(userId: Long): Int = deleteByUser(userId)

    fun findByMonth(userId: Long, year: Int, month: Int): List<BudgetLocalEntity> = findByYearMonth(userId, year, month)

    fun queryMonthBudgets(userId: Long, year: Int, month: Int): Cursor = queryMonthSummary(userId, year, month)

    fun queryYearBudgets(userId: Long, year: Int): Cursor = queryYearSummary(userId, year)

    /** Marks the budget deleted (active -1) for the next upload. */
    fun deleteById(userId: Long, id: Long, modified: String) = markModified(userId, id, modified)

    fun count(userId: Long): Long = countActiveBudgets(userId)
}
