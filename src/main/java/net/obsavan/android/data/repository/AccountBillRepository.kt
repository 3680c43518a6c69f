package net.obsavan.android.data.repository

import net.obsavan.android.data.model.AccountBillModel
import net.obsavan.android.data.model.SyncStatsModel
import java.io.IOException

/**
 * 口座の引き落とし日と引き落とし方法に関するリポジトリ
 */
interface AccountBillRepository {

    /**
     * 口座の引き落としデータを同期する
     *
     * @param userId ユーザID
     */
    @Throws(IOException::class)
    fun syncRemoteToLocal(userId: Long): SyncStatsModel

    /**
     * 全てのアカウントの引き落としデータを取得する
     */
    suspend fun findAllBillsByUserId(userId: Long): List<AccountBillModel>

    /**
     * 特定のアカウントの引き落としデータを取得する
     */
    suspend fun findBillByAccountId(userId: Long, accountId: Long): AccountBillModel?
}
