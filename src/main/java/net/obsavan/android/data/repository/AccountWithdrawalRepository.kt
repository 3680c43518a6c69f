package net.obsavan.android.data.repository

import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.model.AccountWithdrawalModel
import net.obsavan.android.data.model.SyncStatsModel
import java.io.IOException

/**
 * 口座の引き落とし日と引き落とし方法に関するリポジトリ
 */
interface AccountWithdrawalRepository {

    /**
     * 口座の引き落としデータを同期する
     *
     * @param userId ユーザID
     */
    @Throws(IOException::class)
    fun syncRemoteToLocal(
        userId: Long,
        modified: String?,
        isCleared: Boolean
    ): SyncStatsModel

    /**
     * Emits true while the user has at least one withdrawal record.
     */
    fun existsAccountWithdrawals(userId: Long): Flow<Boolean>

    /**
     * 口座の引き落とし日と引き落とし方法をローカルDBへ保存する
     *
     * @param withdrawal 引き落とし情報
     */
    suspend fun saveAccountWithdrawal(userId: Long, withdrawal: AccountWithdrawalModel)

    /**
     * 引き落とし情報を取得する
     *
     * @param accountId 口座ID
     * @return 引き落とし情報
     */
    suspend fun findWithdrawalByAccountId(userId: Long, accountId: Long): AccountWithdrawalModel?

    /**
     * 引き落とし情報を取得する
     */
    suspend fun findAllActiveAccountWithdrawals(userId: Long): List<AccountWithdrawalModel>?

    /**
     * 引き落とし情報を取得する
     *
     * @param accountId 口座ID
     * @return 引き落とし情報
     */
    fun findWithdrawalByAccountIdFlow(userId: Long, accountId: Long): Flow<AccountWithdrawalModel?>

    /**
     * 引き落とし対象の口座IDを取得する
     *
     * @param accountId 口座ID
     * @return 引き落とし対象の口座ID
     */
    suspend fun findLinkedWithdrawalAccountId(userId: Long, accountId: Long): Long?

    /**
     * 手動の引き落としデータを保存する
     *
     * @param model 引き落としデータ
     */
    suspend fun saveManualWithdrawal(userId: Long, model: AccountManualWithdrawalBillModel)

    /**
     * 手動追加の引き落としデータを取得する
     *
     * @param userId    ユーザID
     * @param accountId 口座ID
     * @return 引き落としデータのリスト
     */
    fun findManualWithdrawalsByAccountId(userId: Long, accountId: Long): Flow<List<AccountManualWithdrawalBillModel>>

    /**
     * 手動追加の引き落としデータを取得する
     *
     * @param userId       ユーザID
     * @param withdrawalId 引き落としID
     * @return 引き落としデータ
     */
    suspend fun findManualWithdrawalById(userId: Long, withdrawalId: Long): AccountManualWithdrawalBillModel?

    /**
     * 手動の引き落としデータを削除する
     *
     * @param userId       ユーザID
     * @param withdrawalId 引き落としID
     */
    suspend fun deleteManualWithdrawal(userId: Long, withdrawalId: Long)

    /**
     * Removes every manual withdrawal for the account. A single one is removed with
     * deleteManualWithdrawal.
     */
    suspend fun clearAllManualWithdrawalsByAccountId(userId: Long, accountId: Long)
}
