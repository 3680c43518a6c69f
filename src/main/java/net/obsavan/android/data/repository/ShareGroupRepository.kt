/*
 * Declares how share groups are created, joined, left, deleted and read, along with the goal text,
 * the member colour and invitation tokens. Most calls suspend, and several return a nullable
 * ShareGroupModel that callers must check. One blocking variant lists joined groups for
 * worker-thread callers.
 */
package net.obsavan.android.data.repository

import androidx.annotation.WorkerThread

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.model.ShareGroupInvitationTokenModel
import net.obsavan.android.data.model.ShareGroupModel

interface ShareGroupRepository {
    /**
     * ShareGroupModelの単体取得
     *
     * @param shareGroupId
     * @return ShareGroup
     */
    fun findByGroupId(shareGroupId: Long): Flow<ShareGroupModel?>

    /**
     * Returns the group as a nullable model, so callers must handle null.
     */
    suspend fun updateGoal(shareGroupId: Long, freeText: String): ShareGroupModel?

    suspend fun updateMyColor(shareGroupId: Long, color: String?): Unit

    /**
     * ownerColor is required here, while updateMyColor accepts a null colour.
     */
    suspend fun createShareGroup(freeText: String, ownerColor: String): ShareGroupModel?

    /**
     * 招待トークンで共有グループに参加する
     *
     * @param inviteToken
     * @return ShareGroupModel
     */
    suspend fun joinShareGroup(inviteToken: String): ShareGroupModel?

    suspend fun leaveShareGroup(shareGroupId: Long): Unit

    /**
     * 共有グループの一覧取得
     *
     * @return List<ShareGroupModel>
     * */
    suspend fun fetchJoinedGroups(): List<ShareGroupModel>

    /**
     * Blocking twin of fetchJoinedGroups; the annotation marks it for worker threads, and it may
     * throw IOException.
     */
    @WorkerThread
    @Throws(IOException::class)
    fun fetchJoinedGroupsSync(): List<ShareGroupModel>

    //　グループの削除
    suspend fun deleteShareGroup(shareGroupId: Long,): Unit


    /**
     * ShareGroupInvitationTokenModelの単体取得メソッド
     *
     * @param shareGroupId
     */
    suspend fun getInviteToken(shareGroupId: Long,): ShareGroupInvitationTokenModel?
}
