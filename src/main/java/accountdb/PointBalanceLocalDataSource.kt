package accountdb

import net.obsavan.android.data.source.local.entity.PointBalanceLocalEntity

/**
 * Access to the users_points table; PointBalanceDao runs it on the app database.
 */
abstract class PointBalanceLocalDataSource {
    abstract fun insertAll(entities: List<PointBalanceLocalEntity>): List<Long?>
    abstract fun deleteByUserId(userId: Int): Int
    abstract fun findActiveOnlineAccountPoints(userId: Int): List<PointBalanceLocalEntity>
    abstract fun findDisabledOnlineAccountPoints(userId: Int): List<PointBalanceLocalEntity>
    abstract fun findByUserAndRemoteId(userId: Int, remoteId: Long): PointBalanceLocalEntity?

    // The names the repository calls, on the queries above.
    fun save(entities: List<PointBalanceLocalEntity>): List<Long?> = insertAll(entities)
}

/** The name PointBalanceDao extends. */
typealias PointBalanceDaoBase = PointBalanceLocalDataSource
