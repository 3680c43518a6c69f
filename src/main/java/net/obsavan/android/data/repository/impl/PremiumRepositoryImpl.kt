/*
 * Wraps blocking calls to the premium remote source and turns their response bodies into models.
 * Reads are exposed as RxJava Singles whose body runs only when subscribed, on the subscriber's
 * thread, while the purchase record and status change run directly on the caller's thread. Every
 * response check follows one pattern: an unsuccessful status or a null body becomes an
 * IOException. Requests that carry device details share one map from buildRequestParams, and
 * subscriptionLogSync chains a status post with two reads that are combined into one model.
 */
package net.obsavan.android.data.repository.impl

import android.os.Build
import android.text.TextUtils
import io.reactivex.Single
import io.reactivex.SingleEmitter
import net.obsavan.android.data.model.PremiumItemsModel
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.data.model.PremiumPurchaseModel
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.source.remote.PremiumRemoteDataSource
import java.io.IOException

/**
 * 有料版リポジトリ実装クラス
 */
class PremiumRepositoryImpl(private val remoteDataSource: PremiumRemoteDataSource) :
    PremiumRepository {

    /**
     * Google Playでの有料サービス購入履歴の有無を取得
     */
    override fun fetchCanGoogleTrial(): Single<Boolean> =
        Single.create { emitter: SingleEmitter<Boolean> ->
            // APIから有料サービスの契約状態を取得
            val call = remoteDataSource.subscriptionTier()
            val response = call.execute()
            // An unsuccessful status throws, and a null body from a successful response throws
            // through the elvis; thrown inside Single.create, either reaches the subscriber as an
            // error.
            val entity = if (response.isSuccessful) {
                response.body()
            } else {
                throw IOException()
            } ?: throw IOException()

            // Google Playでの有料サービス購入履歴の有無を返す
            emitter.onSuccess(PremiumModel.canTrialFromEntity(entity))
        }

    /**
     * 有料API情報取得
     */
    override fun fetchPremiumModel(): Single<PremiumModel> {
        // リクエストパラメータ
        val parameters = buildRequestParams()

        // The parameter map is built once when this method is called, so every subscription to the
        // returned Single sends the same values.
        return Single.create { emitter: SingleEmitter<PremiumModel> ->
            // APIから有料版情報を取得
            val call = remoteDataSource.premiumLog(parameters)
            val response = call.execute()
            val entity = if (response.isSuccessful) {
                response.body()
            } else {
                throw IOException()
            } ?: throw IOException()

            emitter.onSuccess(PremiumModel.fromEntity(entity))
        }
    }

    /**
     * リクエストパラメータのMapを生成する
     *
     * @param subscriptionStatus 有料サービスの契約状態
     * @param subscriptionCancelReason ユーザによる申請理由
     */
    private fun buildRequestParams(
        subscriptionStatus: String? = null,
        subscriptionCancelReason: String? = null
    ): Map<String, String> {
        // Device, name, OS and version are always sent; the status and code keys are added only
        // for non-empty values, so a null or empty argument leaves them out of the map.
        return HashMap<String, String>().apply {
            put(DEVICE_KEY, "Android")
            put(NAME_KEY, Build.DEVICE)
            put(OS_KEY, "Android_${android.os.Build.VERSION.RELEASE}")
            put(VERSION_KEY, "4.51.0")

            if (subscriptionStatus != null && !TextUtils.isEmpty(subscriptionStatus)) {
                // 有料サービスの契約状態
                put(STATUS_KEY, subscriptionStatus)
            }

            if (subscriptionCancelReason != null && !TextUtils.isEmpty(subscriptionCancelReason)) {
                // ユーザによる申請理由
                put(CODE_KEY, subscriptionCancelReason)
            }
        }
    }

    /**
     * 有料版プランの料金を取得
     */
    override fun premiumItems(): Single<PremiumItemsModel> =
        Single.create { emitter: SingleEmitter<PremiumItemsModel> ->
            // APIから有料版プランの料金を取得
            val call = remoteDataSource.premiumItems()
            val response = call.execute()
            val entity = if (response.isSuccessful) {
                response.body()
            } else {
                throw IOException()
            } ?: throw IOException()

            // 有料版プランの料金を返す
            emitter.onSuccess(PremiumItemsModel.fromEntity(entity))
        }

    /**
     * 料金支払い記録
     */
    override fun premiumPurchase(
        productId: String, token: String, orderId: String
    ): PremiumPurchaseModel {
        // APIを使って料金の支払い記録を行う
        val call = remoteDataSource.premiumPurchase(productId, token, orderId)
        val response = call.execute()
        // Failures here are thrown straight to the caller as IOException rather than delivered
        // through a Single.
        val entity = if (response.isSuccessful) {
            response.body()
        } else {
            throw IOException()
        } ?: throw IOException()

        // 料金の支払い記録結果を返す
        return PremiumPurchaseModel.fromEntity(entity)
    }

    /**
     * 有料サービスの契約状態変更
     */
    override fun subscriptionLogSync(status: String, reason: String?): PremiumModel {
        // リクエストパラメータ
        val parameters = buildRequestParams(status, reason)

        // APIを使って 有料サービスの契約管理状態を記録・解除する
        val postCall = remoteDataSource.subscriptionProgress(parameters)
        // The status of this post is not inspected, so the method goes on to the two reads below
        // whatever it returns.
        postCall.execute()

        // APIを使って 有料サービスの契約状態を取得
        val idCall = remoteDataSource.subscriptionTier()
        val idResponse = idCall.execute()
        val idEntity = if (idResponse.isSuccessful) {
            idResponse.body()
        } else {
            throw IOException()
        } ?: throw IOException()

        // APIを使って 有料サービスの契約管理状態を取得
        val statusCall = remoteDataSource.subscriptionStatus()
        val statusResponse = statusCall.execute()
        val statusEntity = if (statusResponse.isSuccessful) {
            statusResponse.body()
        } else {
            throw IOException()
        } ?: throw IOException()

        // Both reads must succeed with a body before the tier entity and the status entity are
        // merged into one model.
        return PremiumModel.fromSubscriptionEntity(idEntity, statusEntity)
    }

    companion object {
        // 契約状態
        private const val STATUS_KEY: String = "status"
        // デバイス種別
        private const val DEVICE_KEY: String = "device"
        // OS
        private const val OS_KEY: String = "os"
        // モデル名
        private const val NAME_KEY: String = "name"
        // アプリバージョン
        private const val VERSION_KEY: String = "version"
        // 申請理由
        private const val CODE_KEY: String = "code"
    }
}
