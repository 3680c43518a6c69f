/*
 * Declares the contract for reading, totalling, editing and syncing money history records; no
 * implementation is given here. Callers meet four calling styles side by side: blocking methods
 * that return plain values or a Cursor, RxJava Single and Completable, suspend functions, and
 * Kotlin Flow. Several queries exist twice, as an older blocking form marked deprecated and a
 * suspend form whose result is nullable. Moving a caller across therefore means running in a
 * coroutine and handling null. Most range queries take startDate and endDate as Long with an Int
 * calcFlag, while the calendar and by-date lookups take a String date.
 */
package net.obsavan.android.data.repository

import android.content.ContentValues
import android.database.Cursor
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import io.reactivex.subjects.Subject
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.MoneyOfDaysModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.network.entity.DailyHistory
import net.obsavan.android.data.source.local.entity.PeriodSummary
import net.obsavan.android.data.source.local.utils.MoneyUtils
import io.reactivex.Single

interface MoneyRepository {
    fun getTotalIncomeCount(calcFlag: Int, startDate: Long, endDate: Long): Int
    fun getTotalIncome(calcFlag: Int, startDate: Long, endDate: Long): Double
    fun getTotalActiveIncomeAmountByCategoryId(categoryId: Long, startDate: Long, endDate: Long, calcFlag: Int): Double

    /**
     * Blocking counterpart of getRecentPaymentItemList below; it returns a non-null list rather
     * than a flow.
     */
    @java.lang.Deprecated
    fun getRecentPaymentItemListInJava(limit: Int): List<MoneyModel>
    /**
     * Because this is suspend, it must be called from a coroutine just to obtain the Flow. Each
     * emitted list is nullable, so collectors must handle null as well as an empty list.
     */
    suspend fun getRecentPaymentItemList(limit: Int): Flow<List<MoneyModel>?>

    @Throws(IOException::class)
    fun downloadRemoteData(modified: String, syncType: MoneyUtils.SyncType, progressSubject: Subject<Int>): SyncStatsModel

    /**
     * Returns nothing, so a failure shows only as a thrown IOException, and callers that care
     * about the outcome must catch it.
     */
    @Throws(IOException::class)
    fun syncLastReadRemoteIdToLocal()

    /**
     * Takes the day as a String, unlike the Long start and end bounds used by most queries; the
     * overload below narrows the same lookup to one categoryId.
     */
    fun getMoneyListByDateWithoutBalance(date: String): List<MoneyModel>
    fun getMoneyListByDateWithoutBalance(date: String, categoryId: Long): List<MoneyModel>
    /**
     * Each single-record lookup here has a nullable result, so callers must handle a missing
     * record. The account variants differ only in taking one id or a list of ids.
     */
    fun getLatest(): MoneyModel?
    fun getOldest(): MoneyModel?
    fun getActiveOldest(): MoneyModel?
    fun getOldestByAccountId(accountId: Long): MoneyModel?
    fun getOldestByAccountIds(accountIds: List<Long>): MoneyModel?

    fun getItemByLocalId(localId: Long): MoneyModel?

