/*
 * Declares how a share group's linked accounts are registered, read and synced. Writes and
 * one-shot reads are suspend functions, while account lists, security account ids and the total
 * balance at a date come back as Flows that the caller collects. Sync and local deletion are plain
 * calls that return on the calling thread, and the sync may throw IOException.
 */
package net.obsavan.android.data.repository

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.model.ShareGroupAccountModel
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.SyncStatsModel

import org.joda.time.DateTime

interface ShareGroupAccountRepository {

    /**
     * グループの共有口座を登録する
     *
     * @param groupId グループId
     * @param accountIds 登録する口座Idリスト
     * @param accountTypes 登録する口座のタイプリスト
     */
    suspend fun updateAllowedAccounts(
        groupId: Long,
        accountIds: List<Long>,
        accountTypes: List<String>
    )

    /**
     * グループの共有口座を取得する
     *
     * @return グループの共有口座
     */
    fun findAllowedGroupAccounts(groupId: Long): Flow<List<ShareGroupAllowedAccountModel>>

    /**
     * 口座の残高付きでグループの共有口座を取得する
     *
     * @return 口座の残高付きでグループの共有口座
     */
    fun findAllowedGroupAccountsWithBalance(groupId: Long): Flow<List<ShareGroupAllowedAccountModel>>

    /**
     * グループと同期設定としている口座Idリスト全てを取得する
     */
    suspend fun findAllActiveForTotalBalance(groupId: Long): List<ShareGroupAccountModel>

    /**
     * グループと連携している証券口座Idリスト全てを取得する
     */
    fun findAllAllowedGroupSecurityAccountIds(groupId: Long): Flow<List<Long>>

    /**
     * グループと同期設定となっている口座が指定した日時で持つ残高合計値を取得する
     *
     * @param groupId グループId
     * @param date DateTime
     * @return 指定した日時で持つ残高合計値
     */
    fun getAllowedGroupAccountTotalBalance(
        groupId: Long,
        date: DateTime,
    ): Flow<Double>

    @Throws(IOException::class)
    fun syncRemoteToLocal(
        userId: Long,
        groupId: Long,
        modified: String,
        isCleared: Boolean,
    ): SyncStatsModel

    /**
     * Keyed by localUserId only and not suspending, unlike deleteAllByGroupId below, which also
     * takes a groupId.
     */
    fun deleteAllLocalSync(localUserId: Long)

    /**
     * グループとの紐付け対象となっている口座を全て取得
     */
    suspend fun fetchAllowedGroupAccounts(
        groupId: Long,
    ): Unit

    /**
     * 紐づけを解除する
     */
    suspend fun deleteAllByGroupId(
        localUserId: Long,
        groupId: Long,
    ): Unit
}
