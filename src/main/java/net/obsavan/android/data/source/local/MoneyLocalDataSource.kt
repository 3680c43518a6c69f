/*
 * Declares the operations on the user's money records: existence checks, single and list fetches,
 * counts, amount totals, inserts and updates, and deletes. Most calls are scoped by userId, and
 * the period queries take a periodFrom/periodTo pair of Long values, while the day queries take
 * the date as a String. Sums come back as Double, and most counts come back as Int. None of the
 * methods is suspend, so each call blocks its calling thread until the result is ready.
 */
package net.obsavan.android.data.source.local

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteQuery
import net.obsavan.android.data.model.MoneyOfDaysModel
import net.obsavan.android.data.source.local.entity.MoneyLocalEntity
import net.obsavan.android.data.source.local.entity.MoneyWithCategoryAndGenre
import net.obsavan.android.data.source.local.entity.PeriodSummary

/**
 * Access to the users_money table (the user's records; date in epoch millis, category_id and
 * genre_id hold remote ids); accountdb.MoneyLocalDaoImpl runs it on the app database.
 * Rows count as active when active > 0; sync 1 = as on the server, 0 or 2 = waiting for upload.
 * Online records (from linked accounts) carry asset_flag = 1. calcFlag arguments are lower bounds
 * (calc_flag > calcFlag), as in the share-group data source.
 */
