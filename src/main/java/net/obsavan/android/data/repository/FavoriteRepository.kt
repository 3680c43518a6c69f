package net.obsavan.android.data.repository

import java.io.IOException
import net.obsavan.android.data.model.FavoriteModel
import net.obsavan.android.data.model.SyncStatsModel
import io.reactivex.Flowable
import io.reactivex.Completable

/**
 * Repository for frequently used entries, mixing blocking local calls, reactive remote calls and
 * one coroutine variant.
 */
interface FavoriteRepository {

    /**
     * リモートリソースのよく使う項目をローカルへ同期する
     *
     * @param modified 同期する日付
     * @param isCleared ローカルデータベースをクリアするかどうかのフラグ
     */
    @Throws(IOException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel

    /**
     * ローカルデータベースに保存された全てのよく使う項目を返す
     *
     * @return よく使う項目のデータモデルのリスト
     */
    fun getItemByUserId(): List<FavoriteModel>

    /**
     * ローカルデータベースに同じ内容のデータが既に在るかどうかを判定する
     *
     * @param mode 種別 ("income", "payment", "transfer")
     * @param amount 金額
     * @param categoryId カテゴリID
     * @param genreId ジャンルID
     * @param fromAccountId 送金元口座ID
     * @param toAccountId 送金先口座ID
     * @param currencyCode 通貨コード
     * @param originalAmount 海外通貨での金額
     * @param placeUid 位置情報識別UID
     * @param imageUrl 画像URL
     * @param comment コメント
     * @return `true` : 同じ内容のデータが存在する, `false` : 存在ない
     */
    fun isSameItemExists(mode: String, amount: Long, categoryId: Long, genreId: Long,
                         fromAccountId: Long, toAccountId: Long, currencyCode: String,
                         originalAmount: Long, placeUid: String?, imageUrl: String?,
                         comment: String?): Boolean

    /**
     * ローカルデータベースへの保存を行う
     *
     * @param model よく使う項目のデータモデル
     */
    fun saveNewItem(model: FavoriteModel)

    /**
     * よく使う項目の表示順を更新する
     */
    fun sortFavorite(params: Map<String, String>): Completable

    /**
     * リモートリソースへのよく使う項目の追加を行う
     */
    fun addFavorite(params: Map<String, String>): Flowable<FavoriteModel>

    /**
     * リモートリソースへのよく使う項目の追加を行う (Kotlin Coroutine 版)
     */
    suspend fun addFavorite2(params: Map<String, String>):FavoriteModel
    /**
     * リモートリソースのよく使う項目の削除を行う
     */
    fun deleteItem(model: FavoriteModel): Completable

    /**
     * リモートリソースのよく使う項目削除取り消しを行う
     *
     * @param remoteId リモートリソースのID (Long)
     */
    fun revertDeleteItem(remoteId: Long)

    /**
     * ローカルデータベースからリモードリソースのIDが [remoteId] となる
     * よく使う項目のデータモデルを取得する
     *
     * @param remoteId リモードリソースのID [remoteId]
     */
    fun getItemByRemoteId(remoteId: Long): FavoriteModel?

    /**
     * レシートIDにひもづくよく使う項目のモデルを取得する
     *
     * @param receiptId レシートID
     * @return よく使う項目のデータモデルのリスト
     */
    fun getItemsByReceiptId(receiptId: Long): List<FavoriteModel>

    /**
     * ローカルデータベースに保存されている全てのよく使う項目を削除する
     */
    fun deleteAllLocalSync()
}
