package net.obsavan.android.data.source.local

import net.obsavan.android.data.source.local.entity.ShareGroupSecurityLocalEntity

/**
 * Access to share_group_users_securities (the securities of a share group's members, copied for
 * one local user); accountdb.ShareGroupSecurityDao runs it on the app database.
 */
abstract class ShareGroupSecurityLocalDataSource {
    abstract suspend fun findAllByGroupId(localUserId: Long, groupId: Long): List<ShareGroupSecurityLocalEntity>

    abstract fun insertAll(entities: List<ShareGroupSecurityLocalEntity>): List<Long>

    abstract fun deleteByLocalUserId(localUserId: Long): Int

    abstract fun deleteByGroupIdSync(localUserId: Long, groupId: Long): Int

    abstract suspend fun deleteByGroupId(localUserId: Long, groupId: Long): Int

    /**
     * Replaces the group's rows of the local user with the given ones; returns (deleted, inserted).
     */
    open fun save(userId: Long, groupId: Long, shareGroup: List<ShareGroupSecurityLocalEntity>): Pair<Int, Int> {
        val deleted = deleteByGroupIdSync(userId, groupId)
        val inserted = insertAll(shareGroup).size
        return Pair(deleted, inserted)
    }
}
