package accountdb

import net.obsavan.android.data.source.local.entity.UpdateLocalEntity

/**
 * Access to the users_updates table (last synced stamp per kind of data); UpdateDao runs it on the app database.
 */
abstract class UpdateLocalDataSource {
    abstract fun insertAll(entities: List<UpdateLocalEntity>): List<Long?>
    abstract fun updateAll(entities: List<UpdateLocalEntity>): Int
    abstract fun updateModified(modified: String, userId: Int, name: String)
    abstract fun deleteByIds(localIds: List<Long>)
    abstract fun deleteByUserId(userId: Int): Int
    abstract suspend fun findByUserId(userId: Int): List<UpdateLocalEntity>
    abstract fun findByUserIdAndNames(userId: Int, names: List<String>): List<UpdateLocalEntity>

    // The names the update repository calls, on the queries above.
    fun findAllByNames(userId: Int, names: List<String>): List<UpdateLocalEntity> = findByUserIdAndNames(userId, names)

    fun insert(entities: List<UpdateLocalEntity>): List<Long?> = insertAll(entities)

    fun update(entities: List<UpdateLocalEntity>): Int = updateAll(entities)

    suspend fun findAllByUserId(userId: Int): List<UpdateLocalEntity> = findByUserId(userId)
}

/** The name UpdateDao extends. */
typealias UpdateDaoBase = UpdateLocalDataSource