interface MoneyLocalDataSource {
    /**
     * The one-argument form takes no period or calcFlag, while the overload below adds both.
     */
    fun existHistory(userId: Long): Boolean
    fun existHistory(userId: Long, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean
    /**
     * The Or and And variants take identical arguments, so only the name selects which one a
     * caller gets.
     */
    fun existHistoryByFromOrToAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean
    fun existHistoryByFromAndToAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean
    fun existHistoryByCategoryIdsOrGenreIds(userId: Long, categoryIds: List<Long>, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean
    /**
     * This hash is the same key that deleteSameHashItems uses to find copies per user, so a caller
     * can check it before insertItem.
     */
    fun isExistsHash(userId: Long, hash: String): Boolean
    fun isAggregateUsed(userId: Long): Boolean

    /**
     * Lookups by local id take no userId, unlike the remote-id lookup below, which is scoped to
     * the user.
     */
    fun fetchByLocalId(id: Long): MoneyLocalEntity?
    fun fetchByLocalIds(ids: List<Long>): List<MoneyLocalEntity>
    fun fetchByRemoteIds(userId: Long, remoteIds: List<Long>): List<MoneyLocalEntity>
    fun fetchByReceiptId(userId: Long, receiptId: Long, calcFlag: Int): List<MoneyLocalEntity>
    fun fetchFirstIdByReceiptId(userId: Long, receiptId: Long): Long
    /**
     * There are two overloads here: the first also takes the calcFlag bound, and the other
     * arguments match.
     */
    fun fetchListByModeAndPlaceUidAndCategory(userId: Long, mode: String, calcFlag: Int, placeUid: String, genreId: Long, categoryId: Long): List<MoneyLocalEntity>
    fun fetchListByModeAndPlaceUidAndCategory(userId: Long, mode: String, placeUid: String, genreId: Long, categoryId: Long): List<MoneyLocalEntity>
    /**
     * These take the day as a String, unlike the Long epoch-millis bounds of the period queries.
     */
    fun fetchListByDateWithoutBalance(userId: Long, date: String): List<MoneyLocalEntity>
    fun fetchListByDateWithoutBalance(userId: Long, date: String, categoryId: Long): List<MoneyLocalEntity>
    fun fetchListByByPeriod(userId: Long, periodFrom: Long, periodTo: Long): List<MoneyLocalEntity>
    /**
     * Here accountId comes before userId, unlike most methods. Swapping two Long arguments still
     * compiles, so check the order at call sites.
     */
    fun fetchListByAccountId(accountId: Long, userId: Long, periodFrom: Long, periodTo: Long): List<MoneyLocalEntity>
    fun fetchListByAccountIds(accountIds: List<Long>, userId: Long, periodFrom: Long, periodTo: Long): List<MoneyLocalEntity>
    /**
     * This one returns MoneyOfDaysModel values instead of entities, with the same arguments as
     * fetchListByAccountId.
     */
    fun fetchListObMonthByAccountId(accountId: Long, userId: Long, periodFrom: Long, periodTo: Long): List<MoneyOfDaysModel>
    fun fetchListWithoutOnlineHistory(userId: Long): List<MoneyLocalEntity>
    /**
     * The Deprecated variant keeps the exact signature of the method above it.
     */
    fun fetchListWithoutOnlineHistoryDeprecated(userId: Long): List<MoneyLocalEntity>
    fun fetchRecentList(userId: Long, mode: String, limit: Int): List<MoneyLocalEntity>
    /**
     * These feed the upload. Once a row is on the server, updateHistory(localId, remoteId,
     * modified, placeUid) marks it synced.
     */
    fun fetchUnSyncItems(userId: Long): List<MoneyLocalEntity>
    fun fetchUnSyncImage(userId: Long): List<MoneyLocalEntity>
    /**
     * The amount is a Double and the date and period are Long values; the result is null when
     * nothing matches.
     */
    fun fetchForNotification(userId: Long, date: Long, amount: Double, period: Long): MoneyLocalEntity?
    fun fetchOldest(userId: Long): MoneyLocalEntity?
    fun fetchActiveOldest(userId: Long): MoneyLocalEntity?
    fun fetchOldestByAccountId(userId: Long, accountId: Long): MoneyLocalEntity?
    fun fetchOldestByAccountIds(userId: Long, accountIds: List<Long>): MoneyLocalEntity?
    fun fetchLatest(userId: Long): MoneyLocalEntity?
    fun findLatestModified(userId: Long, categoryId: Long, genreId: Long): MoneyLocalEntity?
    fun findNewestMoneyWithCategoryAndGenreByItemNames(userId: Long, itemNames: List<String>): Map<String, MoneyWithCategoryAndGenre>
    /**
     * The plural form above returns a map keyed by String, so names without a match are simply
     * absent from it. This single-name form returns null instead.
     */
    fun findNewestMoneyLikeNameWithCategoryAndGenreByItemName(userId: Long, itemName: String): MoneyWithCategoryAndGenre?
    fun getLatestUnreadOnlineIncomeHistory(userId: Long, readRemoteId: Long, minAmount: Long): MoneyLocalEntity?
    fun getAmountList(userId: Long, periodFrom: Long, periodTo: Long, mode: String, calcFlag: Int): List<MoneyLocalEntity>
    /**
     * It runs a query built by the caller and returns a raw Cursor, which the caller must close.
     */
    fun getHistory(query: SupportSQLiteQuery): Cursor
    /**
     * Both return nullable paths: the list form can hold null elements for rows that have no path.
     */
    fun getHistoryImagePath(userId: Long, id: Long): String?
    fun getHistoryImagePaths(userId: Long, ids: List<Long>): List<String?>
    /**
     * Both name and comment may be null, and the result is a single PeriodSummary that is not
     * nullable.
     */
    fun getPeriodSummaryByNameAndDateRange(userId: Long, name: String?, comment: String?, periodFrom: Long, periodTo: Long, mode: String): PeriodSummary

    fun fetchListByToEndWithoutBalanceCount(userId: Long, toMillis: Long): Int
    fun fetchPaymentListByPeriodCount(userId: Long, periodFrom: Long, periodTo: Long): Int
    /**
     * Methods taking readRemoteId compare records against a remote id passed in by the caller.
     */
    fun fetchPaymentListOverTenThousandCountSync(userId: Long, readRemoteId: Long): Int
    fun fetchReceiptCount(userId: Long): Int
    fun getSyncWaitItemCount(userId: Long): Int
    fun getMoneyCountByGenreId(userId: Long, genreId: Long, periodFrom: Long, periodTo: Long, calcFlag: Int): Int
    fun getMoneyCountByGenreIdPlaceSet(userId: Long, readRemoteId: Long, genreId: Long): Int
    fun getHistoryCountByCategoryIdInPeriod(userId: Long, categoryId: Long, periodFrom: Long, periodTo: Long): Int
    fun getHistoryCountByGenreNamesInPeriod(userId: Long, genreNames: List<String>, periodFrom: Long, periodTo: Long): Int
    fun getUncategorizedOnlineHistoryCount(userId: Long, readRemoteId: Long, categoryId: Long, genreId: Long): Int
    /**
     * This count returns Long, unlike the Int counts above.
     */
    fun getUnreadOnlineHistoryCount(userId: Long, readRemoteId: Long): Long
    fun getMaxOnlineHistoryRemoteId(userId: Long): Long

    /**
     * These day totals take the date as a String, while the period totals below take Long bounds.
     */
    fun getTotalDayAmount(userId: Long, date: String, mode: String, calcFlag: Int): Double
    fun getTotalDayAmountWithCategory(userId: Long, date: String, mode: String, calcFlag: Int, categoryId: Long): Double
    /**
     * Unlike the other totals, this one takes no mode.
     */
    fun getTotalDiffAmount(userId: Long, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    fun getTotalAmount(userId: Long, periodFrom: Long, periodTo: Long, mode: String, calcFlag: Int): Double
    /**
     * The Deprecated totals share their signatures with the methods they sit beside.
     */
    fun getTotalAmountDeprecated(userId: Long, periodFrom: Long, periodTo: Long, mode: String, calcFlag: Int): Double
    fun getTotalAmountByCategoryId(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    fun getTotalAmountByGenreIds(userId: Long, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    fun getTotalAmountByCategoryIdsOrGenreIds(userId: Long, categoryIds: List<Long>, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    fun getTotalAmountByCategoryIdsOrGenreIdsDeprecated(userId: Long, categoryIds: List<Long>, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    fun getTotalActivePaymentAmountByCategoryIds(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    fun getTotalActivePaymentAmountByCategoryIdDeprecated(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    fun getTotalActiveIncomeAmountByCategoryId(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double
    /**
     * The modes to skip are passed as an Array<String>, while every other multi-value argument is
     * a List.
     */
    fun getTotalAmountByFromAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int, exceptModes: Array<String>): Double
    fun getTotalAmountByToAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int, exceptModes: Array<String>): Double
    /** Balance of the account up to and including [date]: what came in minus what went out. */
    fun getTotalAmountByAccount(userId: Long, accountId: Long, date: Long): Double
    /**
     * This is the account-group form of getTotalAmountByAccount above, taking a list of account
     * ids with the same date cutoff.
     */
    fun getTotalAmountByAccountGroup(userId: Long, accountIds: List<Long>, date: Long): Double

    fun insertItem(entity: MoneyLocalEntity): Long
    fun insertItems(entities: List<MoneyLocalEntity>): List<Long>
    fun updateItems(entities: List<MoneyLocalEntity>): Int
    /** Marks an uploaded row as synced with the server's id, modified time and place_uid. */
    fun updateHistory(localId: Long, remoteId: Long, modified: String?, placeUid: String?): Int
    /**
     * Every column argument is nullable except active, sync and modified, which each call must
     * always supply.
     */
    fun updateHistory(
        id: Long, mode: String?, date: Long?, hh: Int?, currencyCode: String?, amount: Long?, originalAmount: Long?,
        categoryId: Long?, genreId: Long?, fromAccountId: Long?, toAccountId: Long?, placeUid: String?, place: String?,
        tel: String?, imageUrl: String?, imageUrls: String?, imagePath: String?, imagePaths: String?, calcFlag: Int?,
        comment: String?, name: String?, receiptId: Long?, active: Int, sync: Int, modified: String,
    ): Int
    fun updateHistoryImage(id: Long, modified: String, imageUrls: String): Int
    fun updateToBalance(id: Long, modified: String): Int
    fun updateFromAccount(oldAccountId: Long, newAccountId: Long, modified: String): Int
    /**
     * The id lists allow null elements (List<Long?>).
     */
    fun bulkUpdateHistoryCategoryAndGenre(categoryId: Long, genreId: Long, modified: String, ids: List<Long?>): Int
    fun bulkUpdateHistoryCategory(categoryId: Long, modified: String, ids: List<Long?>): Int
    /**
     * This one takes calcFlag as a Long, while the other methods use Int.
     */
    fun balkUpdateHistoryCalcFlag(calcFlag: Long, modified: String, ids: List<Long?>): Int

    fun deleteByItem(entity: MoneyLocalEntity): Int
    /**
     * Here userId is nullable, unlike every other delete in this interface.
     */
    fun deleteByLocalId(userId: Long?, id: Long): Int
    /** Synced rows are only marked deleted (active 0, waiting for upload) so the server learns of it. */
    fun deleteByLocalIdListOfSynced(userId: Long, ids: List<Long>): Int
    /**
     * This pairs with deleteByLocalIdListOfSynced above: a caller splits the ids by sync state and
     * calls both methods.
     */
    fun deletePhysicallyByLocalIdListOfUnSynced(userId: Long, ids: List<Long>): Int
    fun deleteByUserId(userId: Long): Int
    /**
     * deleteByUserId takes every row of the user, while this method is limited to the synced ones.
     */
    fun deleteSyncedByUserId(userId: Long): Int
    /** Keeps the first row of each (user, hash) and removes later copies; returns how many went. */
    fun deleteSameHashItems(): Int
    /** The active record of the period (dates inclusive) changed last. */
    fun findLatestModifiedInPeriod(userId: Long, periodFrom: Long, periodTo: Long): MoneyLocalEntity?
}
