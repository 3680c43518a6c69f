package net.obsavan.android.data.repository

import java.io.File
import java.io.IOException
import java.util.HashMap
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.source.local.entity.DayOfMonthMemoLocalEntity
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemo
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemoRemoteEntity

/**
 * Repository for per-day memos, spanning local entities, remote entities and image upload.
 */
interface DayOfMonthMemoRepository {

    /**
     * 指定期間の日付毎にまとめられる日ごとメモ情報を取得して [HashMap] で返す
     *
     * @param startTime JSON の [java.util.Date] 形式で表される期間開始時のミリ秒時間
     * @param endTime   JSON の [java.util.Date] 形式で表される期間終了時のミリ秒時間
     * @return 日ごとメモ情報を格納した [HashMap]。キーは日付、値はその日付に対するメモ情報
     */
    fun getDayOfMonthMemo(startTime: Long, endTime: Long): HashMap<String, DayOfMonthMemo>

    /**
     * 指定した [remoteId] の [DayOfMonthMemo] インスタンスを返す
     */
    fun findMemoByRemoteId(remoteId: Long): DayOfMonthMemo?

    /**
     * 日ごとメモの画像をアップロードする
     *
     * @param date 日付
     * @param imageFile 画像ファイル
     * @return 更新結果のエンティティ
     */
    @Throws(IOException::class)
    fun uploadImage(date: String, imageFile: File): DayOfMonthMemo

    /**
     * ローカルにおいて日ごとメモ情報を保存する
     *
     * @param dayOfMonthMemoLocalEntity 日ごとメモ情報を内包するデータベースエンティティ [DayOfMonthMemoLocalEntity]
     */
    fun localInsertDayOfMonthMemo(dayOfMonthMemoLocalEntity: DayOfMonthMemoLocalEntity)

    /**
     * ローカルにおいて日ごとメモ情報を更新する
     *
     * @param dayOfMonthMemoLocalEntity 日ごとメモ情報を内包するデータベースエンティティ [DayOfMonthMemoLocalEntity]
     */
    fun localUpdateDayOfMonthMemo(dayOfMonthMemoLocalEntity: DayOfMonthMemoLocalEntity)

    /**
     * リモートリソースの日ごとメモをローカルへ同期する
     *
     * @param modified 同期する日付
     * @param isCleared ローカルデータベースをクリアするかどうかのフラグ
     */
    @Throws(IOException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel

    /**
     * 日ごとメモの画像を更新する
     *
     * @param date 日付
     * @param imageUrls imageUrlの配列
     */
    fun updateDayOfMonthMemoImage(date: String, imageUrls: List<String>? = null): DayOfMonthMemo

    /**
     * 日ごとメモ情報を更新する
     *
     * @param date      日付
     * @param colorId   色ID
     * @param memo      メモ内容
     * @param imageUrls 画像URLのリスト
     * @return 更新結果のエンティティ
     */
    @Throws(IOException::class)
    fun updateDayOfMonthMemo(
        date: String,
        colorId: Int? = null,
        memo: String? = null,
        imageUrls: List<String>? = null
    ): DayOfMonthMemoRemoteEntity

    /**
     * @return 存在フラグを返す
     */
    fun exist(): Boolean

    /**
     * @param endDate 終了日時
     * @return null or endDateまでのカウント
     */
    suspend fun getDayOfMonthMemoToEndCount(endDate: Long): Long?
}