    fun saveNewItem(values: ContentValues, isSynced: Boolean)
    /**
     * Returns a Long that callers can keep, while saveNewItem above returns nothing and takes an
     * isSynced flag instead.
     */
    fun saveNewHistory(values: ContentValues): Long
    /**
     * The id list is mutable and allows null elements, and genreId may be null while categoryId
     * may not. bulkUpdateCalcFlag uses the same MutableList<Long?> shape.
     */
    fun bulkUpdateCategory(moneyIdList: MutableList<Long?>, categoryId: Long, genreId: Long?)
    fun getMoneyCountByGenreId(genreId: Long, startDate: Long, endDate: Long, calcFlag: Int): Int
    fun getTotalAmountByGenreId(genreId: Long, startDate: Long, endDate: Long, calcFlag: Int): Double
    /**
     * calcFlag is a Long here although every other method in this interface takes it as an Int,
     * and Kotlin will not convert between the two implicitly.
     */
    fun bulkUpdateCalcFlag(moneyIdList: MutableList<Long?>, calcFlag: Long)
    /**
     * Three forms of the same total sit together: this blocking one returns a non-null Double, the
     * suspend one below returns Double?, and getNullableTotalAmount is blocking but nullable. The
     * choice decides both the threading and whether null must be handled.
     */
    fun getTotalAmountDeprecated(startDate: Long, endDate: Long, mode: String, calcFlag: Int): Double
    suspend fun getTotalAmount(startDate: Long, endDate: Long, mode: String, calcFlag: Int): Double?
    fun getNullableTotalAmount(startDate: Long, endDate: Long, mode: String, calcFlag: Int): Double?
    suspend fun getTotalActivePaymentAmountByCategoryIds(categoryIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int): Double?
    @Deprecated(
        message = "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("getTotalActivePaymentAmountByCategoryIds(categoryIds, startDate, endDate, calcFlag)", "net.obsavan.android.data.repository.MoneyRepository"),
    )
    /**
     * Deprecated in favour of the suspend, list-taking getTotalActivePaymentAmountByCategoryIds,
     * which returns Double?. A caller moving over passes its single id in a list, calls from a
     * coroutine and handles null.
     */
    fun getTotalActivePaymentAmountByCategoryIdDeprecated(categoryId: Long, startDate: Long, endDate: Long, calcFlag: Int): Double
    /**
     * Blocking and non-null, with no suspend or deprecated twin among the category totals.
     */
    fun getTotalAmountByCategoryIds(categoryIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int): Double
    @Deprecated(
        message = "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("getTotalAmountByCategoryIdsOrGenreIds(categoryIds, genreIds, startDate, endDate, calcFlag)", "net.obsavan.android.data.repository.MoneyRepository"),
    )
    /**
     * Deprecated in favour of the suspend overload below, which takes the same arguments. The
     * replacement returns Double?, so code that relies on the non-null Double here needs a null
     * check after moving.
     */
    fun getTotalAmountByCategoryIdsOrGenreIdsDeprecated(categoryIds: List<Long>, genreIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int): Double
    suspend fun getTotalAmountByCategoryIdsOrGenreIds(categoryIds: List<Long>, genreIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int): Double?
    fun getTotalAmountByAccountId(accountId: Long, endDate: Long): Double
    /**
     * Takes only an endDate, with no startDate or calcFlag, unlike the from-account and to-account
     * totals below.
     */
    fun getTotalAmountByAccountGroup(accountIds: List<Long>, endDate: Long): Double
    /**
     * exceptModes is an Array<String> rather than a List, so Kotlin callers pass arrayOf(...). The
     * From and To pairs differ only in taking one accountId or a list of accountIds.
     */
    fun getTotalAmountByFromAccountId(accountId: Long, startDate: Long, endDate: Long, calcFlag: Int, exceptModes: Array<String>): Double
    fun getTotalAmountByFromAccountIds(accountIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int, exceptModes: Array<String>): Double
    fun getTotalAmountByToAccountId(accountId: Long, startDate: Long, endDate: Long, calcFlag: Int, exceptModes: Array<String>): Double
    fun getTotalAmountByToAccountIds(accountIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int, exceptModes: Array<String>): Double
    fun getTotalDiffAmount(startDate: Long, endDate: Long, calcFlag: Int): Double
    /**
     * Blocking and returns nothing, so callers get no count of removed rows, unlike
     * PlaceRepository.deleteAllLocalSync, which returns an Int.
     */
    fun deleteAllSyncedLocalSync()
    /**
     * Two overloads differ by calcFlag and return type: this one returns Single, the suspend one
     * returns a plain list.
     */
    fun getMoneyIdsByModeAndPlaceUidAndCategory(mode: String, calcFlag: Int, placeUid: String, categoryId: Long, genreId: Long): Single<List<Long>>
    suspend fun getMoneyIdsByModeAndPlaceUidAndCategory(mode: String, placeUid: String, categoryId: Long, genreId: Long): List<Long>
    /**
     * The third parameter is named data and typed Long; the nullable result means callers must
     * handle no match.
     */
    fun getNotificationHistory(accountId: Long, amount: Double, data: Long): MoneyModel?

    fun updateHistory(values: ContentValues, localId: Long)
    /**
     * Both updates address a record by localId and return nothing.
     */
    fun updateToBalance(localId: Long)
    fun updateFromAccount(localId: Long, accountId: Long)
    /**
     * Two deleteHistory overloads: this one takes keepImage and the one below takes only the id,
     * while deleteHistories takes a list. None of them returns a count.
     */
    fun deleteHistory(deleteId: Long, keepImage: Boolean)
    fun deleteHistory(deleteId: Long)
    fun deleteHistories(deleteIdList: List<Long>)
    fun isAggregateUsed(): Boolean
    fun existHistory(): Boolean
    /**
     * The two checks differ only in Or versus And between the from and to account ids; both take
     * the same range and calcFlag.
     */
    fun existHistoryByFromOrToAccountIds(accountIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int): Boolean
    fun existHistoryByFromAndToAccountIds(accountIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int): Boolean
    /**
     * Both look up by receiptId and return a non-null List.
     */
    fun getSameIdItem(receiptId: Long): List<MoneyModel>
    fun getSameIdItemForFavorite(receiptId: Long): List<MoneyModel>
    fun deleteSameHashItems()
    /**
     * The calendar totals take a String date, like getMoneyListByDateWithoutBalance, and return a
     * non-null Double.
     */
    fun getCalendarTotalPaymentWithCategory(date: String, categoryId: Long): Double
    fun getCalendarTotalPayment(date: String): Double
    fun uploadLocalData()
    fun cancelTransfer(localId: Long)
    /**
     * Takes two money ids, two account ids, a list of fromMoneyIds and a calcFlag, and returns a
     * Long. cancelTransfer above needs only a localId.
     */
    @Throws(IOException::class)
    fun transfer(toMoneyId: Long, fromMoneyId: Long, toAccountId: Long, fromAccountId: Long, fromMoneyIds: List<Long>, calcFlag: Int): Long
    /**
     * Returns MoneyOfDaysModel entries rather than MoneyModel, unlike the account and period list
     * methods that follow.
     */
    fun getMoneyListOfDaysByAccountId(accountId: Long, startDate: Long, endDate: Long): List<MoneyOfDaysModel>
    fun getMoneyListByAccountId(accountId: Long, startDate: Long, endDate: Long): List<MoneyModel>
    fun getMoneyListByAccountIds(accountIds: List<Long>, startDate: Long, endDate: Long): List<MoneyModel>
    fun getMoneyListByPeriod(startDate: Long, endDate: Long): List<MoneyModel>
    /**
     * Both suspend calls return counts; the second takes only an endDate.
     */
    suspend fun fetchPaymentListByPeriodCount(startDate: Long, endDate: Long): Int
    suspend fun fetchListByToEndWithoutBalanceCount(endDate: Long): Int

