/*
 * Reads and deletes transfer rules through the remote source: the read is a Single whose blocking
 * call runs on the IO scheduler and converts each rule entity to a model, and the delete reports
 * only whether the response succeeded.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.data.model.TransferRuleModel
import net.obsavan.android.data.repository.TransferRuleRepository
import net.obsavan.android.data.source.remote.TransferRemoteDataSource

/**
 * 連続登録 データ取得実装クラス
 */
class TransferRuleRepositoryImpl(private val remoteDataSource: TransferRemoteDataSource) :
    TransferRuleRepository {

    /**
     * transfer_rule API実行 データ取得
     */
    override fun fetchTransferRule(): Single<List<TransferRuleModel>> {
        return Single.create { emitter: SingleEmitter<List<TransferRuleModel>> ->
            // APIから振替ルールを取得
            val call = remoteDataSource.remoteTransferRule()
            val response = call.execute()
            val entity = if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
            // A failed status and a null body both end as EmptyResponseException through onError;
            // the return keeps onSuccess from also being called.
            if (entity == null) {
                emitter.onError(EmptyResponseException())
                return@create
            }

            val list = ArrayList<TransferRuleModel>()
            for (response in entity.transferRules) {
                list.add(TransferRuleModel.fromEntity(response))
            }

            emitter.onSuccess(list)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * transfer_rule_delete API実行 データ削除
     */
    override fun deleteTransferRule(transferRuleId: Long): Boolean {
        // 削除
        return remoteDataSource.transferRuleDelete(transferRuleId).execute().isSuccessful
    }

    /**
     * Signals that the rule list could not be read, whether the status failed or the body was
     * null.
     */
    class EmptyResponseException : Exception()
}
