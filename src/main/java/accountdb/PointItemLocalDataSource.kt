/*
 * Declares point-item queries as abstract methods and adds forwarders under the repository's
 * names, each passing its arguments unchanged to one query. The date-range and latest lookups are
 * keyed by both user and point account, while the remote-id lookup and the delete are keyed by
 * user only.
 */
package accountdb

import net.obsavan.android.data.source.local.entity.PointItemLocalEntity

/**
 * Access to the users_point_items table; PointItemLocalDataSourceImpl runs it on the app database.
 */
abstract class PointItemLocalDataSource {
    abstract fun insertAll(entities: List<PointItemLocalEntity>): List<Long>
    abstract fun updateAll(entities: List<PointItemLocalEntity>): Int
    abstract fun getByUserIdAndRemoteIds(userId: Int, remoteIds: List<Long>): List<PointItemLocalEntity>
    abstract fun deleteByUserId(userId: Int): Int
    abstract fun getByUserIdAndDateRange(userId: Int, pointAccountId: Long, startDate: String, endDate: String): List<PointItemLocalEntity>
    abstract fun getLatestByUserIdAndPointAccount(userId: Int, pointAccountId: Long): PointItemLocalEntity?

    // The names the repository calls, on the queries above.
    fun deleteAllByAccountId(userId: Int): Int = deleteByUserId(userId)

    /**
     * startDate and endDate go through as strings, so their format and whether the ends are
     * inclusive are set by the subclass's query.
     */
    fun findAllByDates(userId: Int, pointAccountId: Long, startDate: String, endDate: String): List<PointItemLocalEntity> =
        getByUserIdAndDateRange(userId, pointAccountId, startDate, endDate)

    /**
     * Nullable: callers must handle an account with no items.
     */
    fun findLatest(userId: Int, pointAccountId: Long): PointItemLocalEntity? = getLatestByUserIdAndPointAccount(userId, pointAccountId)

    fun findAllByRemoteIds(userId: Int, remoteIds: List<Long>): List<PointItemLocalEntity> = getByUserIdAndRemoteIds(userId, remoteIds)

    fun insert(entities: List<PointItemLocalEntity>): List<Long> = insertAll(entities)

    /**
     * Returns the Int from updateAll unchanged.
     */
    fun update(entities: List<PointItemLocalEntity>): Int = updateAll(entities)
}
