/*
 * Declares sync and deletion of a share group's place data, either for one local user or for a
 * single group.
 */
package net.obsavan.android.data.repository

import java.io.IOException

import net.obsavan.android.data.model.SyncStatsModel

interface ShareGroupPlaceRepository {

    /**
     * Same sync signature as the account and category repositories.
     */
    @Throws(IOException::class)
    fun syncRemoteToLocal(
        userId: Long,
        groupId: Long,
        modified: String,
        isCleared: Boolean,
    ): SyncStatsModel

    fun deleteAllLocalSync(localUserId: Long)

    suspend fun deleteAllByGroupId(
        localUserId: Long,
        shareGroupId: Long,
    ): Unit
}
