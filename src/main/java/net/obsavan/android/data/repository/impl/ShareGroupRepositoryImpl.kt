/*
 * Keeps an in-memory cache of share groups in step with the results of remote share-group calls,
 * converting entities to models. Each successful create, join, goal update, colour update or
 * joined-groups fetch stores a group, and each successful delete or leave removes one; both then
 * publish a full snapshot that findByGroupId observes. The cache and its flow live in the
 * companion object, so every instance shares them. Failed responses throw HttpException before the
 * cache is touched.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import net.obsavan.android.data.model.ShareGroupInvitationTokenModel
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toModel
import net.obsavan.android.data.source.remote.entity.toModels
import retrofit2.HttpException

class ShareGroupRepositoryImpl(
    private val shareGroupRemoteDataSource: ShareGroupRemoteDataSource
) : ShareGroupRepository {

    companion object {
        // Groups cached in memory; every change publishes a snapshot to [updates].
        private val cache = ConcurrentHashMap<Long, ShareGroupModel>()

        /**
         * replay = 1 lets a late collector get the latest snapshot at once, and with DROP_OLDEST
         * tryEmit never fails. Nothing is emitted until the first change.
         */
        private val updates = MutableSharedFlow<Map<Long, ShareGroupModel>>(
            replay = 1,
            extraBufferCapacity = 0,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }

    private fun cacheGroup(model: ShareGroupModel) {
        cache[model.id] = model
        // Emits a copy, so collectors never see later changes to the live map.
        updates.tryEmit(cache.toMap())
    }

    private fun evictGroup(groupId: Long) {
        cache.remove(groupId)
        updates.tryEmit(cache.toMap())
    }

    override suspend fun createShareGroup(name: String, description: String): ShareGroupModel {
        // Only the first 30 characters of the name are sent.
        return shareGroupRemoteDataSource.createShareGroup(name.take(30), description).shareGroup.toModel().also {
            cacheGroup(it)
        }
    }

    override suspend fun deleteShareGroup(groupId: Long) {
        shareGroupRemoteDataSource.deleteShareGroup(groupId).also {
            // The lambda throws, so a failed response raises HttpException and the group stays
            // cached.
            check(it.isSuccessful) { throw HttpException(it) }
        }.also {
            evictGroup(groupId)
        }
    }

    override suspend fun fetchJoinedGroups(): List<ShareGroupModel> {
        // execute() blocks, so it runs on the IO dispatcher.
        val res = withContext(Dispatchers.IO) {
            val response = shareGroupRemoteDataSource.getJoinedShareGroups().execute()
            check(response.isSuccessful) { throw HttpException(response) }
            response.body() ?: throw IOException("response body is null")
        }
        return res
            .shareGroups
            .toModels()
            .also { it.forEach(::cacheGroup) }
    }

    @Throws(IOException::class)
    override fun fetchJoinedGroupsSync(): List<ShareGroupModel> {
        // Blocks the calling thread and leaves the cache and its observers untouched.
        val res = shareGroupRemoteDataSource.getJoinedShareGroups().execute()
        check(res.isSuccessful) { throw HttpException(res) }
        return (res.body() ?: throw IOException("response body is null"))
            .shareGroups
            .toModels()
    }

    override fun findByGroupId(groupId: Long): Flow<ShareGroupModel?> {
        // Emits null when the group is absent, and re-emits on every snapshot, even if this group
        // did not change.
        return updates.map { it[groupId] }
    }

    override suspend fun getInviteToken(groupId: Long): ShareGroupInvitationTokenModel {
        return shareGroupRemoteDataSource.getInviteToken(groupId)
            .shareGroupInvitationToken
            .toModel()
    }

    /**
     * The joined group is cached, so observers of its id see it at once.
     */
    override suspend fun joinShareGroup(code: String): ShareGroupModel {
        return shareGroupRemoteDataSource.joinShareGroup(code).shareGroup.toModel().also {
            cacheGroup(it)
        }
    }

    override suspend fun leaveShareGroup(groupId: Long) {
        shareGroupRemoteDataSource.leaveShareGroup(groupId).also {
            check(it.isSuccessful) { throw HttpException(it) }
        }.also {
            evictGroup(groupId)
        }
    }

    override suspend fun updateGoal(groupId: Long, goal: String): ShareGroupModel {
        return shareGroupRemoteDataSource.updateShareGroup(groupId, goal.take(30)).shareGroup.toModel().also { model ->
            cacheGroup(model)
        }
    }

    override suspend fun updateMyColor(groupId: Long, color: String?) {
        val updatedMember = shareGroupRemoteDataSource.updateGroupMember(groupId, color).member
        // The server change has already been made; if the group isn't cached, no snapshot is
        // emitted.
        val cached = cache[groupId] ?: return
        val updatedMembers = cached.members.map { member ->
            if (member.userId == updatedMember.userId) {
                // Only the colour from the server's member is applied, matched by userId.
                member.copy(color = updatedMember.color)
            } else {
                member
            }
        }
        cacheGroup(cached.copy(members = updatedMembers))
    }
}