    /**
     * Deprecated in favour of the suspend getMoneyListWithoutOnlineHistory, whose list is
     * nullable, so callers that migrate must handle null.
     */
    @Deprecated(
        message = "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("getMoneyListWithoutOnlineHistory()", "net.obsavan.android.data.repository.MoneyRepository"),
    )
    fun getMoneyListWithoutOnlineHistoryDeprecated(): List<MoneyModel>

    suspend fun getMoneyListWithoutOnlineHistory(): List<MoneyModel>?
    fun getOldestHistoryDate(): Long
    /**
     * The result is a mutable HashMap keyed by String, not a read-only Map.
     */
    fun getDailyHistoryList(startTime: Long, endTime: Long, categoryId: Long): HashMap<String, DailyHistory>
    fun existHistoryByCategoryIdsOrGenreIds(categoryIds: List<Long>, genreIds: List<Long>, startDate: Long, endDate: Long, calcFlag: Int): Boolean
    /**
     * Both counts are suspend and nullable. One filters by a single categoryId and the other by a
     * list of genre names.
     */
    suspend fun getHistoryCountByCategoryIdInPeriod(categoryId: Long, startDate: Long, endDate: Long): Int?
    suspend fun getHistoryCountByGenreNamesInPeriod(genreNames: List<String>, startDate: Long, endDate: Long): Int?
    fun getLastReadRemoteId(): Long
    fun getBadgeLastReadRemoteId(): Long
    /**
     * Returns io.reactivex.Completable with no value; completion is the only signal.
     */
    fun updateBadgeLastReadRemoteId(): io.reactivex.Completable
    /**
     * Count types differ: the unread counts are Long, while the over-ten-thousand, uncategorized
     * and place-set counts are Int. getBadgeUnreadOnlineHistoryCountSync is the blocking
     * counterpart of this Single-returning badge count.
     */
    fun getBadgeUnreadOnlineHistoryCount(): Single<Long>
    fun getOverTenThousandOnlineHistoryCount(): Single<Int>
    fun getUnreadOnlineHistoryCount(): Single<Long>
    fun getUncategorizedOnlineHistoryCount(): Single<Int>
    fun getUncategorizedPlaceSetOnlineHistoryCount(): Single<Int>
    fun getBadgeUnreadOnlineHistoryCountSync(): Long
    suspend fun getLatestUnreadOnlineIncomeHistory(): MoneyModel?
    fun readAllOnlineHistory(): io.reactivex.Completable
    fun undoReadOnlineHistory(): io.reactivex.Completable

    /**
     * Suspend overload of the no-argument blocking existHistory, narrowed by range and calcFlag.
     */
    suspend fun existHistory(startDate: Long, endDate: Long, calcFlag: Int): Boolean

    suspend fun findLatestModified(startDate: Long, endDate: Long): MoneyModel?

    suspend fun findNewestMoneyByItemNames(itemNames: List<String>): Map<String, MoneyModel>
    /**
     * findNewestMoneyByItemNames above returns a Map keyed by String, while this single-name
     * variant returns a nullable model.
     */
    suspend fun findNewestMoneyByLikeName(itemName: String): MoneyModel?

    fun getSyncWaitingPlaces(
        selection: String,
        selectionArgs: Array<String>,
        limitAmountSelection: String,
        sortOrder: String,
    ): List<String?>?

    fun hasSyncWait(): Boolean
    fun hasReceiptItems(): Boolean

    suspend fun getSyncWaitItemCount(): Int

    /**
     * Filtering is passed in as raw selection, selectionArgs and limitAmountSelection strings.
     * This total returns a nullable Cursor, while getHistory below returns a non-null one. An
     * Android Cursor holds resources until it is closed, so whoever receives one must close it.
     */
    fun getHistoryTotal(selection: String, selectionArgs: Array<String>, limitAmountSelection: String): Cursor?


    fun getHistory(
        selection: String,
        selectionArgs: Array<String>,
        limitAmountSelection: String,
        sortOrder: String,
    ): Cursor

    /**
     * Not suspend: it returns a Flow directly. name and memo may be null, while mode may not.
     */
    fun getPeriodSummaryByNameAndDateRange(
        name: String?,
        memo: String?,
        startDate: Long,
        endDate: Long,
        mode: String,
    ): Flow<PeriodSummary>

}
