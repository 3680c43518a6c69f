/*
 * Declares the category queries and writes that a Room-backed subclass must supply, from counts
 * and lookups by user, id or name to raw Cursor queries, inserts and updates. Two concrete
 * methods, updateCategories and updateBudgets, walk a list of entities and call the abstract
 * single-row writers once per entity. Each one unwraps the entity fields it needs with !!.
 */
package accountdb

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteQuery
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity

/**
 * Abstract base whose abstract members are filled in by a subclass; the open batch helpers can
 * also be overridden.
 */
abstract class CategoryLocalDao {
    abstract fun countByUser(userId: Int): Int

    abstract fun countById(id: Long): Long

    abstract fun findById(id: Long): CategoryLocalEntity?

    abstract fun findAllByIds(entities: List<CategoryLocalEntity>): List<Long>

    abstract fun findByUserAndId(userId: Int, id: Long): CategoryLocalEntity?

    abstract fun findByUserAndIds(userId: Int, ids: List<Long>): List<CategoryLocalEntity>

    abstract fun findByUserAndName(userId: Int, name: String): List<CategoryLocalEntity>

    abstract fun findByTypeAndName(userId: Int, name: String): List<CategoryLocalEntity>

    abstract fun findFirstByName(userId: Int, name: String): CategoryLocalEntity?

    abstract fun queryByIdAndName(id: Long, name: String): Cursor

    abstract fun queryRaw(query: SupportSQLiteQuery): Cursor

    abstract fun updateAll(entities: List<CategoryLocalEntity>): Int

    abstract fun update(entity: CategoryLocalEntity)

    /**
     * Calls updateCategoryRow once per entity, in list order. If sort, active, modified, userId or
     * remoteId is null, !! throws a NullPointerException after the earlier entities have already
     * been passed on.
     */
    open fun updateCategories(entities: List<CategoryLocalEntity>) {
        entities.forEach { entity ->
            updateCategoryRow(
                sort = entity.sort!!,
                active = entity.active!!,
                modified = entity.modified!!,
                userId = entity.userId!!,
                remoteId = entity.remoteId!!,
            )
        }
    }

    /**
     * Passes each entity's budget as carry, together with modified and the userId/remoteId pair,
     * to updateBudgetRow. A null in any of these four fields throws at that entity, and the
     * entities after it are not processed.
     */
    open fun updateBudgets(entities: List<CategoryLocalEntity>) {
        entities.forEach { entity ->
            updateBudgetRow(
                carry = entity.budget!!,
                modified = entity.modified!!,
                userId = entity.userId!!,
                remoteId = entity.remoteId!!,
            )
        }
    }

    abstract fun insert(entity: CategoryLocalEntity)

    /**
     * A suspend function, so it must be called from a coroutine; it returns a list of entities
     * rather than a row id.
     */
    abstract suspend fun insertSuspend(
        userId: Int,
        name: String,
    ): List<CategoryLocalEntity>

    /**
     * Single-row write used by updateBudgets; the user id and remote id identify the row.
     */
    abstract fun updateBudgetRow(
        carry: Long,
        modified: String,
        userId: Int,
        remoteId: Long,
    )

    /**
     * Single-row write used by updateCategories for the sort, active and modified fields of the
     * row given by user and remote id.
     */
    abstract fun updateCategoryRow(
        sort: Int,
        active: Int,
        modified: String,
        userId: Int,
        remoteId: Long,
    )

    abstract suspend fun findSuspendByName(userId: Int, name: String): List<CategoryLocalEntity>
}
