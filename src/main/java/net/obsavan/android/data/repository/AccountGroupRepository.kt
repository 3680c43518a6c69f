/*
 * Declares access to a user's account groups: a Flow of the group list for observers, suspend
 * calls to find, save, delete and reorder groups and the accounts inside one, and blocking calls
 * to sync and to delete local data. syncRemoteToLocal is marked for a worker thread and may throw
 * IOException or the implementation's RemoteFetchException.
 */
package net.obsavan.android.data.repository

import androidx.annotation.WorkerThread
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.model.AccountGroupId
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.AccountGroupRepositoryImpl
import java.io.IOException

interface AccountGroupRepository {

    /**
     * グループリスト取得
     */
    fun accountGroups(userId: Long): Flow<List<AccountGroupModel>>

    /**
     * 口座情報とグループの関連情報を同期する
     *
     * @param userId    ユーザーID
     * @param modified  前回同期日時
     * @param isCleared 同期時にローカルDBをクリアするかどうか falseの場合クリアしません。
     */
    @WorkerThread
    @Throws(IOException::class, AccountGroupRepositoryImpl.RemoteFetchException::class)
    fun syncRemoteToLocal(
        userId: Long,
        modified: String?,
        isCleared: Boolean
    ): SyncStatsModel

    /**
     * Looks up by AccountGroupId; the nullable result lets callers handle a missing group.
     */
    suspend fun findAccountGroupById(userId: Long, remoteId: AccountGroupId): AccountGroupModel?

    suspend fun saveAccountGroup(userId: Long, accountGroup: AccountGroupModel)

    suspend fun delete(userId: Long, id: AccountGroupId)

    suspend fun getSelfAccountGroups(userId: Long): List<AccountGroupModel>

    suspend fun sortAccountGroups(
        userId: Long,
        groupIds: List<AccountGroupId>
    )

    suspend fun sortAccountsInGroup(
        userId: Long,
        id: AccountGroupId,
        accounts: List<AccountGroupModel.Account>
    )

    /**
     * Blocking, unlike the suspend members, and returns an Int.
     */
    fun deleteAllLocalSync(userId: Long): Int
}
