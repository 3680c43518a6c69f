/*
 * Keeps the local copies of a share group's accounts, and of the accounts other members may see,
 * in step with the remote share-group service. Reads come from the two local data sources as flows
 * or suspend calls. The current user's id is looked up from the settings repository inside each
 * flow or call. Writes either pull a sync delta and merge it by user and remote id, or push the
 * allowed-account choices and then replace the local rows with the server's reply. Local deletes
 * always clear allowed-account rows before the group-account rows.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import net.obsavan.android.data.model.ShareGroupAccountModel
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.source.local.ShareGroupAccountLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupAllowedUserAccountLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedUsersAccountsLocalEntity
import net.obsavan.android.data.source.local.entity.toModel
import net.obsavan.android.data.source.local.entity.toModels
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntities
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.io.IOException
import retrofit2.HttpException

class ShareGroupAccountRepositoryImpl(
    private val settingRepository: SettingRepository,
    private val shareGroupRemoteDataSource: ShareGroupRemoteDataSource,
    private val shareGroupAccountLocalDataSource: ShareGroupAccountLocalDataSource,
    private val shareGroupAllowedAccountLocalDatasource: ShareGroupAllowedUserAccountLocalDataSource
) : ShareGroupAccountRepository {

    /**
     * The allowed-account rows for the group are removed before the group-account rows. The delete
     * counts are discarded.
     */
    override suspend fun deleteAllByGroupId(localUserId: Long, groupId: Long) {
        shareGroupAllowedAccountLocalDatasource.deleteAllByGroupId(localUserId, groupId)
        shareGroupAccountLocalDataSource.deleteByGroupId(localUserId, groupId)
    }

    /**
     * Not a suspend function, so callers must already be off the main thread. It uses the same
     * two-step order as the group delete, scoped to one local user.
     */
    override fun deleteAllLocalSync(localUserId: Long) {
        shareGroupAllowedAccountLocalDatasource.deleteByLocalUserId(localUserId)
        shareGroupAccountLocalDataSource.deleteByLocalUserId(localUserId)
    }

    override fun getAllowedGroupAccountTotalBalance(groupId: Long, date: DateTime): Flow<Double> {
        return flow {
            // Cuts the date to midnight so it formats as "yyyy-MM-dd" with no time part.
            val baseDate = date.withTimeAtStartOfDay()
            // Read inside the flow builder, so the user id is resolved on each collection, not
            // when the flow is created.
            val localUserId = settingRepository.getCurrentUserIdAsync().toLong()
            // The local sum can be null when no rows match. It is reported as 0.0 instead.
            emitAll(shareGroupAccountLocalDataSource.getAllowedGroupAccountTotalBalance(localUserId, groupId, baseDate.toString(dateFormatter)).map { it ?: 0.0 })
        }
    }

    override fun findAllAllowedGroupSecurityAccountIds(groupId: Long): Flow<List<Long>> {
        return shareGroupAllowedAccountLocalDatasource.findAllAllowedGroupSecurityAccountIds(groupId)
    }

    @Throws(IOException::class)
    override fun syncRemoteToLocal(localUserId: Long, groupId: Long, modified: String, deleteAll: Boolean): SyncStatsModel {
        // Blocking Retrofit call. Any non-2xx response is turned into an HttpException, and a
        // missing body into an IOException.
        val response = shareGroupRemoteDataSource.accountSync(groupId, modified).execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }

        val remoteEntity = response.body() ?: throw IOException("response body is null")
        val remoteGroupAccounts = remoteEntity.shareGroupAccounts
        val remoteEntities = remoteGroupAccounts.toLocalEntities(localUserId)
        // Keyed by user and remote id. If the response repeats a key, the later entity replaces
        // the earlier one, so it is stored only once.
        val uniqueKeyToEntityMap = mutableMapOf<AccountUniqueKey, ShareGroupAccountLocalEntity>()
        remoteEntities.forEach { uniqueKeyToEntityMap[AccountUniqueKey(it.userId, it.remoteId)] = it }

        val syncModels = mutableListOf<ShareGroupAccountLocalEntity>()
        val stats = SyncStatsModel()

        // With deleteAll, every local row of the group is dropped and all remote entities are then
        // inserted. Otherwise, existing rows are matched so they are updated in place rather than
        // inserted again.
        if (deleteAll) {
            stats.numDeletes += shareGroupAccountLocalDataSource.deleteByGroupId(localUserId, groupId)
        } else {
            remoteGroupAccounts.forEach { remoteGroupAccount ->
                val userId = remoteGroupAccount.userId
                val remoteIds = remoteGroupAccount.accounts.map { it.id }
                // Each match is taken out of the map and queued with its existing local id.
                // Whatever is left in the map becomes an insert. For example, if the response has
                // A, B and C and the local store has A and B, the result is 2 updates and 1
                // insert. Local rows absent from the response are left untouched.
                shareGroupAccountLocalDataSource.findAllByRemoteIds(localUserId, userId, remoteIds).forEach {
                    val model = uniqueKeyToEntityMap.remove(AccountUniqueKey(it.userId, it.remoteId))
                    if (model != null) {
                        syncModels.add(model.copy(id = it.id))
                    }
                }
            }
        }

        if (uniqueKeyToEntityMap.isNotEmpty()) {
            // Inserts are counted by the size of the returned list, while updates are counted by
            // the returned number.
            stats.numInserts += shareGroupAccountLocalDataSource.insert(uniqueKeyToEntityMap.values.toList()).size
        }

        if (syncModels.isNotEmpty()) {
            stats.numUpdates += shareGroupAccountLocalDataSource.update(syncModels)
        }
        return stats
    }

    override fun findAllowedGroupAccounts(groupId: Long): Flow<List<ShareGroupAllowedAccountModel>> {
        return flow {
            val localUserId = settingRepository.getCurrentUserIdAsync().toLong()
            val stream = shareGroupAllowedAccountLocalDatasource.findAllAllowedAccounts(localUserId, groupId)
            emitAll(stream.map { it.toModels() })
        }
    }

    companion object {
        /**
         * A single shared "yyyy-MM-dd" formatter, used for both balance queries.
         */
        private val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
    }

    override fun findAllowedGroupAccountsWithBalance(groupId: Long): Flow<List<ShareGroupAllowedAccountModel>> {
        return flow {
            // Today's date is recomputed each time the flow is collected.
            val currentDateText = DateTime.now().withTimeAtStartOfDay().toString(dateFormatter)
            val localUserId = settingRepository.getCurrentUserIdAsync().toLong()
            val stream = shareGroupAccountLocalDataSource.findAllAllowedAccountsWithBalance(localUserId, groupId, currentDateText)
            emitAll(stream.map { it.toModels() })
        }
    }

    override suspend fun findAllActiveForTotalBalance(groupId: Long): List<ShareGroupAccountModel> {
        val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
        return shareGroupAccountLocalDataSource.findAllActiveForTotalBalance(currentUserId, groupId).map { it.toModel() }
    }

    override suspend fun fetchAllowedGroupAccounts(groupId: Long) {
        val localUserId = settingRepository.getCurrentUserIdAsync().toLong()

        // The remote list is fetched first, so a failed request leaves the local rows as they
        // were.
        val remoteEntity = shareGroupRemoteDataSource.getAllowedUsersAccounts(groupId)
        val localEntities = remoteEntity.groupAllowedAccounts.map {
            ShareGroupAllowedUsersAccountsLocalEntity.fromRemoteEntity(localUserId, it)
        }

        // Saves the server's reply, then runs the cleanup delete. The order matters because the
        // cleanup runs after the new rows are stored.
        shareGroupAllowedAccountLocalDatasource.save(localUserId, groupId, localEntities)

        shareGroupAllowedAccountLocalDatasource.deleteAllNotRelations()
    }

    override suspend fun updateAllowedAccounts(
        groupId: Long,
        allowedUserIds: List<Long>,
        allowedAccountIds: List<String>
    ) {
        val localUserId = settingRepository.getCurrentUserIdAsync().toLong()

        // The ids are sent as comma-separated text, for example [3, 7] becomes "3,7".
        val userIds = allowedUserIds.joinToString(",")
        val accountIds = allowedAccountIds.joinToString(",")
        val remoteEntity = shareGroupRemoteDataSource.putAllowedAccounts(groupId, userIds, accountIds)

        // The server's reply, not the submitted lists, is what gets stored locally.
        val localEntities = remoteEntity.groupAllowedAccounts.map {
            ShareGroupAllowedUsersAccountsLocalEntity.fromRemoteEntity(localUserId, it)
        }

        shareGroupAllowedAccountLocalDatasource.save(localUserId, groupId, localEntities)

        shareGroupAllowedAccountLocalDatasource.deleteAllNotRelations()
    }

    /**
     * userId と remoteId のセットで一意性を持たせるためのキー
     */
    private class AccountUniqueKey(
        private val userId: Long,
        private val remoteId: Long
    ) {
        /**
         * Value equality on both fields lets a key built from a local row find the key built from
         * a remote entity in the HashMap.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AccountUniqueKey) return false
            if (userId != other.userId) return false
            if (remoteId != other.remoteId) return false
            return true
        }

        /**
         * Matches equals. Keys with the same user and remote id always get the same hash.
         */
        override fun hashCode(): Int {
            var result = userId.hashCode()
            result = 31 * result + remoteId.hashCode()
            return result
        }

        override fun toString(): String {
            return "AccountUniqueKey(userId=$userId, remoteId=$remoteId)"
        }
    }
}
