/*
 * Reads a user's account bill records (payment date and amount) from the local store and refreshes
 * that store from a remote source. The two read methods query only the local data source and turn
 * each local entity into an AccountBillModel. syncRemoteToLocal makes one blocking remote call
 * with execute(). It converts every remote bill into a local entity stamped with the given userId
 * and passes the whole list to localDataSource.save in one call. The Pair that save returns is
 * read as updates first and inserts second, and it becomes the SyncStatsModel.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException

import net.obsavan.android.data.model.AccountBillModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.AccountBillRepository
import net.obsavan.android.data.source.local.AccountBillLocalDataSource
import net.obsavan.android.data.source.local.entity.AccountBillLocalEntity
import net.obsavan.android.data.source.remote.AccountBillRemoteDataSource
import net.obsavan.android.data.source.remote.entity.AccountBillRemoteEntity

import retrofit2.HttpException

/**
 * 口座引き落とし日情報の Repository 実装クラス
 * （data 層：ローカルとリモートの両方に適用する）
 */
class AccountBillRepositoryImpl(
    private val localDataSource: AccountBillLocalDataSource,
    private val remoteDataSource: AccountBillRemoteDataSource
) : AccountBillRepository {

    /**
     * 引き落とし日情報リモートエンティティをローカルエンティティに変換する
     */
    private fun AccountBillRemoteEntity.AccountBill.toLocalEntity(userId: Long): AccountBillLocalEntity {
        // The first argument is left null, and the remote bill's own id goes in the second, so the
        // two identifiers stay separate; userId comes from the caller, not from the remote entity.
        return AccountBillLocalEntity(
            null,
            this.id,
            userId,
            this.accountId,
            this.onlineAccountId,
            this.paymentDate,
            this.amount
        )
    }

    /**
     * ユーザが保持する引き落とし日情報を全て取得する
     */
    override suspend fun findAllBillsByUserId(userId: Long): List<AccountBillModel> {
        // An empty local result gives an empty list, and no remote call is made.
        return localDataSource.findAllByUserId(userId).map { AccountBillModel.fromLocalEntity(it) }
    }

    /**
     * 指定口座IDの引き落とし日情報を取得する
     */
    override suspend fun findBillByAccountId(userId: Long, accountId: Long): AccountBillModel? {
        // Null from the local lookup for this userId and accountId pair is passed on as null, with
        // no remote fallback.
        val entity = localDataSource.findByAccountId(userId, accountId)
        if(entity != null)
            return AccountBillModel.fromLocalEntity(entity)
        else
            return null
    }

    /**
     * リモートに存在する引き落とし日情報をローカルデータベースに同期する
     */
    override fun syncRemoteToLocal(userId: Long): SyncStatsModel {
        // リモートから一括取得して、ローカルエンティティリストに変換する
        return remoteDataSource.getScheduledBills()
            .execute()
            .let { response ->
                if (response.isSuccessful) {
                    // A success status with no body still throws, so save is never called with
                    // missing data.
                    response.body() ?: throw IOException("response body is null")
                } else {
                    // HTTP errors are thrown as HttpException carrying the response, before the local store
                    // is touched.
                    throw HttpException(response)
                }
            }
            .accountBills
            .map { it.toLocalEntity(userId) }
            .let { localEntities ->
                localDataSource.save(userId, localEntities)
            }.let { result->
                SyncStatsModel(
                    numInserts = result.second,
                    numUpdates = result.first,
                )
            }
    }

}
