package net.obsavan.android.data.source.local

import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupWithAccounts

/**
 * Access to users_account_groups and users_account_group_accounts (the account groups of the
 * balance tab); accountdb.AccountGroupDao runs it on the app database.
 */
abstract class AccountGroupLocalDataSource {
    /** The user's groups with their accounts, in sort order; emits again on every change. */
    abstract fun findAllByUserId(userId: Long): Flow<List<AccountGroupWithAccounts>>

    /** The user's groups of type "self" with their accounts, in sort order. */
    abstract suspend fun findSelfByUserId(userId: Long): List<AccountGroupWithAccounts>

    abstract suspend fun findGroupByRemoteId(userId: Long, remoteId: Long): AccountGroupWithAccounts

    /** Of the given group remote ids, those that another user's rows hold. */
    abstract fun hasOtherUserAccountGroups(userId: Long, remoteIds: List<Long>): List<Long>

    abstract fun insertGroups(groups: List<AccountGroupLocalEntity>): List<Long>

    abstract fun insertAccounts(accounts: List<AccountGroupAccountLocalEntity>): List<Long>

    abstract fun deleteGroupsByUserId(userId: Long): Int

    abstract fun deleteAccountsByUserId(userId: Long): Int

    abstract suspend fun deleteGroupByRemoteId(userId: Long, remoteId: Long): Int

    abstract suspend fun deleteAccountsByGroupRemoteId(userId: Long, groupRemoteId: Long): Int

    /** Deletes the user's groups and their accounts; returns the number of rows deleted. */
    open fun deleteByUserId(userId: Long): Int = deleteGroupsByUserId(userId) + deleteAccountsByUserId(userId)

    /** Deletes one group of the user and its accounts. */
    open suspend fun deleteByRemoteId(userId: Long, remoteId: Long) {
        deleteGroupByRemoteId(userId, remoteId)
        deleteAccountsByGroupRemoteId(userId, remoteId)
    }

    open suspend fun insertAll(group: AccountGroupLocalEntity, accounts: List<AccountGroupAccountLocalEntity>) {
        insertGroups(listOf(group))
        insertAccounts(accounts)
    }

    open suspend fun insertAll(groups: List<Pair<AccountGroupLocalEntity, List<AccountGroupAccountLocalEntity>>>) {
        insertGroups(groups.map { it.first })
        insertAccounts(groups.flatMap { it.second })
    }
}
