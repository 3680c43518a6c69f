/*
 * Keeps one user's money history in a local database in step with a remote service and answers
 * queries about it. Most read methods pass the current userId to the local data source and map
 * each entity to MoneyModel, while a few build raw SQL and read the cursor themselves. Sync runs
 * both ways. uploadLocalData sends rows waiting for sync, and then their images, to the server and
 * writes the returned remote ids back. downloadRemoteData pages server records into the local
 * table, merging them by remote id. Read positions for online history are kept in
 * SharedPreferences under keys ending in userId, and the unread counts compare against them.
 * userId is a var read at every call, so changing it redirects all later queries and preference
 * keys.
 */
package net.obsavan.android.data.repository.impl

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.Cursor
import android.text.TextUtils
import accountdb.PlaceLocalDao
import accountdb.SettingStore
import androidx.sqlite.db.SimpleSQLiteQuery
import app.preferences.DateUtils
import app.preferences.RandomStringGenerator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.File
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import io.reactivex.subjects.Subject
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.network.entity.DailyHistory
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.source.local.MoneyLocalDataSource
import net.obsavan.android.data.source.local.entity.MoneyLocalEntity
import net.obsavan.android.data.source.local.entity.PeriodSummary
import net.obsavan.android.data.source.local.entity.PlaceLocalEntity
import net.obsavan.android.data.source.local.utils.MoneyUtils
import net.obsavan.android.data.source.remote.MoneyRemoteDataSource
import net.obsavan.android.data.source.remote.PresignedImageService
import org.joda.time.DateTime
import app.settings.ImageCompressor

/**
 * Suspend methods that wrap their body in withContext(defaultDispatcher) run on IO by default.
 * Every other method runs on the caller's thread, including the ones that call Retrofit execute()
 * and block until the response arrives.
 */
