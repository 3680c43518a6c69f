/*
 * Keeps a per-user local copy of account groups in step with a remote service. Reads come only
 * from the local source and are mapped into AccountGroupModel from (group, accounts) entity pairs.
 * Write methods call the remote source first, then update local rows: most convert the response
 * with toLocalEntity(userId) and delete the affected rows before inserting. syncRemoteToLocal is a
 * blocking full refresh that skips groups whose ids another user already holds locally. Some local
 * calls run on defaultDispatcher through withContext.
 */
package net.obsavan.android.data.repository.impl

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.AccountGroupId
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.source.local.AccountGroupLocalDataSource
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.remote.AccountGroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import app.settings.DebugLog
import java.io.IOException

class AccountGroupRepositoryImpl(
    private val localDataSource: AccountGroupLocalDataSource,
    private val remoteDataSource: AccountGroupRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : AccountGroupRepository {

    override fun accountGroups(userId: Long): Flow<List<AccountGroupModel>> {
        // Each emission of the local Flow is mapped as a whole, so the model list follows whatever
        // the local source emits for this user.
        return localDataSource.findAllByUserId(userId).map { list ->
            list.map { (group, accounts) ->
                AccountGroupModel.fromLocalEntity(
                    group,
                    accounts
                )
            }
        }
    }

    override suspend fun getSelfAccountGroups(userId: Long): List<AccountGroupModel> {
        return localDataSource.findSelfByUserId(userId).map { (group, accounts) ->
            AccountGroupModel.fromLocalEntity(
                group,
                accounts
            )
        }
    }

    override suspend fun findAccountGroupById(userId: Long, remoteId: AccountGroupId): AccountGroupModel {
        val (group, accounts) = localDataSource.findGroupByRemoteId(userId, remoteId.value)
        return AccountGroupModel.fromLocalEntity(group, accounts)
    }

    @Throws(IOException::class, RemoteFetchException::class)
    override fun syncRemoteToLocal(
        userId: Long,
        requestParameter: String?,
        initialSync: Boolean,
    ): SyncStatsModel {
        // Retrofit's execute() is synchronous and this method is not suspend, so the caller must
        // keep it off the main thread.
        val retrofitResponse = remoteDataSource.fetch(null).execute()
        val remote = retrofitResponse.body()

        // A non-success status or a null body both throw before any local row is touched, so a
        // failed fetch leaves the stored groups as they were.
        if (retrofitResponse.isSuccessful.not() || remote == null) {
            throw RemoteFetchException()
        }

        // 1. リモートのグループIDリストを取得
        val remoteGroupIds = remote.accountGroups.map { it.id }
        // 2. 他のユーザーで使用されているグループIDを取得
        val otherUserGroupIds = localDataSource.hasOtherUserAccountGroups(userId, remoteGroupIds)
        // 3. 他のユーザーで使用されていないグループのみをINSERT対象にする
        val safeGroupsToInsert = remote.accountGroups.filter { it.id !in otherUserGroupIds }

        // toLocalEntity yields a pair of group entity and account entities; for example, two safe
        // groups with 3 and 2 accounts give 2 group entities and 5 account entities.
        val insertData = safeGroupsToInsert.map { it.toLocalEntity(userId) }
        val groupsToInsert = insertData.map { it.first }
        val accountsToInsert = mutableListOf<AccountGroupAccountLocalEntity>()
        insertData.forEach { accountsToInsert.addAll(it.second) }

        // 衝突が検出された場合はログ出力・クラッシュレポート
        if (otherUserGroupIds.isNotEmpty()) {
            DebugLog.log(AccountGroupRepositoryImpl::class.java, "他のユーザーの口座グループIDがありました: $otherUserGroupIds")
            FirebaseCrashlytics.getInstance().log("AccountGroupRepository: syncRemoteToLocal")
            FirebaseCrashlytics.getInstance().log("otherUserAccountGroups = $otherUserGroupIds")
            // A bare Throwable is recorded as a non-fatal report carrying the two log lines above;
            // the sync still goes on with the filtered groups.
            FirebaseCrashlytics.getInstance().recordException(Throwable())
        }

        // numInserts adds the sizes of both returned lists, so the example of 2 groups with 5
        // accounts counts 7.
        var stats = SyncStatsModel()
        // 4. 指定ユーザーの既存データを削除
        stats.numDeletes = localDataSource.deleteByUserId(userId)
        // 5. 安全なデータのみをINSERT
        stats.numInserts += localDataSource.insertGroups(groupsToInsert).size
        stats.numInserts += localDataSource.insertAccounts(accountsToInsert).size
        return stats
    }

    override fun deleteAllLocalSync(userId: Long): Int {
        return localDataSource.deleteByUserId(userId)
    }

    override suspend fun delete(userId: Long, remoteId: AccountGroupId) {
        // The remote delete runs first; if it throws, the local row is kept.
        remoteDataSource.delete(remoteId.value)
        localDataSource.deleteByRemoteId(userId, remoteId.value)
    }

    override suspend fun sortAccountGroups(userId: Long, groupIds: List<AccountGroupId>) {
        // Returning early skips both the remote call and the local delete, so an empty list cannot
        // wipe the user's groups.
        if (groupIds.isEmpty()) {
            return
        }

        // Ids are sent in list order, for example [3, 1, 2] becomes "3,1,2".
        val request = groupIds.joinToString(",") { it.value.toString() }
        val remote = remoteDataSource.sortAccountGroup(request)

        val accountGroups = remote.accountGroups.map {
            it.toLocalEntity(userId)
        }

        // All of the user's groups are removed and replaced by the response in its new order; the
        // delete runs on defaultDispatcher, while the insert runs in the caller's context.
        withContext(defaultDispatcher) {
            localDataSource.deleteByUserId(userId)
        }

        localDataSource.insertAll(accountGroups)
    }

    override suspend fun saveAccountGroup(userId: Long, accountGroup: AccountGroupModel) {
        val accountIds =
            accountGroup.accountGroupAccounts.joinToString(",") { it.accountId.toString() }
        val accountTypes =
            accountGroup.accountGroupAccounts.joinToString(",") { it.accountType.value }
        // INVALID_ID marks a group not yet saved remotely, so it is created instead of updated; a
        // new group has no local rows to delete first.
        if (accountGroup.id != AccountGroupId.INVALID_ID) {
            val response = remoteDataSource.update(
                accountGroup.id.value,
                accountGroup.name,
                accountGroup.groupType.value,
                accountIds,
                accountTypes,
            )
            val created = response.usersAccountGroup.toLocalEntity(
                userId,
            )
            // 既存のレコードを削除してから、新しいレコードを追加する
            localDataSource.deleteByRemoteId(userId, accountGroup.id.value)
            localDataSource.insertAll(created.first, created.second)
        } else {
            val response = remoteDataSource.create(
                accountGroup.name,
                accountGroup.groupType.value,
                accountIds,
                accountTypes,
            )
            val created = response.usersAccountGroup.toLocalEntity(
                userId,
            )
            localDataSource.insertAll(created.first, created.second)
        }
    }

    override suspend fun sortAccountsInGroup(
        userId: Long,
        groupRemoteId: AccountGroupId,
        accounts: List<AccountGroupModel.Account>,
    ) {
        // Ids are joined in the given order, which the remote call uses as the new order inside
        // the group.
        val accountIds = accounts.joinToString(",") { it.id.value.toString() }
        val remote = remoteDataSource.sortAccounts(
            groupRemoteId.value,
            accountIds,
        )

        val accountGroupAccounts = remote.usersAccountGroupAccounts.map {
            it.toLocalEntity(userId)
        }

        // Only this group's account rows are replaced; the group row itself stays.
        localDataSource.deleteAccountsByGroupRemoteId(userId, groupRemoteId.value)
        withContext(defaultDispatcher) {
            localDataSource.insertAccounts(accountGroupAccounts)
        }
    }

    /**
     * Thrown by syncRemoteToLocal when the fetch fails or returns no body.
     */
    class RemoteFetchException : Exception()
}