class MoneyRepositoryImpl(
    var userId: Long,
    private val localDataSource: MoneyLocalDataSource,
    private val remoteDataSource: MoneyRemoteDataSource,
    private val placeLocalDataSource: PlaceLocalDao,
    private val prefs: SharedPreferences,
    private val settingLocalDataSource: SettingStore,
    private val presignedImageService: PresignedImageService,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : MoneyRepository {

    override fun existHistory(): Boolean {
        return localDataSource.existHistory(userId)
    }

    /**
     * Single.create runs the query once per subscription on the subscriber's scheduler. An
     * exception thrown inside it reaches subscribers through onError, because RxJava's create
     * routes thrown errors there.
     */
    override fun getMoneyIdsByModeAndPlaceUidAndCategory(
        mode: String,
        type: Int,
        placeUid: String,
        genreId: Long,
        categoryId: Long
    ): Single<List<Long>> = Single.create{
        // Each entity is converted to a MoneyModel only to read its id, so the list keeps the
        // order the data source returned.
        val result = localDataSource.fetchListByModeAndPlaceUidAndCategory(userId, mode, type, placeUid, genreId, categoryId).map { MoneyModel.fromEntity(it) }.map { it.id }
        it.onSuccess(result)
    }

    override fun getMoneyListByDateWithoutBalance(date: String): List<MoneyModel> {
        return localDataSource.fetchListByDateWithoutBalance(userId, date).map { MoneyModel.fromEntity(it) }
    }

    /**
     * Same query as the overload above, but excludeId is also passed through, so the caller can
     * leave one row out.
     */
    override fun getMoneyListByDateWithoutBalance(date: String, excludeId: Long): List<MoneyModel> {
        return localDataSource.fetchListByDateWithoutBalance(userId, date, excludeId).map { MoneyModel.fromEntity(it) }
    }

    /**
     * Passes remoteDeleted = false, so the row's local image files are deleted as well.
     */
    override fun deleteHistory(id: Long) {
        deleteHistory(id, false)
    }

    /**
     * Image files are removed first, and only when remoteDeleted is false. The row is then looked
     * up again by local id. Rows with a positive remote id are removed with deleteByLocalId scoped
     * to userId; any other row is removed by handing the fetched entity to deleteByItem.
     */
    override fun deleteHistory(id: Long, remoteDeleted: Boolean) {
        if (!remoteDeleted) {
            val imagePaths: String? = localDataSource.getHistoryImagePath(userId, id)
            imagePaths?.run {
                // image paths are stored as one comma-joined string, and empty pieces are skipped.
                // For "/x/1.jpg,,/x/2.jpg" exactly two files are deleted. A false return from
                // File.delete is ignored.
                imagePaths.split(",").filter { it.isNotEmpty() }.forEach {
                    File(it).delete()
                }
            }
        }
        // When no row has this id, the database is not touched, although the image files have
        // already been deleted above.
        localDataSource.fetchByLocalId(id)?.run {
            if(remoteId != null && remoteId!! > 0) {
                localDataSource.deleteByLocalId(userId, id)
            } else {
                localDataSource.deleteByItem(this)
            }
        }
    }

    /**
     * This has no withContext wrapper, so it runs on whatever dispatcher the caller uses.
     */
    override suspend fun existHistory(periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean {
        return localDataSource.existHistory(userId, periodFrom, periodTo, calcFlag)
    }

    /**
     * This suspend variant takes no type argument and calls the data source overload without one.
     */
    override suspend fun getMoneyIdsByModeAndPlaceUidAndCategory(
        mode: String,
        placeUid: String,
        genreId: Long,
        categoryId: Long
    ): List<Long> {
        return localDataSource.fetchListByModeAndPlaceUidAndCategory(userId, mode, placeUid, genreId, categoryId)
            .map { MoneyModel.fromEntity(it) }
            .map { it.id }
    }

    /**
     * withContext moves the count query onto defaultDispatcher and returns its Int result to the
     * suspended caller.
     */
    override suspend fun fetchListByToEndWithoutBalanceCount(toMillis: Long): Int = withContext(defaultDispatcher) {
        localDataSource.fetchListByToEndWithoutBalanceCount(userId, toMillis)
    }

    override suspend fun fetchPaymentListByPeriodCount(periodFrom: Long, periodTo: Long): Int = withContext(defaultDispatcher) {
        localDataSource.fetchPaymentListByPeriodCount(userId, periodFrom, periodTo)
    }

    /**
     * Returns null when no row in the range matches; otherwise the single entity is mapped.
     */
    override suspend fun findLatestModified(startDate: Long, endDate: Long): MoneyModel? = withContext(defaultDispatcher) {
        localDataSource.findLatestModifiedInPeriod(userId, startDate, endDate)?.let { MoneyModel.fromEntity(it) }
    }

    /**
     * The result is keyed by item name. An entry survives only if both its joined category and
     * genre are present with active == 1, so a missing or inactive category or genre drops that
     * name from the map.
     */
    override suspend fun findNewestMoneyByItemNames(itemNames: List<String>): Map<String, MoneyModel> {
        val result = localDataSource.findNewestMoneyWithCategoryAndGenreByItemNames(userId, itemNames)

        //カテゴリーとジャンルが有効なものだけを残す
        return result.filter { (_, money) ->
            money.category?.takeIf { it.active == 1 } != null && money.genre?.takeIf { it.active == 1 } != null
        }.mapValues { (_, money) ->
            MoneyModel.fromEntity(money.money)
        }
    }

    /**
     * There are three separate ways to get null: no row, a category that is absent or inactive, or
     * a genre that is absent or inactive. Only a row that passes all three checks is converted.
     */
    override suspend fun findNewestMoneyByLikeName(itemName: String): MoneyModel? {
        val result = localDataSource.findNewestMoneyLikeNameWithCategoryAndGenreByItemName(userId, itemName) ?: return null
        result.category?.takeIf { it.active == 1 } ?: return null
        result.genre?.takeIf { it.active == 1 } ?: return null

        return MoneyModel.fromEntity(result.money)
    }

    /**
     * Returns null when the user has no matching row.
     */
    override fun getActiveOldest(): MoneyModel? {
        return localDataSource.fetchActiveOldest(userId)?.run {
            MoneyModel.fromEntity(this)
        }
    }

    /**
     * 0 is the default when nothing has been read yet. The unread counts below compare against
     * this value.
     */
    override fun getLastReadRemoteId(): Long {
        return prefs.getLong(lastReadMoneyIdKey(), 0)
    }

    /**
     * The count is computed lazily, once per subscription, using the last-read remote id at that
     * moment.
     */
    override fun getUnreadOnlineHistoryCount(): Single<Long> {
        return Single.create { emitUnreadOnlineHistoryCount(it) }
    }

    /**
     * Ids are processed in chunks of 900, so each query binds at most 900 values. That stays below
     * SQLite's default cap of 999 host parameters. For example, 2000 ids run as 900, 900 and 200.
     */
    override fun deleteHistories(deleteIdList: List<Long>) {
        deleteIdList.chunked(900).forEach { list ->
            val paths = localDataSource.getHistoryImagePaths(userId, list)
            // Each row can hold several comma-joined paths. They are flattened into one list, and
            // empty strings are skipped both before and after the split.
            paths.filterNotNull().filter { it.isNotEmpty() }.flatMap { it.split(",") }.forEach { path ->
                if (path.isNotEmpty()) {
                    File(path).delete()
                }
            }
            // The synced delete reports how many rows it affected. If that count differs from the
            // chunk size, the unsynced physical delete runs over the whole chunk. For example, if
            // 7 of 10 ids are handled, all 10 are passed on.
            val deletedMoneyCount = localDataSource.deleteByLocalIdListOfSynced(userId, list)
            if (deletedMoneyCount != list.size) {
                localDataSource.deletePhysicallyByLocalIdListOfUnSynced(userId, list)
            }
        }
    }

    /**
     * Merges a transfer on the server and then replaces the affected local rows with the single
     * merged row the server returns. Local ids of 0 or less count as "no row" and send a null
     * remote id. The call blocks on the network. A failed HTTP status, or a body without money,
     * ends in a plain Exception before any local row is deleted.
     */
    override fun transfer(
        originLocalMoneyId: Long,
        toLocalMoneyId: Long,
        fromAccountId: Long,
        toAccountId: Long,
        fromMoneyIds: List<Long>,
        hh: Int
    ): Long {
        val originRemoteId = if (originLocalMoneyId > 0L) {
            localDataSource.fetchByLocalId(originLocalMoneyId)?.remoteId
        } else {
            null
        }
        val toRemoteId = if (toLocalMoneyId > 0L) {
            localDataSource.fetchByLocalId(toLocalMoneyId)?.remoteId
        } else {
            null
        }
        // An empty list sends null rather than an empty string. Rows without a remote id are
        // dropped. For local ids [5, 6] with remote ids 101 and null, the string is "101".
        val receiptRemoteIds = if (fromMoneyIds.isEmpty()) {
            null
        } else {
            localDataSource.fetchByLocalIds(fromMoneyIds)
                .mapNotNull { it.remoteId }
                .joinToString(",")
        }

        val resp = remoteDataSource.moneyTransferMerge(originRemoteId, toRemoteId, fromAccountId, toAccountId, receiptRemoteIds, null, hh).execute()
        if (!resp.isSuccessful) throw Exception()
        // The merged row is stored with sync = 2, the same value as SYNC_LOCAL.
        return resp.body()?.money?.toLocalEntity()?.apply {
            sync = 2
        }?.run {
            // Local deletes happen only after the server response has been parsed. origin and to
            // ids are passed to deleteByLocalId even when they were 0.
            localDataSource.deleteByLocalId(userId, originLocalMoneyId)
            localDataSource.deleteByLocalId(userId, toLocalMoneyId)
            fromMoneyIds.forEach {
                localDataSource.deleteByLocalId(userId, it)
            }
            // run returns insertItem's Long, and that becomes the method result. The elvis throws
            // when the body, its money or the converted entity is null.
            localDataSource.insertItem(this)
        } ?: throw Exception()
    }

    /**
     * Processes each unsynced row in turn and chooses the request from its state. An inactive row
     * with a remote id is deleted on the server, a row with a remote id is updated with PUT, and
     * any other row is created with POST. On success the server's id, modified time and place are
     * written back. Images are uploaded afterwards. Any IOException or RuntimeException, including
     * a failed !!, stops the whole pass and is only recorded.
     */
    override fun uploadLocalData() {
        try {
            val unSyncItems = localDataSource.fetchUnSyncItems(userId)
            unSyncItems.forEach { entity ->
                val req = if (entity.active!! <= 0 && (entity.remoteId ?: 0) > 0) {
                    remoteDataSource.deleteMoney(entity.mode!!, entity.remoteId!!)
                } else {
                    if ((entity.remoteId ?: 0) > 0) {
                        remoteDataSource.putMoney(entity.mode!!, entity.remoteId!!, entity.toRequestParams())
                    } else {
                        // The only creation path that differs is a "balance" row with a positive
                        // receiptId, which sends isAdjustmentResetType = true. For example, mode
                        // "balance", receiptId 3 and no remote id sends amount_type = diff.
                        if ((entity.receiptId ?: 0) > 0) {
                            if (entity.mode!! == "balance") {
                                remoteDataSource.postMoney(entity.mode!!, entity.toRequestParams(isAdjustmentResetType = true))
                            } else {
                                remoteDataSource.postMoney(entity.mode!!, entity.toRequestParams())
                            }
                        } else {
                            remoteDataSource.postMoney(entity.mode!!, entity.toRequestParams())
                        }
                    }
                }
                // execute() is synchronous, so this loop does one network round trip per row.
                val resp = req.execute()
                val result = if (resp.isSuccessful) {
                    resp.body()
                } else null
                // return@forEach acts as continue. A failed response or an empty body leaves this
                // row untouched and moves on to the next one.
                if (result == null) return@forEach
                if ((entity.id ?: 0) > 0) {
                    // Inside run, id and modified belong to the server's currentMoney.
                    // updateHistory therefore stores the server id and modified time on the local
                    // row entity.id, together with the server place's placeUid.
                    result.currentMoney.run {
                        // MoneyLocalEntityとして更新
                        localDataSource.updateHistory(entity.id!!, id, modified, result.currentPlace?.placeUid)
                    }
                    // result.currentPlaceが存在する場合、同じplaceUidの場所を更新し、なければ追加する
                    result.currentPlace?.let { place ->
                        val local = placeLocalDataSource.selectPlaceByUid(userId.toInt(), place.placeUid)
                        // Places are matched by placeUid within this user. Before storing, "#"
                        // characters are stripped from the phone number, so "03#1234" becomes
                        // "031234"; a null phone number becomes "".
                        if (local == null) {
                            placeLocalDataSource.insertEntity(
                                PlaceLocalEntity(
                                    null,
                                    place.id,
                                    place.placeUid,
                                    userId.toInt(),
                                    place.name,
                                    place.mode,
                                    place.service,
                                    null,
                                    place.tel?.replace("#", "") ?: "",
                                    place.genreId,
                                    place.categoryId,
                                    place.accountId,
                                    place.transferAccountId,
                                    place.count,
                                    place.calcFlag,
                                    place.active,
                                    place.modified,
                                    place.created
                                )
                            )
                        } else {
                            // The existing local place keeps its own primary key. Every other
                            // field is overwritten with the server's values before update writes
                            // it back.
                            local.telephone = place.tel?.replace("#", "") ?: ""
                            local.placeUid = place.placeUid
                            local.name = place.name
                            local.mode = place.mode
                            local.service = place.service
                            local.genreId = place.genreId
                            local.categoryId = place.categoryId
                            local.accountId = place.accountId
                            local.transferAccountId = place.transferAccountId
                            local.count = place.count
                            local.calcFlag = place.calcFlag
                            local.active = place.active
                            local.modified = place.modified
                            local.created = place.created
                            placeLocalDataSource.update(local)
                        }
                    }
                }
            }

            //画像をアップロード
            val imageUploadTarget = localDataSource.fetchUnSyncImage(userId)
            // Only rows whose imagePaths is non-empty are sent. Each one first asks the server for
            // one presigned URL per file.
            imageUploadTarget.filter { !it.imagePaths.isNullOrEmpty() }.forEach { money ->
                val uploadFiles = money.imagePathList
                    .map { File(it) }

                // remoteId!! needs the row to be known to the server; a null value throws and is
                // caught by the outer handler. A failed request or a body without urls skips only
                // this row.
                val presignedUrls = remoteDataSource.presignedUrl(money.remoteId!!, uploadFiles.size).execute().body()?.urls ?: return@forEach
                // 圧縮してアップロード

                for ((index, presign) in presignedUrls.withIndex()) {
                    // Each URL is paired with the file at the same position in uploadFiles.
                    val file = uploadFiles[index]
                    // A compressed copy is written next to the original, so "/a/b/img.jpg" becomes
                    // "/a/b/img_comp1.jpg". That copy is what gets uploaded.
                    val tmpFile = File(file.parentFile, "${file.nameWithoutExtension}_comp1.${file.extension}").apply {
                        ImageCompressor.compress(file, this, 50)
                    }
                    // The finally block removes the compressed copy whether the upload succeeds,
                    // fails or throws.
                    try {
                        // 署名付きURLにアップロード
                        val urlRes = presignedImageService.upload(presign.presignedUrl, tmpFile)

                        // This return leaves the current money row entirely. Its URL list is not
                        // saved and its original files are kept, even if earlier files of the same
                        // row were already uploaded.
                        if (!urlRes.isSuccessful) {
                            //画像のアップロードに失敗した場合はキャンセル
                            return@forEach
                        }
                    } finally {
                        tmpFile.delete()
                    }
                }

                //ローカルに画像URLを保存
                val urls = (money.imageUrlList + presignedUrls.map { it.imageUrl }).joinToString(",")
                // New image URLs are appended after the row's existing imageUrlList and saved as
                // one comma-joined string, together with a fresh timestamp.
                localDataSource.updateHistoryImage(money.id!!, DateUtils.convertTimeToFullString(System.currentTimeMillis()), urls)

                //画像をクリア
                uploadFiles.forEach {
                    it.delete()
                }
            }
        } catch (ex: IOException) {
            // Errors are recorded to Crashlytics and swallowed, so callers cannot tell whether the
            // upload finished.
            FirebaseCrashlytics.getInstance().recordException(ex)
        } catch (ex: RuntimeException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Returns the full joined history rows as an open Cursor. The caller owns the cursor and has
     * to close it.
     */
    override fun getHistory(selection: String, selectionArgs: Array<String>, limitAmountSelection: String, sortOrder: String): Cursor {
        val query = buildHistoryQuery("*", selection, selectionArgs, limitAmountSelection, sortOrder)
        return localDataSource.getHistory(query)
    }

    /**
     * Uses the same row set as getHistory but returns one aggregate row. It has income and payment
     * columns, and each is NULL when no row of that mode matches, since SQL SUM over no rows gives
     * NULL.
     */
    override fun getHistoryTotal(selection: String, selectionArgs: Array<String>, limitAmountSelection: String): Cursor? {
        val query = buildHistoryQuery(
            "sum(case when mode = 'income' then amount end) as 'income', sum(case when mode = 'payment' then amount end) as 'payment'",
            selection, selectionArgs, limitAmountSelection, null
        )
        return localDataSource.getHistory(query)
    }

    /**
     * Reads only the place column of each joined row. cursor.use closes the cursor even if reading
     * throws. Null places are dropped, so the result is never null despite the nullable return
     * type.
     */
    override fun getSyncWaitingPlaces(
        selection: String,
        selectionArgs: Array<String>,
        limitAmountSelection: String,
        sortOrder: String
    ): List<String?>? {
        val query = buildHistoryQuery("*", selection, selectionArgs, limitAmountSelection, sortOrder)
        val cursor: Cursor = localDataSource.getHistory(query)
        val places = mutableListOf<String?>()
        cursor.use {
            while (it.moveToNext()) {
                val index = it.getColumnIndexOrThrow("place")
                val place = it.getString(index)
                places.add(place)
            }
        }
        return places.filterNotNull()
    }

    override fun getCalendarTotalPayment(date: String): Double {
        return localDataSource.getTotalDayAmount(userId, date, "payment", 0)
    }

    /**
     * categoryId -1 means "no category filter" and falls back to the all-payments total for the
     * day.
     */
    override fun getCalendarTotalPaymentWithCategory(date: String, categoryId: Long): Double {
        if (categoryId != -1L) {
            return localDataSource.getTotalDayAmountWithCategory(userId, date, "payment", 0, categoryId)
        }

        return localDataSource.getTotalDayAmount(userId, date, "payment", 0)
    }

    override fun getMoneyCountByGenreId(genreId: Long, minDate: Long, maxDate: Long, categoryId: Int): Int{
        return localDataSource.getMoneyCountByGenreId(userId, genreId, minDate, maxDate, categoryId)
    }

    override fun getTotalDiffAmount(periodFrom: Long, periodTo: Long, calcFlag: Int): Double {
        return localDataSource.getTotalDiffAmount(userId, periodFrom, periodTo, calcFlag)
    }

    /**
     * Sums payment, income and transfer per local calendar day. date is stored in milliseconds, so
     * it is divided by 1000 before SQLite's localtime conversion. Balance rows, rows with
     * calc_flag 0 or less and inactive rows are excluded. When categoryId is not -1, only payment
     * is restricted to that category, and only payment is read back.
     */
    override fun getDailyHistoryList(dateFrom: Long, dateTo: Long, categoryId: Long): HashMap<String, DailyHistory> {
        val sql = "SELECT SUM(CASE WHEN mode = 'payment' ${if (categoryId != -1L) "AND category_id = ${categoryId} " else ""} THEN amount END) AS 'payment', SUM(CASE WHEN mode = 'income' THEN amount END) AS 'income', SUM(CASE WHEN mode = 'transfer' THEN amount END) AS 'transfer', date as 'date' FROM users_money WHERE user_id = $userId AND date >= $dateFrom AND date <= $dateTo AND mode != 'balance' AND calc_flag > 0 AND active > 0 GROUP BY date(date / 1000, 'unixepoch', 'localtime')"
        val result = HashMap<String, DailyHistory>()
        localDataSource.getHistory(SimpleSQLiteQuery(sql)).use {
            if (it.moveToFirst()) {
                do {
                    val history = DailyHistory()
                    if (categoryId == -1L) {
                        // Each sum comes back as a string or as null. A null sum, meaning no rows
                        // of that mode that day, leaves DailyHistory's default value in place.
                        it.getString(it.getColumnIndex("payment"))?.let { p ->
                            history.payment = p.toDouble()
                        }
                        it.getString(it.getColumnIndex("income"))?.let { i ->
                            history.income = i.toDouble()
                        }
                        it.getString(it.getColumnIndex("transfer"))?.let { t ->
                            history.transfer = t.toDouble()
                        }
                    } else {
                        it.getString(it.getColumnIndex("payment"))?.let { p ->
                            history.payment = p.toDouble()
                        }
                    }
                    // SQLite returns the bare date column from one row of each group. The map key
                    // is that value formatted by DateUtils. !! throws if the formatter returns
                    // null.
                    result[DateUtils.formatDate(it.getLong(it.getColumnIndex("date")))!!] = history
                } while (it.moveToNext())
            }
        }
        return result
    }

    /**
     * First clears local rows according to syncType and counts them as deletes. It then pulls
     * server records in pages of 1000 by offset and merges or inserts each page. For example, 2350
     * records arrive as pages of 1000, 1000 and 350, and the third, short page ends the loop. A
     * failed page throws, leaving progressSubject without onComplete.
     */
    override fun downloadRemoteData(modified: String, syncType: MoneyUtils.SyncType, progressSubject: Subject<Int>): SyncStatsModel {
        val stats = SyncStatsModel()

        // NORMAL deletes nothing, CLEAR deletes all of this user's rows, and LOGIN deletes only
        // the synced rows. Whatever count the data source returns is added to numDeletes.
        stats.numDeletes += when (syncType) {
            MoneyUtils.SyncType.NORMAL -> 0
            MoneyUtils.SyncType.CLEAR -> {
                localDataSource.deleteByUserId(userId)
            }
            MoneyUtils.SyncType.LOGIN -> localDataSource.deleteSyncedByUserId(userId)
        }

        var page = 0
        val limit = 1000
        progressSubject.onNext(0)
        while (true) {
            val resp = remoteDataSource.remoteSyncMoney(modified, limit, page * limit).execute()
            // A failed response, or a body without moneys, throws a plain Exception and stops the
            // sync midway. Pages stored before that stay in the database.
            val moneys = (if (resp.isSuccessful) resp else null)?.body()?.moneys ?: throw Exception()
            val size = moneys.size
            // Records are keyed by remote id; if a page repeated an id, the later record would
            // win.
            val remoteMoneys = moneys.associateBy { it.id }.toMutableMap()
            // Merging by remote id runs only when syncType.isNormal is true. After CLEAR or LOGIN
            // every record in the page is inserted without this lookup.
            if (syncType.isNormal) {
                val updateTargets = mutableListOf<MoneyLocalEntity>()

                val remoteIdList = remoteMoneys.keys.toList()
                // A page holds at most 1000 ids, so two lookups of at most 500 cover it. For
                // example, 800 ids are looked up as 500 and then 300.
                val locals = if (remoteIdList.size > 500) {
                    localDataSource.fetchByRemoteIds(userId, remoteIdList.take(500)) +
                        localDataSource.fetchByRemoteIds(userId, remoteIdList.drop(500))
                } else {
                    localDataSource.fetchByRemoteIds(userId, remoteIdList)
                }

                locals.forEach { local ->
                    if (local.sync != SYNC_LOCAL) {
                        val item = remoteMoneys[local.remoteId]
                        if (item != null) {
                            // The server record replaces the local row but keeps its local id and
                            // its local imagePath and imagePaths, so files already on disk stay
                            // attached.
                            val localEntity = item.toLocalEntity()
                            localEntity.also {
                                it.id = local.id
                                it.imagePath = local.imagePath
                                it.imagePaths = local.imagePaths
                            }.run {
                                updateTargets.add(this)
                            }
                        } else {
                            // A local row returned for a remote id missing from this page is
                            // recorded to Crashlytics instead of throwing.
                            FirebaseCrashlytics.getInstance().recordException(Throwable("Money is null With remoteId: userId: ${userId}, remoteId: ${local.remoteId}"))
                        }
                    }
                    // Every matched remote id is removed, whether it was updated or skipped as
                    // pending. This keeps pending rows from being inserted a second time below.
                    remoteMoneys.remove(local.remoteId)
                }

                stats.numUpdates += localDataSource.updateItems(updateTargets)
            }
            val items = remoteMoneys.values.toList().map { it.toLocalEntity() }
            val inserts = localDataSource.insertItems(items)

            stats.numInserts += inserts.size
            page++
            progressSubject.onNext(stats.numInserts + stats.numUpdates)
            // Stops on the first page shorter than limit. If the total is an exact multiple, such
            // as 2000, one more request returns 0 records and ends the loop.
            if (size != limit) {
                //データがLimit数(1ページあたりの数)より小さい場合ループを抜ける
                progressSubject.onComplete()
                // After the last page, rows removed by the duplicate-hash cleanup are subtracted
                // from the insert count.
                stats.numInserts -= localDataSource.deleteSameHashItems()
                return stats
            }
        }
    }

    /**
     * Clears synced local rows together with the last-read and previous-last-read markers. The
     * badge marker is not removed here.
     */
    override fun deleteAllSyncedLocalSync() {
        localDataSource.deleteSyncedByUserId(userId)
        prefs.edit().remove(lastReadMoneyIdKey()).apply()
        prefs.edit().remove(prevLastReadMoneyIdKey()).apply()
    }

    override fun getUncategorizedPlaceSetOnlineHistoryCount(): Single<Int> {
        // Counts are computed at subscription time from the current last-read remote id.
        return Single.create { emitUncategorizedPlaceSetCount(it) }
    }

    override fun deleteSameHashItems() {
        localDataSource.deleteSameHashItems()
    }

    override fun getUncategorizedOnlineHistoryCount(): Single<Int> {
        return Single.create { emitUncategorizedOnlineHistoryCount(it) }
    }

    override fun getNotificationHistory(date: Long, amount: Double, period: Long): MoneyModel? {
        return localDataSource.fetchForNotification(userId, date, amount, period)?.let { MoneyModel.fromEntity(it) }
    }

    override fun getRecentPaymentItemListInJava(limit: Int): List<MoneyModel> {
        return localDataSource.fetchRecentList(userId, "payment", limit).map { MoneyModel.fromEntity(it) }
    }

    override fun getBadgeLastReadRemoteId(): Long {
        return prefs.getLong(badgeLastReadMoneyIdKey(), 0)
    }

    override fun getBadgeUnreadOnlineHistoryCount(): Single<Long> = Single.create { emitBadgeUnreadOnlineHistoryCount(it) }

    /**
     * Both lookups fetch rows sharing a receipt id and differ only in the third argument, 0 here
     * and Int.MIN_VALUE in the favorite variant.
     */
    override fun getSameIdItem(receiptId: Long): List<MoneyModel> =
        localDataSource.fetchByReceiptId(userId, receiptId, 0).map { MoneyModel.fromEntity(it) }

    override fun getSameIdItemForFavorite(receiptId: Long): List<MoneyModel> {
        return localDataSource.fetchByReceiptId(userId, receiptId, Int.MIN_VALUE).map { MoneyModel.fromEntity(it) }
    }

    override fun getItemByLocalId(id: Long): MoneyModel? {
        return localDataSource.fetchByLocalId(id)?.let { MoneyModel.fromEntity(it) }
    }

    /**
     * Converts the row through the data source and stamps it with the current time.
     */
    override fun updateToBalance(id: Long) {
        val nowDateTimeString = DateUtils.convertTimeToFullString(System.currentTimeMillis())
        localDataSource.updateToBalance(id, nowDateTimeString)
    }

    /**
     * Moves the badge marker to the newest online-history remote id. This is done only in
     * preferences, without a server call.
     */
    override fun updateBadgeLastReadRemoteId(): Completable = Completable.create { emitUpdateBadgeLastReadRemoteId(it) }

    /**
     * Blocks on the network and stores the server's read position as the last-read marker. The
     * badge marker is set from it only while the badge marker is still 0, so an existing badge
     * position is left alone. A failed response or a missing readMoney throws IOException.
     */
    override fun syncLastReadRemoteIdToLocal() {
        val resp = remoteDataSource.getMoneyRead().execute()
        if (resp.isSuccessful) {
            val readMoney = resp.body()?.readMoney ?: throw IOException()
            prefs.edit().putLong(lastReadMoneyIdKey(), readMoney.moneyId).apply()
            if (getBadgeLastReadRemoteId() == 0L) {
                prefs.edit().putLong(badgeLastReadMoneyIdKey(), readMoney.moneyId).apply()
            }
        } else {
            throw IOException()
        }
    }

    override fun undoReadOnlineHistory(): Completable = Completable.create { emitUndoReadOnlineHistory(it) }

    override fun readAllOnlineHistory(): Completable = Completable.create { emitReadAllOnlineHistory(it) }

    /**
     * Does nothing when the row is missing or has no remote id. The local row is deleted only
     * after the server accepts the delete; a failed response throws and leaves the local row in
     * place.
     */
    override fun cancelTransfer(id: Long) {
        localDataSource.fetchByLocalId(id)?.remoteId?.run {
            val drawableBoxResp = remoteDataSource.moneyTransferDelete(this).execute()
            if (drawableBoxResp.isSuccessful) {
                localDataSource.deleteByLocalId(userId, id)
            } else {
                throw Exception()
            }
        }

    }

    override suspend fun getHistoryCountByCategoryIdInPeriod(categoryId: Long, periodFrom: Long, periodTo: Long): Int {
        return localDataSource.getHistoryCountByCategoryIdInPeriod(userId, categoryId, periodFrom, periodTo)
    }

    /**
     * Runs on defaultDispatcher; the Deprecated variant below calls its own data source method on
     * the caller's thread.
     */
    override suspend fun getTotalAmountByCategoryIdsOrGenreIds(
        categoryIds: List<Long>,
        genreIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        categoryId: Int
    ): Double = withContext(defaultDispatcher) {
        localDataSource.getTotalAmountByCategoryIdsOrGenreIds(userId, categoryIds, genreIds, periodFrom, periodTo, categoryId)
    }

    override fun getTotalAmountByCategoryIdsOrGenreIdsDeprecated(
        categoryIds: List<Long>,
        genreIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        categoryId: Int
    ): Double {
        return localDataSource.getTotalAmountByCategoryIdsOrGenreIdsDeprecated(userId, categoryIds, genreIds, periodFrom, periodTo, categoryId)
    }

    override fun getTotalActivePaymentAmountByCategoryIdDeprecated(
        categoryId: Long,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Double {
        // The single category id is wrapped in a one-element list so that the list-based query can
        // be reused.
        return localDataSource.getTotalActivePaymentAmountByCategoryIdDeprecated(userId, listOf(categoryId), periodFrom, periodTo, calcFlag)
    }

    override fun getTotalActiveIncomeAmountByCategoryId(
        categoryId: Long,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Double {
        return localDataSource.getTotalActiveIncomeAmountByCategoryId(userId, listOf(categoryId), periodFrom, periodTo, calcFlag)
    }

    override suspend fun getHistoryCountByGenreNamesInPeriod(
        genreNames: List<String>,
        periodFrom: Long,
        periodTo: Long
    ): Int {
        return localDataSource.getHistoryCountByGenreNamesInPeriod(userId, genreNames, periodFrom, periodTo)
    }

    override suspend fun getTotalActivePaymentAmountByCategoryIds(
        categoryIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Double = withContext(defaultDispatcher) {
        localDataSource.getTotalActivePaymentAmountByCategoryIds(userId, categoryIds, periodFrom, periodTo, calcFlag)
    }

    override fun existHistoryByFromOrToAccountIds(
        accountIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Boolean {
        return localDataSource.existHistoryByFromOrToAccount(userId, accountIds, periodFrom, periodTo, calcFlag)
    }

    override suspend fun getTotalAmount(
        periodFrom: Long,
        periodTo: Long,
        mode: String,
        calcFlag: Int
    ): Double = withContext(defaultDispatcher) {
        localDataSource.getTotalAmount(userId, periodFrom, periodTo, mode, calcFlag)
    }

    /**
     * exceptModes is handed through unchanged. The single-account variants wrap the id in listOf
     * to share the list query.
     */
    override fun getTotalAmountByFromAccountId(
        accountId: Long,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int,
        exceptModes: Array<String>
    ): Double {
        return localDataSource.getTotalAmountByFromAccount(userId, listOf(accountId), periodFrom, periodTo, calcFlag, exceptModes)
    }

    override fun getTotalAmountByFromAccountIds(
        accountIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int,
        exceptModes: Array<String>
    ): Double = localDataSource.getTotalAmountByFromAccount(userId, accountIds, periodFrom, periodTo, calcFlag, exceptModes)

    override fun getTotalAmountByToAccountId(
        accountId: Long,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int,
        exceptModes: Array<String>
    ): Double {
        return localDataSource.getTotalAmountByToAccount(userId, listOf(accountId), periodFrom, periodTo, calcFlag, exceptModes)
    }

    override fun getTotalAmountByToAccountIds(
        accountIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int,
        exceptModes: Array<String>
    ): Double = localDataSource.getTotalAmountByToAccount(userId, accountIds, periodFrom, periodTo, calcFlag, exceptModes)

    override fun getTotalAmountDeprecated(
        periodFrom: Long,
        periodTo: Long,
        mode: String,
        calcFlag: Int
    ): Double {
        return localDataSource.getTotalAmountDeprecated(userId, periodFrom, periodTo, mode, calcFlag)
    }

    /**
     * calcFlag is a Long here, unlike the Int calcFlag of the period-based totals.
     */
    override fun getTotalAmountByAccountId(
        accountId: Long,
        calcFlag: Long
    ): Double {
        return localDataSource.getTotalAmountByAccount(userId, accountId, calcFlag)
    }

    override fun getTotalAmountByAccountGroup(
        accountIds: List<Long>,
        calcFlag: Long
    ) = localDataSource.getTotalAmountByAccountGroup(userId, accountIds, calcFlag)

    override fun getTotalAmountByGenreId(
        genreId: Long,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Double {
        return localDataSource.getTotalAmountByGenreIds(userId, listOf(genreId), periodFrom, periodTo, calcFlag)
    }

    override fun getMoneyListByAccountId(
        accountId: Long,
        periodFrom: Long,
        periodTo: Long
    ): List<MoneyModel> {
        return localDataSource.fetchListByAccountId(accountId, userId, periodFrom, periodTo).map { MoneyModel.fromEntity(it) }
    }

    override fun getMoneyListByAccountIds(accountIds: List<Long>, periodFrom: Long, periodTo: Long): List<MoneyModel> =
        localDataSource.fetchListByAccountIds(accountIds, userId, periodFrom, periodTo).map { MoneyModel.fromEntity(it) }

    override fun getMoneyListByPeriod(periodFrom: Long, periodTo: Long): List<MoneyModel> {
        return localDataSource.fetchListByByPeriod(userId, periodFrom, periodTo).map { MoneyModel.fromEntity(it) }
    }

    override fun getMoneyListOfDaysByAccountId(
        accountId: Long,
        periodFrom: Long,
        periodTo: Long
    ) = localDataSource.fetchListObMonthByAccountId(accountId, userId, periodFrom, periodTo)

    /**
     * True when at least one row is counted as waiting for sync.
     */
    override fun hasSyncWait(): Boolean {
        return localDataSource.getSyncWaitItemCount(userId) > 0
    }

    override suspend fun getSyncWaitItemCount(): Int = withContext(defaultDispatcher) {
        localDataSource.getSyncWaitItemCount(userId)
    }

    override fun hasReceiptItems(): Boolean {
        return localDataSource.fetchReceiptCount(userId) > 0
    }

    override suspend fun getMoneyListWithoutOnlineHistory(): List<MoneyModel> = withContext(defaultDispatcher) {
        localDataSource.fetchListWithoutOnlineHistory(userId).map { MoneyModel.fromEntity(it) }
    }

    override fun getMoneyListWithoutOnlineHistoryDeprecated(): List<MoneyModel> {
        return localDataSource.fetchListWithoutOnlineHistoryDeprecated(userId).map { MoneyModel.fromEntity(it) }
    }

    /**
     * Distinguishes "no rows at all", which returns null, from rows that sum to zero. A null
     * amount counts as 0. For example, [100, null, 50] gives 150.0 and [] gives null.
     */
    override fun getNullableTotalAmount(periodFrom: Long, periodTo: Long, mode: String, calcFlag: Int): Double? {
        val amounts = localDataSource.getAmountList(userId, periodFrom, periodTo, mode, calcFlag).map { it.amount }
        if (amounts.isEmpty()) {
            return null
        }
        return amounts.sumOf { it?.toDouble() ?: 0.0 }
    }

    override fun getOldest(): MoneyModel? {
        return localDataSource.fetchOldest(userId)?.run {
            MoneyModel.fromEntity(this)
        }
    }

    override fun getOldestByAccountId(id: Long): MoneyModel? {
        return localDataSource.fetchOldestByAccountId(userId, id)?.run {
            MoneyModel.fromEntity(this)
        }
    }

    override fun getOldestByAccountIds(accountIds: List<Long>): MoneyModel? {
        return localDataSource.fetchOldestByAccountIds(userId, accountIds)?.run {
            MoneyModel.fromEntity(this)
        }
    }

    override fun getLatest(): MoneyModel? {
        return localDataSource.fetchLatest(userId)?.run {
            MoneyModel.fromEntity(this)
        }
    }

    /**
     * Passes the current last-read remote id and 5000 to the data source and maps the single
     * result, if any.
     */
    override suspend fun getLatestUnreadOnlineIncomeHistory(): MoneyModel? {
        val readRemoteId: Long = getLastReadRemoteId()
        return localDataSource.getLatestUnreadOnlineIncomeHistory(userId, readRemoteId, 5000)?.let {
            MoneyModel.fromEntity(it)
        }
    }

    /**
     * Synchronous twin of getBadgeUnreadOnlineHistoryCount, for callers that are not using Rx.
     */
    override fun getBadgeUnreadOnlineHistoryCountSync(): Long {
        val badgeReadMoneyId = getBadgeLastReadRemoteId()
        return localDataSource.getUnreadOnlineHistoryCount(userId, badgeReadMoneyId)
    }

    override fun getOverTenThousandOnlineHistoryCount(): Single<Int> = Single.create { emitOverTenThousandOnlineHistoryCount(it) }

    override fun getTotalAmountByCategoryIds(
        categoryIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Double = localDataSource.getTotalAmountByCategoryId(userId, categoryIds, periodFrom, periodTo, calcFlag)

    override fun existHistoryByCategoryIdsOrGenreIds(
        categoryIds: List<Long>,
        genreIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Boolean {
        return localDataSource.existHistoryByCategoryIdsOrGenreIds(userId, categoryIds, genreIds, periodFrom, periodTo, calcFlag)
    }

    override fun existHistoryByFromAndToAccountIds(
        accountIds: List<Long>,
        periodFrom: Long,
        periodTo: Long,
        calcFlag: Int
    ): Boolean {
        return localDataSource.existHistoryByFromAndToAccount(userId, accountIds, periodFrom, periodTo, calcFlag)
    }

    /**
     * The aggregate query always yields exactly one row, so moveToFirst succeeds. The value is
     * read from the income_total alias.
     */
    override fun getTotalIncome(calcFlag: Int, payStartDate: Long, payEndDate: Long): Double =
        localDataSource.getHistory(SimpleSQLiteQuery(buildIncomeTotalQuery(true, calcFlag, payStartDate, payEndDate))).use {
            it.moveToFirst()
            it.getDouble(it.getColumnIndex("income_total"))
        }

    /**
     * buildIncomeTotalQuery with false swaps SUM for COUNT but keeps the alias income_total, so
     * the same column name is read.
     */
    override fun getTotalIncomeCount(calcFlag: Int, payStartDate: Long, payEndDate: Long): Int =
        localDataSource.getHistory(SimpleSQLiteQuery(buildIncomeTotalQuery(false, calcFlag, payStartDate, payEndDate))).use {
            it.moveToFirst()
            it.getInt(it.getColumnIndex("income_total"))
        }

    override fun isAggregateUsed(): Boolean {
        return localDataSource.isAggregateUsed(userId)
    }

    override suspend fun getRecentPaymentItemList(limit: Int): Flow<List<MoneyModel>?> =
        flow { emit(localDataSource.fetchRecentList(userId, "payment", limit).map { MoneyModel.fromEntity(it) }) }.flowOn(defaultDispatcher)

    /**
     * The query covers every row of the user, whatever its mode, active state or calc_flag.
     */
    override fun getOldestHistoryDate(): Long {
        val sql = "SELECT MIN(date) AS date FROM users_money WHERE user_id = $userId "
        // Start of today is used when the query returns no row or when MIN(date) is null, as it
        // is when the user has no rows.
        var date = DateUtils.toStartOfDay(DateTime()).toDate().time
        localDataSource.getHistory(SimpleSQLiteQuery(sql)).use {
            if (it.moveToFirst() && !it.isNull(it.getColumnIndex("date"))) {
                date = it.getLong(it.getColumnIndex("date"))
            }
        }
        return date
    }

    /**
     * The flow emits exactly one summary, computed on defaultDispatcher when it is collected.
     */
    override fun getPeriodSummaryByNameAndDateRange(
        name: String?,
        worksheetFieldName: String?,
        dateFrom: Long,
        dateTo: Long,
        mode: String
    ): Flow<PeriodSummary> {
        return flow { emit(localDataSource.getPeriodSummaryByNameAndDateRange(userId, name, worksheetFieldName, dateFrom, dateTo, mode)) }.flowOn(defaultDispatcher)
    }

    /**
     * Builds an entity from the listed ContentValues keys. A missing key gives null, because
     * getAsLong and getAsString return null for absent keys. The value named calcFlg goes into
     * sync, as 1 when a category was entered and 2 otherwise. calcFlag itself is not set.
     */
    override fun saveNewItem(values: ContentValues, isCategoryEntered: Boolean) {
        val remoteId = values.getAsLong("remote_id")
        val mode = values.getAsString("mode")
        val date = values.getAsLong("date")
        val currencyCode = values.getAsString("currency_code")
        val fromAccountId = values.getAsLong("from_account_id")
        val toAccountId = values.getAsLong("to_account_id")
        val amount = values.getAsLong("amount")
        val originalAmount = values.getAsLong("original_amount")
        val hash = values.getAsString("hash")
        val calcFlg = if (isCategoryEntered) 1 else 2
        val nowDateTimeString = DateUtils.convertTimeToFullString(Date().time)
        val entity = MoneyLocalEntity(
            remoteId = remoteId,
            userId = userId,
            date = date,
            mode = mode,
            fromAccountId = fromAccountId,
            toAccountId = toAccountId,
            amount = amount,
            originalAmount = originalAmount,
            hash = hash,
            currencyCode = currencyCode,
            active = 1,
            sync = calcFlg,
            created = nowDateTimeString
        )
        localDataSource.insertItem(entity)
    }

    /**
     * Creates a row from ContentValues with a newly generated per-user hash. It is stored as
     * ACTIVE with sync SYNC_LOCAL, the state that downloadRemoteData leaves untouched. Returns
     * whatever insertItem returns.
     */
    override fun saveNewHistory(values: ContentValues): Long {
        val mode = values.getAsString("mode")
        val date = values.getAsLong("date")
        val hh = values.getAsInteger("hh")
        val currencyCode = values.getAsString("currency_code")
        val amount = values.getAsLong("amount")
        val originalAmount = values.getAsLong("original_amount")
        val categoryId = values.getAsLong("category_id")
        val genreId = values.getAsLong("genre_id")
        val fromAccountId = values.getAsLong("from_account_id")
        val toAccountId = values.getAsLong("to_account_id")
        val placeUid = values.getAsString("place_uid")
        val place = values.getAsString("place")
        val tel = values.getAsString("tel")
        val imageUrl = values.getAsString("image_url")
        val imageUrls = values.getAsString("image_urls")
        val imagePath = values.getAsString("image_path")
        val imagePaths = values.getAsString("image_paths")
        val calcFlg = values.getAsInteger("calc_flag")
        val comment = values.getAsString("comment")
        val name = values.getAsString("name")
        val receiptId = values.getAsLong("receipt_id")
        // The hash is generated before insertion, so each new row gets a hash unused by this user
        // at that moment.
        val hash = generateUniqueHash()
        val nowDateTimeString = DateUtils.convertTimeToFullString(Date().time)
        val receiptJson = values.getAsString("receipt_json")
        val entity = MoneyLocalEntity(
            userId = userId,
            date = date,
            mode = mode,
            categoryId = categoryId,
            genreId = genreId,
            fromAccountId = fromAccountId,
            toAccountId = toAccountId,
            receiptId = receiptId,
            placeUid = placeUid,
            place = place,
            telephone = tel,
            amount = amount,
            originalAmount = originalAmount,
            name = name,
            comment = comment,
            hh = hh,
            hash = hash,
            calcFlag = calcFlg,
            imageUrl = imageUrl,
            imageUrls = imageUrls,
            imagePath = imagePath,
            imagePaths = imagePaths,
            currencyCode = currencyCode,
            active = ACTIVE,
            sync = SYNC_LOCAL,
            created = nowDateTimeString,
            receiptJson = receiptJson
        )
        return localDataSource.insertItem(entity)
    }

    /**
     * Every listed column is overwritten, and keys absent from values become null. The row is also
     * reset to ACTIVE with sync SYNC_LOCAL and given a fresh modified time.
     */
    override fun updateHistory(values: ContentValues, id: Long) {
        localDataSource.updateHistory(
            id = id,
            mode = values.getAsString("mode"),
            date = values.getAsLong("date"),
            hh = values.getAsInteger("hh"),
            currencyCode = values.getAsString("currency_code"),
            amount = values.getAsLong("amount"),
            originalAmount = values.getAsLong("original_amount"),
            categoryId = values.getAsLong("category_id"),
            genreId = values.getAsLong("genre_id"),
            fromAccountId = values.getAsLong("from_account_id"),
            toAccountId = values.getAsLong("to_account_id"),
            placeUid = values.getAsString("place_uid"),
            place = values.getAsString("place"),
            tel = values.getAsString("tel"),
            imageUrl = values.getAsString("image_url"),
            imageUrls = values.getAsString("image_urls"),
            imagePath = values.getAsString("image_path"),
            imagePaths = values.getAsString("image_paths"),
            calcFlag = values.getAsInteger("calc_flag"),
            comment = values.getAsString("comment"),
            name = values.getAsString("name"),
            receiptId = values.getAsLong("receipt_id"),
            active = ACTIVE,
            sync = SYNC_LOCAL,
            modified = DateUtils.convertTimeToFullString(Date().time)
        )
    }

    /**
     * Hands the old and new account ids and the current time to updateFromAccount unchanged.
     */
    override fun updateFromAccount(oldAccount: Long, newAccount: Long) {
        val nowDateTimeString = DateUtils.convertTimeToFullString(System.currentTimeMillis())
        localDataSource.updateFromAccount(oldAccount, newAccount, nowDateTimeString)
    }

    /**
     * With a genreId, both category and genre are updated; without one, only the category is. Ids
     * are sent in chunks of 900, and the list chunked builds from the lambda results is discarded.
     */
    override fun bulkUpdateCategory(moneyIdList: MutableList<Long?>, categoryId: Long, genreId: Long?) {
        val nowDateTimeString = DateUtils.convertTimeToFullString(System.currentTimeMillis())
        genreId?.run {
            moneyIdList.chunked(900) {
                localDataSource.bulkUpdateHistoryCategoryAndGenre(categoryId, genreId, nowDateTimeString, it)
            }
        } ?: run {
            moneyIdList.chunked(900) {
                localDataSource.bulkUpdateHistoryCategory(categoryId, nowDateTimeString, it)
            }
        }
    }

    /**
     * The whole id list goes to a single call together with the current time.
     */
    override fun bulkUpdateCalcFlag(moneyIdList: MutableList<Long?>, calcFlag: Long) {
        val nowDateTimeString = DateUtils.convertTimeToFullString(System.currentTimeMillis())
        localDataSource.balkUpdateHistoryCalcFlag(calcFlag, nowDateTimeString, moneyIdList)
    }

    /**
     * Builds the history list query. Plain rows have receipt_id 0, and each receipt is shown as
     * one representative row whose amount is the receipt total. Category, genre, place and both
     * accounts are joined with prefixed column names. selection filters the rows inside the
     * subqueries. limitAmountSelection filters the combined rows from outside, so it can refer to
     * the summed amount.
     */
    private fun buildHistoryQuery(selectColumnsSql: String, selection: String, args: Array<String>, limitAmountSelection: String, order: String?): SimpleSQLiteQuery {
        val localMoneyColumns = arrayOf(
            "_id",
            "name",
            "mode",
            "place",
            "comment",
            "calc_flag",
            "date",
            "image_url",
            "image_urls",
            "image_path",
            "image_paths",
            "receipt_id",
            "asset_flag",
            "created",
            "from_account_id",
            "place_uid"
        )
        val userCategoryColumns = arrayOf(
            "remote_id",
            "name",
            "color",
            "image"
        )
        val userGenreColumns = arrayOf(
            "remote_id",
            "name"
        )
        val placeColumns = arrayOf(
            "place_uid",
            "name"
        )
        val accountColumns = arrayOf(
            "remote_id",
            "name",
            "icon_url",
            "color"
        )

        // Totals each receipt over the rows that match selection. The outer case expression uses
        // this total as the amount for every receipt row.
        val receiptSubQuery = "SELECT sum(amount) AS total, receipt_id FROM users_money WHERE $selection AND user_id = $userId AND receipt_id > 0 GROUP BY receipt_id"
        val userCategorySubQuery = "SELECT ${joinColumns(userCategoryColumns)} FROM users_categories WHERE user_id = $userId"
        val userGenreSubQuery = "SELECT ${joinColumns(userGenreColumns)} FROM users_genres WHERE user_id = $userId"
        // Grouping by place_uid leaves one row per uid, so the join cannot duplicate history rows
        // when several places share a uid.
        val placeSubQuery = "SELECT ${joinColumns(placeColumns)} FROM users_places WHERE user_id = $userId GROUP BY place_uid"
        val accountSubQuery = "SELECT ${joinColumns(accountColumns)} FROM users_accounts WHERE user_id = $userId"
        val parentIdSubQuery = "SELECT _id FROM users_money WHERE $selection AND user_id = $userId AND receipt_id = 0"
        // MIN ignores NULLs, so MIN(remote_id) is null only when no line of the receipt is synced.
        // Such a receipt is represented by its smallest local _id. When at least one line is
        // synced, the line with the smallest remote id is used, through the next subquery.
        val childIdSubQuery = "SELECT min(_id) FROM users_money WHERE $selection AND user_id = $userId AND receipt_id > 0 GROUP BY receipt_id HAVING MIN(remote_id) is null"
        val childRemoteIdSubQuery = "SELECT min(remote_id) FROM users_money WHERE $selection AND user_id = $userId AND receipt_id > 0 GROUP BY receipt_id HAVING MIN(remote_id) is not null"

        val joinedSql = "select (case when users_money.receipt_id == 0 then users_money.amount else receipt.total end) as amount, " +
            "${buildQualifiedColumns("users_money", localMoneyColumns)}, " +
            "${buildAliasedColumns("category", userCategoryColumns)}, " +
            "${buildAliasedColumns("genre", userGenreColumns)}, " +
            "${buildAliasedColumns("places", placeColumns)}, " +
            "${buildAliasedColumns("from_account", accountColumns)}, " +
            "${buildAliasedColumns("to_account", accountColumns)}" +
            " from users_money" +
            " left join ($receiptSubQuery) as receipt on users_money.receipt_id = receipt.receipt_id" +
            " left join ($userCategorySubQuery) as category on users_money.category_id = category.remote_id" +
            " left join ($userGenreSubQuery) as genre on users_money.genre_id = genre.remote_id" +
            " left join ($placeSubQuery) as places on users_money.place_uid = places.place_uid" +
            " left join ($accountSubQuery) as from_account on users_money.from_account_id = from_account.remote_id" +
            " left join ($accountSubQuery) as to_account on users_money.to_account_id = to_account.remote_id" +
            " where users_money._id in ($parentIdSubQuery) or users_money._id in ($childIdSubQuery) or users_money.remote_id in ($childRemoteIdSubQuery)" +
            (order?.let { " order by $it" } ?: "")

        // The outer select picks the requested columns, such as "*" or the sums, from the joined
        // rows. The amount filter is added only when limitAmountSelection is non-empty.
        val query = "select $selectColumnsSql from ($joinedSql)${if (!TextUtils.isEmpty(limitAmountSelection)) " where $limitAmountSelection" else ""}"

        // selection は4つのサブクエリで使われるため、引数も4回分並べる
        val selectionArgs = args + args + args + args

        // For example, selection "date >= ? AND date <= ?" with args [a, b] binds a, b, a, b, a,
        // b, a, b. That order matches the receipt, parent, child and child-remote subqueries as
        // they appear in the text.
        return SimpleSQLiteQuery(query, selectionArgs)
    }

    /**
     * With isTotal true the query sums amounts, otherwise it counts them. Only active income rows
     * are included, with dates inclusive at both ends and calc_flag strictly greater than the
     * given calcFlag.
     */
    private fun buildIncomeTotalQuery(
        isTotal: Boolean,
        calcFlag: Int,
        payStartDate: Long,
        payEndDate: Long
    ): String {
        val rows = if (isTotal) "SUM(amount)" else "COUNT(amount)"
        return "SELECT $rows" +
            "  AS income_total " +
            "FROM users_money WHERE active > 0 AND date >= $payStartDate AND date <= $payEndDate AND calc_flag > $calcFlag AND user_id = $userId AND mode = 'income'"
    }

    private fun MoneyLocalEntity.toRequestParams(isAdjustmentResetType: Boolean = false): Map<String, String> {
        val params = mutableMapOf<String, String>()
        remoteId?.run {
            params["remote_id"] = this.toString()
        }
        active?.run {
            params["active"] = this.toString()
        }
        date?.run {
            // !! throws if DateUtils.formatDate returns null.
            params["date"] = DateUtils.formatDate(this)!!
        }

        if (mode == "balance") {
            if (isAdjustmentResetType) {
                params["amount_type"] = "diff"
            } else {
                if (remoteId == null) {
                    // fromAccountId is used when it is positive, otherwise toAccountId. For
                    // example, from 0 and to 7 sends account_id "7".
                    if ((fromAccountId ?: 0) > 0) {
                        fromAccountId?.let {
                            params["account_id"] = it.toString()
                        }
                    } else {
                        toAccountId?.let {
                            params["account_id"] = it.toString()
                        }
                    }
                    // A new balance row returns here, so it sends only active, date and
                    // account_id, plus remote_id if it has one.
                    return params
                }

                params["convert_to_balance_flag"] = "1"
            }
        }

        //レシートに紐づかないか、レシートの一つ目の明細の場合
        val isRegistReceiptItem = receiptId?.let { it > 0 } != true ||
            localDataSource.fetchFirstIdByReceiptId(this@MoneyRepositoryImpl.userId, receiptId!!) == id
        // "Registering" covers rows with no receipt and the first line of a receipt, found by
        // comparing the row id with the receipt's first id.
        if (isRegistReceiptItem) {
            // When the place name is empty but a placeUid is set, the name is looked up in the
            // local places table. If the lookup finds nothing, no place is sent.
            if (TextUtils.isEmpty(place) && !TextUtils.isEmpty(placeUid)) {
                // placeNameが渡ってきていない場合は検索
                placeLocalDataSource.selectPlaceByUid(this@MoneyRepositoryImpl.userId.toInt(), placeUid!!)?.name?.run {
                    params["place"] = this
                }
            } else {
                place?.run {
                    params["place"] = this
                }
            }
        } else {
            // 一つ目の明細の場所を使う
            val parentId = localDataSource.fetchFirstIdByReceiptId(this@MoneyRepositoryImpl.userId, receiptId!!)
            localDataSource.fetchByLocalId(parentId)?.apply {
                place?.run {
                    params["place"] = this
                }
                placeUid?.run {
                    params["place_uid"] = this
                }
            }
        }

        // This is the entity's own userId, not the repository's.
        userId?.run {
            params["user_id"] = this.toString()
        }
        mode?.run {
            params["mode"] = this
        }
        categoryId?.run {
            params["category_id"] = this.toString()
        }
        genreId?.run {
            params["genre_id"] = this.toString()
        }
        fromAccountId?.run {
            params["from_account_id"] = this.toString()
        }
        toAccountId?.run {
            params["to_account_id"] = this.toString()
        }
        repeatId?.run {
            params["repeat_id"] = this.toString()
        }
        friendId?.run {
            params["friend_id"] = this.toString()
        }
        receiptId?.run {
            params["receipt_id"] = this.toString()
        }
        // For later receipt lines, place_uid was already taken from the first line above, so the
        // line's own placeUid is not used.
        if (isRegistReceiptItem) {
            placeUid?.run {
                params["place_uid"] = this
            }
        }
        telephone?.run {
            params["tel"] = this
        }
        amount?.run {
            params["amount"] = this.toString()
        }
        originalAmount?.run {
            params["original_amount"] = this.toString()
        }
        name?.run {
            params["name"] = this
        }

        comment?.run {
            params["comment"] = this
        }
        hh?.run {
            params["hh"] = this.toString()
        }
        imageUrl?.run {
            params["image_url"] = this
        }
        imageUrls?.run {
            params["image_urls"] = this
        }
        hash?.run {
            params["hash"] = this
        }
        sort?.run {
            params["sort"] = this.toString()
        }
        calcFlag?.run {
            params["calc_flag"] = this.toString()
        }
        assetFlag?.run {
            params["asset_flag"] = this.toString()
        }
        currencyCode?.run {
            params["currency_code"] = this
        }
        sync?.run {
            params["sync"] = this.toString()
        }
        modified?.run {
            params["modified"] = this
        }
        created?.run {
            params["created"] = this
        }
        // The stored receiptJson is sent under the key "receipt".
        receiptJson?.run {
            params["receipt"] = this
        }
        return params
    }

    private fun joinColumns(aliasColumns: Array<String>): String {
        return aliasColumns.joinToString(", ").toString()
    }

    /**
     * For example, alias "genre" with [remote_id, name] gives "genre.remote_id as genre_remote_id,
     * genre.name as genre_name". These prefixed names are what cursor readers see.
     */
    private fun buildAliasedColumns(alias: String, columns: Array<String>) : String {
        return columns.joinToString(", ") {
            "$alias.$it as ${alias}_$it"
        }
    }

    /**
     * For example, "users_money" with [_id, name] gives "users_money._id, users_money.name", which
     * keeps these names unambiguous next to the joined tables.
     */
    private fun buildQualifiedColumns(alias: String, columns: Array<String>) : String {
        return columns.joinToString(", ") {
            "$alias.$it"
        }
    }

    /**
     * Draws 8-character alphanumeric keys until one is not yet used by this user. Each attempt
     * costs one database query, and the number of attempts has no limit.
     */
    private fun generateUniqueHash(): String {
        do {
            val key = RandomStringGenerator.randomAlphanumeric(8)

            // このユーザーで同じハッシュが既に使われていないかを調べる
            val isMatch = localDataSource.isExistsHash(userId, key)

            // 繰り返し生成処理
            if (!isMatch) {
                return key
            }
        } while (true)
    }

    /**
     * Preference keys are per user. For example, userId 42 gives "last_read_money_id/42".
     */
    private fun lastReadMoneyIdKey(): String = "last_read_money_id/$userId"

    private fun prevLastReadMoneyIdKey(): String = "prev_last_read_money_id/$userId"

    /**
     * Marks everything read by posting the highest online-history remote id. Preferences change
     * only after the server accepts the post. The old last-read value is saved for undo, with 0
     * stored as 1 so that undo's check for a value of 0 or less still restores it. A failure
     * throws IOException, which Completable.create delivers as onError.
     */
    private fun emitReadAllOnlineHistory(emitTarget: CompletableEmitter) {
        val readRemoteId: Long = localDataSource.getMaxOnlineHistoryRemoteId(userId)
        val options = mapOf("money_id" to readRemoteId.toString())
        val postMoneyReadResp = remoteDataSource.updateMoneyRead(options).execute()
        if (postMoneyReadResp.isSuccessful) {
            var prevReadRemoteId = this.getLastReadRemoteId()
            if (prevReadRemoteId == 0L) {
                prevReadRemoteId = 1
            }
            this.prefs.edit().putLong(prevLastReadMoneyIdKey(), prevReadRemoteId).apply()
            val lastReadKey = lastReadMoneyIdKey()
            this.prefs.edit().putLong(lastReadKey, readRemoteId).apply()
            emitTarget.onComplete()
        } else {
            throw IOException()
        }
    }

    /**
     * With no saved previous value, completes without a network call. Otherwise it posts that
     * value, removes the saved key so that a second undo does nothing, and restores the value as
     * last-read.
     */
    private fun emitUndoReadOnlineHistory(emitTarget: CompletableEmitter) {
        val prevReadRemoteId = this.prefs.getLong(prevLastReadMoneyIdKey(), 0)
        if (prevReadRemoteId <= 0) {
            emitTarget.onComplete()
            return
        }
        val options = mapOf("money_id" to prevReadRemoteId.toString())
        val postMoneyReadResp = remoteDataSource.updateMoneyRead(options).execute()
        if (postMoneyReadResp.isSuccessful) {
            this.prefs.edit().remove(prevLastReadMoneyIdKey()).apply()
            val lastReadKey = lastReadMoneyIdKey()
            this.prefs.edit().putLong(lastReadKey, prevReadRemoteId).apply()
            emitTarget.onComplete()
        } else {
            throw IOException()
        }
    }

    /**
     * Counts rows newer than the last-read remote id; with a marker of 0, everything the query
     * treats as online history counts.
     */
    private fun emitUnreadOnlineHistoryCount(emitTarget: SingleEmitter<Long>) {
        val readRemoteId: Long = getLastReadRemoteId()
        emitTarget.onSuccess(localDataSource.getUnreadOnlineHistoryCount(userId, readRemoteId))
    }

    /**
     * Same count as above, but measured from the badge marker, which moves independently of the
     * last-read marker.
     */
    private fun emitBadgeUnreadOnlineHistoryCount(emitTarget: SingleEmitter<Long>) {
        val badgeReadMoneyId: Long = getBadgeLastReadRemoteId()
        emitTarget.onSuccess(localDataSource.getUnreadOnlineHistoryCount(userId, badgeReadMoneyId))
    }

    private fun emitUpdateBadgeLastReadRemoteId(emitTarget: CompletableEmitter) {
        val maxOnlineHistoryRemoteId = localDataSource.getMaxOnlineHistoryRemoteId(userId)
        this.prefs.edit().putLong(badgeLastReadMoneyIdKey(), maxOnlineHistoryRemoteId).apply()
        emitTarget.onComplete()
    }

    private fun badgeLastReadMoneyIdKey(): String {
        return "badge_last_read_money_id/$userId"
    }

    /**
     * Uses the last-read remote id read at subscription time.
     */
    private fun emitOverTenThousandOnlineHistoryCount(emitTarget: SingleEmitter<Int>) {
        emitTarget.onSuccess(
            localDataSource.fetchPaymentListOverTenThousandCountSync(
                userId,
                getLastReadRemoteId()
            )
        )
    }

    /**
     * The numbers 199 and 19905 are passed to the data source unchanged, together with the
     * last-read remote id.
     */
    private fun emitUncategorizedOnlineHistoryCount(emitTarget: SingleEmitter<Int>) {
        val readRemoteId: Long = getLastReadRemoteId()
        emitTarget.onSuccess(localDataSource.getUncategorizedOnlineHistoryCount(userId, readRemoteId, 199, 19905))
    }

    /**
     * 19905L and the last-read remote id are passed to the data source unchanged.
     */
    private fun emitUncategorizedPlaceSetCount(emitTarget: SingleEmitter<Int>) {
        val readRemoteId: Long = getLastReadRemoteId()
        emitTarget.onSuccess(localDataSource.getMoneyCountByGenreIdPlaceSet(userId, readRemoteId, 19905L))
    }

    /**
     * ACTIVE is written into active for new and edited rows. SYNC_LOCAL marks rows with local
     * changes; downloadRemoteData checks it to avoid overwriting them.
     */
    companion object {
        const val ACTIVE: Int = 1
        const val SYNC_LOCAL: Int = 2
    }
}
