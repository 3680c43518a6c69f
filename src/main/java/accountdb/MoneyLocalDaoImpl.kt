/*
 * Stores and queries users_money rows; each public method builds one SQL string and a positional
 * argument list for a private helper. read runs a statement read-only through performBlocking, and
 * write runs one in a writable transaction and returns the changed-row count; list, one, long,
 * double and exists shape results on top of read. Each argument list must follow the order of the
 * "?" marks, and marks expands every list argument into one mark per element. Most queries keep
 * one user's active > 0 rows, with inclusive millisecond bounds on date.
 */
package accountdb

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndex
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import net.obsavan.android.data.model.MoneyOfDaysModel
import net.obsavan.android.data.source.local.MoneyLocalDataSource
import net.obsavan.android.data.source.local.entity.MoneyLocalEntity
import net.obsavan.android.data.source.local.entity.MoneyWithCategoryAndGenre
import net.obsavan.android.data.source.local.entity.PeriodSummary

/**
 * MoneyLocalDataSource on the app database: every value is bound as a parameter; list arguments
 * become one placeholder per element. Inserts, updates and deletes of whole rows go through
 * MoneyInsertAdapter / MoneyUpdateAdapter / MoneyDeleteAdapter.
 */
class MoneyLocalDaoImpl(
    private val db: RoomDatabase,
) : MoneyLocalDataSource {
    /**
     * The three adapters are made once per DAO and reused by insertItem, insertItems, updateItems
     * and deleteByItem.
     */
    private val insertAdapter = MoneyInsertAdapter()
    private val updateAdapter = MoneyUpdateAdapter()
    private val deleteAdapter = MoneyDeleteAdapter()
    /**
     * by lazy: the category and genre DAOs are built on the first withCategoryAndGenre call, so
     * queries that never join them never create them.
     */
    private val categoryDao by lazy { CategoryLocalDaoImpl(db) }
    private val genreDao by lazy { RoomGenreLocalDataSource(db) }

    // ---- helpers ----

    private fun marks(list: Collection<*>): String = List(list.size) { "?" }.joinToString(",")

    /**
     * Binds args to placeholders 1..n in list order, choosing the SQLite type from the runtime
     * class. Long and Int bind as INTEGER, Double as REAL, Boolean as 1 or 0 and null as NULL;
     * anything else, such as a String, binds as its toString text.
     */
    private fun bind(stmt: SQLiteStatement, args: List<Any?>) {
        args.forEachIndexed { i, v ->
            when (v) {
                // A null argument binds NULL, so a test like user_id = ? with a null userId
                // matches no row.
                null -> stmt.bindNull(i + 1)
                is Long -> stmt.bindLong(i + 1, v)
                is Int -> stmt.bindLong(i + 1, v.toLong())
                is Double -> stmt.bindDouble(i + 1, v)
                is Boolean -> stmt.bindLong(i + 1, if (v) 1L else 0L)
                else -> stmt.bindText(i + 1, v.toString())
            }
        }
    }

    /**
     * prepare(...).use closes the statement once block returns or throws, so block must finish
     * reading inside it; list and the aggregates therefore build their result there.
     */
    private fun <T> read(sql: String, args: List<Any?>, block: (SQLiteStatement) -> T): T =
        performBlocking(db, true, false) { conn -> conn.prepare(sql).use { bind(it, args); block(it) } }

    /**
     * A single step is enough for UPDATE and DELETE; use closes the statement before the count is
     * read.
     */
    private fun write(sql: String, args: List<Any?>): Int =
        performBlocking(db, false, true) { conn ->
            conn.prepare(sql).use { bind(it, args); it.step() }
            // getTotalChangedRows asks SQLite for changes() on this connection, the rows matched
            // by the statement just run. For example, an UPDATE whose WHERE matches 3 rows returns
            // 3 even if some values were already equal.
            getTotalChangedRows(conn)
        }

    /**
     * Maps every row through toEntity in the order the SQL returns them.
     */
    private fun list(sql: String, args: List<Any?>): List<MoneyLocalEntity> = read(sql, args) { s ->
        val out = mutableListOf<MoneyLocalEntity>()
        while (s.step()) out.add(toEntity(s))
        out
    }

    /**
     * Appends " LIMIT 1", so the SQL passed in must not end with its own LIMIT. With an ORDER BY
     * the first row in that order is returned, without one whichever row SQLite yields first, and
     * null when none matches.
     */
    private fun one(sql: String, args: List<Any?>): MoneyLocalEntity? = list("$sql LIMIT 1", args).firstOrNull()

    /**
     * Returns the first column of the first row, or 0 when there is no row or the value is NULL;
     * for example, MAX(remote_id) over no rows is NULL and becomes 0.
     */
    private fun long(sql: String, args: List<Any?>): Long =
        read(sql, args) { if (it.step() && !it.isNull(0)) it.getLong(0) else 0L }

    /**
     * TOTAL() always yields a REAL, 0.0 over no rows, so the 0.0 fallback is reached only on NULL
     * or a missing row.
     */
    private fun double(sql: String, args: List<Any?>): Double =
        read(sql, args) { if (it.step() && !it.isNull(0)) it.getDouble(0) else 0.0 }

    /**
     * SELECT EXISTS(...) returns 1 or 0, so this is true exactly when the inner query finds a row;
     * EXISTS stops at the first row, so the inner SELECT needs no LIMIT.
     */
    private fun exists(sql: String, args: List<Any?>): Boolean = long("SELECT EXISTS($sql)", args) > 0

    /**
     * Maps columns by name rather than position, so it works for SELECT * whatever the column
     * order.
     */
    private fun toEntity(s: SQLiteStatement): MoneyLocalEntity {
        // getColumnIndex returns -1 for a column absent from the result, and l and t return null
        // for it just as for a NULL cell, so a narrower SELECT still builds an entity with those
        // fields null.
        fun l(c: String): Long? = getColumnIndex(s, c).let { if (it < 0 || s.isNull(it)) null else s.getLong(it) }
        // Int fields are read as INTEGER and narrowed with toInt.
        fun i(c: String): Int? = l(c)?.toInt()
        fun t(c: String): String? = getColumnIndex(s, c).let { if (it < 0 || s.isNull(it)) null else s.getText(it) }
        return MoneyLocalEntity(
            id = l("_id"), remoteId = l("remote_id"), userId = l("user_id"), date = l("date"), mode = t("mode"),
            categoryId = l("category_id"), genreId = l("genre_id"), fromAccountId = l("from_account_id"),
            toAccountId = l("to_account_id"), repeatId = l("repeat_id"), friendId = l("friend_id"),
            receiptId = l("receipt_id"), placeUid = t("place_uid"), place = t("place"), telephone = t("tel"),
            amount = l("amount"), originalAmount = l("original_amount"), name = t("name"), comment = t("comment"),
            hh = i("hh"), hash = t("hash"), sort = i("sort"), calcFlag = i("calc_flag"), specialFlag = i("special_flag"),
            assetFlag = i("asset_flag"), imageUrl = t("image_url"), imageUrls = t("image_urls"),
            imagePath = t("image_path"), imagePaths = t("image_paths"), currencyCode = t("currency_code"),
            active = i("active"), sync = i("sync"), modified = t("modified"), created = t("created"),
            userCategory = i("user_category"), userGenre = i("user_genre"), userAccount = i("user_account"),
            userTransfer = i("user_transfer"), userPlace = i("user_place"),
            originalMoneyIds = t("original_money_ids"), receiptJson = t("receipt_json"),
        )
    }

    /**
     * Looks up the category by category_id and the genre by genre_id as a remote id. Each lookup
     * runs only when its id is non-null; otherwise that part is null.
     */
    private fun withCategoryAndGenre(money: MoneyLocalEntity): MoneyWithCategoryAndGenre {
        // The lookups take the user id as an Int, so the Long is narrowed, and a null user id
        // becomes 0.
        val uid = money.userId?.toInt() ?: 0
        return MoneyWithCategoryAndGenre(
            money,
            money.categoryId?.let { categoryDao.findByUserAndId(uid, it) },
            money.genreId?.let { genreDao.findByRemoteId(uid, it) },
        )
    }

    /**
     * Turns the millisecond date column into the local calendar day "yyyy-MM-dd", which is the
     * form callers must pass. date / 1000 is integer division to seconds for 'unixepoch'
     * (90,000,000 ms becomes 90,000 s), and 'localtime' shifts the result into the device time
     * zone.
     */
    private val DAY = "date(date / 1000, 'unixepoch', 'localtime')"
    /**
     * The flag the online queries test; together with remote_id > readRemoteId it picks the rows
     * whose remote id is above the last one read.
     */
    private val ONLINE = "asset_flag = 1"

    // ---- existence ----

    override fun existHistory(userId: Long): Boolean =
        exists("SELECT 1 FROM users_money WHERE user_id = ? AND active > 0", listOf(userId))

    /**
     * periodFrom and periodTo are both inclusive. calc_flag must be strictly above calcFlag, so
     * passing 0 leaves out rows with calc_flag 0, and rows with NULL calc_flag always fail the
     * test.
     */
    override fun existHistory(userId: Long, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean =
        exists("SELECT 1 FROM users_money WHERE user_id = ? AND date >= ? AND date <= ? AND calc_flag > ? AND active > 0",
            listOf(userId, periodFrom, periodTo, calcFlag))

    /**
     * accountIds appears twice in the SQL, so it is added twice to the arguments, first for
     * from_account_id and then for to_account_id.
     */
    override fun existHistoryByFromOrToAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean =
        exists("SELECT 1 FROM users_money WHERE user_id = ? AND (from_account_id IN (${marks(accountIds)}) OR to_account_id IN (${marks(accountIds)})) AND date >= ? AND date <= ? AND calc_flag > ? AND active > 0",
            listOf(userId) + accountIds + accountIds + listOf(periodFrom, periodTo, calcFlag))

    /**
     * Unlike the OR version, both ends must be in the list, which picks only transfers within the
     * group.
     */
    override fun existHistoryByFromAndToAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean =
        exists("SELECT 1 FROM users_money WHERE user_id = ? AND from_account_id IN (${marks(accountIds)}) AND to_account_id IN (${marks(accountIds)}) AND date >= ? AND date <= ? AND calc_flag > ? AND active > 0",
            listOf(userId) + accountIds + accountIds + listOf(periodFrom, periodTo, calcFlag))

    /**
     * The category list fills the first IN and the genre list the second; either list may be empty
     * as long as the other matches.
     */
    override fun existHistoryByCategoryIdsOrGenreIds(userId: Long, categoryIds: List<Long>, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Boolean =
        exists("SELECT 1 FROM users_money WHERE user_id = ? AND (category_id IN (${marks(categoryIds)}) OR genre_id IN (${marks(genreIds)})) AND date >= ? AND date <= ? AND calc_flag > ? AND active > 0",
            listOf(userId) + categoryIds + genreIds + listOf(periodFrom, periodTo, calcFlag))

    /**
     * Any row with the hash counts, inactive ones included, since there is no active filter.
     */
    override fun isExistsHash(userId: Long, hash: String): Boolean =
        exists("SELECT 1 FROM users_money WHERE user_id = ? AND hash = ?", listOf(userId, hash))

    /** Whether any active record is kept out of the totals (calc_flag 0). */
    override fun isAggregateUsed(userId: Long): Boolean =
        exists("SELECT 1 FROM users_money WHERE user_id = ? AND calc_flag = 0 AND active > 0", listOf(userId))

    // ---- rows ----

    override fun fetchByLocalId(id: Long): MoneyLocalEntity? = one("SELECT * FROM users_money WHERE _id = ?", listOf(id))

    /**
     * No user or active filter. The result follows SQLite's row order, not the order of ids, and
     * ids that do not exist are simply absent.
     */
    override fun fetchByLocalIds(ids: List<Long>): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE _id IN (${marks(ids)})", ids)

    /**
     * Inactive rows are returned too, including those soft-deleted by deleteByLocalIdListOfSynced.
     */
    override fun fetchByRemoteIds(userId: Long, remoteIds: List<Long>): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND remote_id IN (${marks(remoteIds)})", listOf(userId) + remoteIds)

    /**
     * IFNULL treats a NULL calc_flag as 0 here, unlike the plain calc_flag > ? elsewhere, so with
     * calcFlag -1 such rows are included.
     */
    override fun fetchByReceiptId(userId: Long, receiptId: Long, calcFlag: Int): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND receipt_id = ? AND IFNULL(calc_flag, 0) > ? AND active > 0 ORDER BY _id",
            listOf(userId, receiptId, calcFlag))

    /**
     * MIN over no rows is NULL, which long turns into 0, so 0 means the receipt has no active row.
     */
    override fun fetchFirstIdByReceiptId(userId: Long, receiptId: Long): Long =
        long("SELECT MIN(_id) FROM users_money WHERE user_id = ? AND receipt_id = ? AND active > 0", listOf(userId, receiptId))

    /**
     * Two overloads: this one also requires calc_flag to equal calcFlag exactly, while the other
     * ignores calc_flag.
     */
    override fun fetchListByModeAndPlaceUidAndCategory(userId: Long, mode: String, calcFlag: Int, placeUid: String, genreId: Long, categoryId: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND mode = ? AND calc_flag = ? AND place_uid = ? AND genre_id = ? AND category_id = ? AND active > 0",
            listOf(userId, mode, calcFlag, placeUid, genreId, categoryId))

    override fun fetchListByModeAndPlaceUidAndCategory(userId: Long, mode: String, placeUid: String, genreId: Long, categoryId: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND mode = ? AND place_uid = ? AND genre_id = ? AND category_id = ? AND active > 0",
            listOf(userId, mode, placeUid, genreId, categoryId))

    /**
     * date is a "yyyy-MM-dd" string compared with the record's local day from DAY. Balance records
     * are left out, and rows come in time order with ties broken by _id.
     */
    override fun fetchListByDateWithoutBalance(userId: Long, date: String): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND $DAY = ? AND mode != 'balance' AND active > 0 ORDER BY date, _id",
            listOf(userId, date))

    override fun fetchListByDateWithoutBalance(userId: Long, date: String, categoryId: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND $DAY = ? AND category_id = ? AND mode != 'balance' AND active > 0 ORDER BY date, _id",
            listOf(userId, date, categoryId))

    /**
     * Every mode is included here, balance too, unlike the by-date lists.
     */
    override fun fetchListByByPeriod(userId: Long, periodFrom: Long, periodTo: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND date >= ? AND date <= ? AND active > 0 ORDER BY date, _id",
            listOf(userId, periodFrom, periodTo))

    /**
     * A single id is handled as a one-element group, giving "IN (?)" twice.
     */
    override fun fetchListByAccountId(accountId: Long, userId: Long, periodFrom: Long, periodTo: Long): List<MoneyLocalEntity> =
        fetchListByAccountIds(listOf(accountId), userId, periodFrom, periodTo)

    /**
     * A transfer between two listed accounts appears once, since each row is returned at most
     * once.
     */
    override fun fetchListByAccountIds(accountIds: List<Long>, userId: Long, periodFrom: Long, periodTo: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND (from_account_id IN (${marks(accountIds)}) OR to_account_id IN (${marks(accountIds)})) AND date >= ? AND date <= ? AND active > 0 ORDER BY date, _id",
            listOf(userId) + accountIds + accountIds + listOf(periodFrom, periodTo))

    /** Per day (yyyy-MM-dd, local time) the account's net change: in minus out. */
    override fun fetchListObMonthByAccountId(accountId: Long, userId: Long, periodFrom: Long, periodTo: Long): List<MoneyOfDaysModel> =
        read("SELECT $DAY AS day, TOTAL(CASE WHEN to_account_id = ? THEN amount ELSE 0 END) - TOTAL(CASE WHEN from_account_id = ? THEN amount ELSE 0 END) AS amount FROM users_money WHERE user_id = ? AND (from_account_id = ? OR to_account_id = ?) AND date >= ? AND date <= ? AND active > 0 GROUP BY day ORDER BY day",
            listOf(accountId, accountId, userId, accountId, accountId, periodFrom, periodTo)) { s ->
            val out = mutableListOf<MoneyOfDaysModel>()
            // The two placeholders in the SELECT's CASE expressions come before the WHERE ones,
            // which is why accountId leads the argument list; TOTAL gives a REAL, turned back into
            // a Long with toLong. A day with 3000 into the account and 1200 out of it yields 1800,
            // and a transfer from the account to itself nets 0.
            while (s.step()) out.add(MoneyOfDaysModel(s.getText(0), s.getDouble(1).toLong()))
            out
        }

    /**
     * asset_flag IS NULL is tested explicitly because NULL != 1 is not true in SQL, so rows with a
     * NULL flag would otherwise drop out.
     */
    override fun fetchListWithoutOnlineHistory(userId: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND (asset_flag IS NULL OR asset_flag != 1) AND active > 0 ORDER BY date, _id", listOf(userId))

    /**
     * Same query as fetchListWithoutOnlineHistory.
     */
    override fun fetchListWithoutOnlineHistoryDeprecated(userId: Long): List<MoneyLocalEntity> = fetchListWithoutOnlineHistory(userId)

    /**
     * LIMIT is bound as a parameter; in SQLite a negative value means no limit.
     */
    override fun fetchRecentList(userId: Long, mode: String, limit: Int): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND mode = ? AND active > 0 ORDER BY date DESC, _id DESC LIMIT ?", listOf(userId, mode, limit))

    /**
     * sync 0 and 2 are the states getSyncWaitItemCount counts as waiting, and updateHistory sets
     * sync 1 once the server's id is stored. Inactive rows are included, so soft deletions with
     * sync 2 are returned too.
     */
    override fun fetchUnSyncItems(userId: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND (sync = 0 OR sync = 2) ORDER BY _id", listOf(userId))

    /**
     * Picks uploaded records (remote_id > 0) that still hold local image paths; updateHistoryImage
     * clears image_paths, which takes a row out of this list.
     */
    override fun fetchUnSyncImage(userId: Long): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND image_paths IS NOT NULL AND image_paths != '' AND remote_id > 0 AND active > 0", listOf(userId))

    /** The newest active record of that amount within [period] millis before or after [date]. */
    override fun fetchForNotification(userId: Long, date: Long, amount: Double, period: Long): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? AND amount = ? AND date >= ? AND date <= ? AND active > 0 ORDER BY date DESC",
            listOf(userId, amount, date - period, date + period))

    /**
     * Inactive rows count here; fetchActiveOldest is the same query with the active filter.
     */
    override fun fetchOldest(userId: Long): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? ORDER BY date ASC, _id ASC", listOf(userId))

    override fun fetchActiveOldest(userId: Long): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? AND active > 0 ORDER BY date ASC, _id ASC", listOf(userId))

    /**
     * A single id goes through the group query as a one-element list.
     */
    override fun fetchOldestByAccountId(userId: Long, accountId: Long): MoneyLocalEntity? = fetchOldestByAccountIds(userId, listOf(accountId))

    override fun fetchOldestByAccountIds(userId: Long, accountIds: List<Long>): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? AND (from_account_id IN (${marks(accountIds)}) OR to_account_id IN (${marks(accountIds)})) AND active > 0 ORDER BY date ASC, _id ASC",
            listOf(userId) + accountIds + accountIds)

    /**
     * Newest by date, with ties going to the highest _id.
     */
    override fun fetchLatest(userId: Long): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? AND active > 0 ORDER BY date DESC, _id DESC", listOf(userId))

    /**
     * Rows never modified are ordered by created instead, and both columns are compared as the
     * stored text.
     */
    override fun findLatestModified(userId: Long, categoryId: Long, genreId: Long): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? AND category_id = ? AND genre_id = ? AND active > 0 ORDER BY IFNULL(modified, created) DESC, _id DESC",
            listOf(userId, categoryId, genreId))

    /**
     * Returns at most one entry per name, holding the newest active record with that name.
     */
    override fun findNewestMoneyWithCategoryAndGenreByItemNames(userId: Long, itemNames: List<String>): Map<String, MoneyWithCategoryAndGenre> {
        // ORDER BY date DESC puts each name's newest row first, which the loop below relies on.
        val rows = list("SELECT * FROM users_money WHERE user_id = ? AND name IN (${marks(itemNames)}) AND active > 0 ORDER BY date DESC, _id DESC",
            listOf(userId) + itemNames)
        // LinkedHashMap keeps the names in the order their newest records appear, newest first.
        val out = LinkedHashMap<String, MoneyWithCategoryAndGenre>()
        // The first row seen for a name wins and older ones are skipped, as are rows with a null
        // name. Each kept row costs one category and one genre lookup. For example, rows (coffee,
        // day 3), (tea, day 2), (coffee, day 1) give {coffee: day 3 row, tea: day 2 row}.
        rows.forEach { row -> val n = row.name ?: return@forEach; if (n !in out) out[n] = withCategoryAndGenre(row) }
        return out
    }

    /**
     * Matches names containing itemName anywhere, using SQLite's LIKE, which ignores case for
     * ASCII letters.
     */
    override fun findNewestMoneyLikeNameWithCategoryAndGenreByItemName(userId: Long, itemName: String): MoneyWithCategoryAndGenre? =
        one("SELECT * FROM users_money WHERE user_id = ? AND name LIKE '%' || ? || '%' AND active > 0 ORDER BY date DESC, _id DESC",
            listOf(userId, itemName))?.let { withCategoryAndGenre(it) }

    /**
     * Picks the newest income record among ONLINE rows above readRemoteId with an amount of at
     * least minAmount; ties on date go to the higher remote id.
     */
    override fun getLatestUnreadOnlineIncomeHistory(userId: Long, readRemoteId: Long, minAmount: Long): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? AND $ONLINE AND mode = 'income' AND remote_id > ? AND amount >= ? AND active > 0 ORDER BY date DESC, remote_id DESC",
            listOf(userId, readRemoteId, minAmount))

    /**
     * Returns the rows themselves, in no set order, for the caller to add up.
     */
    override fun getAmountList(userId: Long, periodFrom: Long, periodTo: Long, mode: String, calcFlag: Int): List<MoneyLocalEntity> =
        list("SELECT * FROM users_money WHERE user_id = ? AND date >= ? AND date <= ? AND mode = ? AND calc_flag > ? AND active > 0",
            listOf(userId, periodFrom, periodTo, mode, calcFlag))

    /**
     * The caller builds the query and must close the returned Cursor; it runs straight on the
     * database, outside the helpers above.
     */
    override fun getHistory(query: SupportSQLiteQuery): Cursor = db.query(query)

    /**
     * Returns null both when no row matches and when image_paths is NULL.
     */
    override fun getHistoryImagePath(userId: Long, id: Long): String? =
        read("SELECT image_paths FROM users_money WHERE user_id = ? AND _id = ?", listOf(userId, id)) {
            if (it.step() && !it.isNull(0)) it.getText(0) else null
        }

    /**
     * One entry per matching row, null for a NULL image_paths, in SQLite's row order rather than
     * the order of ids.
     */
    override fun getHistoryImagePaths(userId: Long, ids: List<Long>): List<String?> =
        read("SELECT image_paths FROM users_money WHERE user_id = ? AND _id IN (${marks(ids)})", listOf(userId) + ids) { s ->
            val out = mutableListOf<String?>()
            while (s.step()) out.add(if (s.isNull(0)) null else s.getText(0))
            out
        }

    /** Smallest and total amount of the active records of that mode, name and comment in the period (both null when none). */
    override fun getPeriodSummaryByNameAndDateRange(userId: Long, name: String?, comment: String?, periodFrom: Long, periodTo: Long, mode: String): PeriodSummary =
        read("SELECT MIN(amount), SUM(amount) FROM users_money WHERE user_id = ? AND (? IS NULL OR name = ?) AND (? IS NULL OR comment = ?) AND date >= ? AND date <= ? AND mode = ? AND active > 0",
            listOf(userId, name, name, comment, comment, periodFrom, periodTo, mode)) { s ->
            s.step()
            // name and comment are each bound twice, once for the IS NULL test and once for the
            // equality, so a null value turns that filter off. MIN and SUM are NULL over no rows,
            // giving PeriodSummary(null, null).
            PeriodSummary(if (s.isNull(0)) null else s.getLong(0), if (s.isNull(1)) null else s.getLong(1))
        }

    // ---- counts ----

    override fun fetchListByToEndWithoutBalanceCount(userId: Long, toMillis: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND date <= ? AND mode != 'balance' AND active > 0", listOf(userId, toMillis)).toInt()

    /**
     * COUNT(*) always yields one row, narrowed to Int.
     */
    override fun fetchPaymentListByPeriodCount(userId: Long, periodFrom: Long, periodTo: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND mode = 'payment' AND date >= ? AND date <= ? AND active > 0", listOf(userId, periodFrom, periodTo)).toInt()

    /**
     * The threshold 10000 is fixed in the SQL and compared with the amount as stored.
     */
    override fun fetchPaymentListOverTenThousandCountSync(userId: Long, readRemoteId: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND $ONLINE AND mode = 'payment' AND amount >= 10000 AND remote_id > ? AND active > 0", listOf(userId, readRemoteId)).toInt()

    /**
     * Rows with a NULL receipt_id fail receipt_id > 0 and are not counted.
     */
    override fun fetchReceiptCount(userId: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND receipt_id > 0 AND active > 0", listOf(userId)).toInt()

    /**
     * Inactive rows are counted too, matching fetchUnSyncItems.
     */
    override fun getSyncWaitItemCount(userId: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND (sync = 0 OR sync = 2)", listOf(userId)).toInt()

    /**
     * calcFlag is an exclusive lower bound, as in the other queries.
     */
    override fun getMoneyCountByGenreId(userId: Long, genreId: Long, periodFrom: Long, periodTo: Long, calcFlag: Int): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND genre_id = ? AND date >= ? AND date <= ? AND calc_flag > ? AND active > 0",
            listOf(userId, genreId, periodFrom, periodTo, calcFlag)).toInt()

    /**
     * place_uid must be neither NULL nor empty.
     */
    override fun getMoneyCountByGenreIdPlaceSet(userId: Long, readRemoteId: Long, genreId: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND $ONLINE AND remote_id > ? AND genre_id = ? AND place_uid IS NOT NULL AND place_uid != '' AND active > 0",
            listOf(userId, readRemoteId, genreId)).toInt()

    /**
     * No calc_flag filter, unlike the genre count.
     */
    override fun getHistoryCountByCategoryIdInPeriod(userId: Long, categoryId: Long, periodFrom: Long, periodTo: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND category_id = ? AND date >= ? AND date <= ? AND active > 0",
            listOf(userId, categoryId, periodFrom, periodTo)).toInt()

    /**
     * Joins each record to the same user's genre row whose remote_id equals the record's genre_id,
     * then filters by genre name; genreNames fill the IN marks between userId and the period
     * bounds.
     */
    override fun getHistoryCountByGenreNamesInPeriod(userId: Long, genreNames: List<String>, periodFrom: Long, periodTo: Long): Int =
        long("SELECT COUNT(*) FROM users_money AS m INNER JOIN users_genres AS g ON g.user_id = m.user_id AND g.remote_id = m.genre_id WHERE m.user_id = ? AND g.name IN (${marks(genreNames)}) AND m.date >= ? AND m.date <= ? AND m.active > 0",
            listOf(userId) + genreNames + listOf(periodFrom, periodTo)).toInt()

    /**
     * A record counts if either its category or its genre matches.
     */
    override fun getUncategorizedOnlineHistoryCount(userId: Long, readRemoteId: Long, categoryId: Long, genreId: Long): Int =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND $ONLINE AND remote_id > ? AND (category_id = ? OR genre_id = ?) AND active > 0",
            listOf(userId, readRemoteId, categoryId, genreId)).toInt()

    /**
     * Returned as a Long, unlike the Int counts.
     */
    override fun getUnreadOnlineHistoryCount(userId: Long, readRemoteId: Long): Long =
        long("SELECT COUNT(*) FROM users_money WHERE user_id = ? AND $ONLINE AND remote_id > ? AND active > 0", listOf(userId, readRemoteId))

    /**
     * Inactive rows count; a user with no online rows gets 0.
     */
    override fun getMaxOnlineHistoryRemoteId(userId: Long): Long =
        long("SELECT MAX(remote_id) FROM users_money WHERE user_id = ? AND $ONLINE", listOf(userId))

    // ---- sums ----

    override fun getTotalDayAmount(userId: Long, date: String, mode: String, calcFlag: Int): Double =
        double("SELECT TOTAL(amount) FROM users_money WHERE user_id = ? AND $DAY = ? AND mode = ? AND calc_flag > ? AND active > 0",
            listOf(userId, date, mode, calcFlag))

    /**
     * The day total narrowed to one category; date is the local "yyyy-MM-dd" day compared through
     * DAY.
     */
    override fun getTotalDayAmountWithCategory(userId: Long, date: String, mode: String, calcFlag: Int, categoryId: Long): Double =
        double("SELECT TOTAL(amount) FROM users_money WHERE user_id = ? AND $DAY = ? AND mode = ? AND calc_flag > ? AND category_id = ? AND active > 0",
            listOf(userId, date, mode, calcFlag, categoryId))

    /** Income minus payment of the period. */
    override fun getTotalDiffAmount(userId: Long, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        double("SELECT TOTAL(CASE WHEN mode = 'income' THEN amount ELSE 0 END) - TOTAL(CASE WHEN mode = 'payment' THEN amount ELSE 0 END) FROM users_money WHERE user_id = ? AND date >= ? AND date <= ? AND calc_flag > ? AND active > 0",
            listOf(userId, periodFrom, periodTo, calcFlag))

    /**
     * TOTAL over no rows gives 0.0.
     */
    override fun getTotalAmount(userId: Long, periodFrom: Long, periodTo: Long, mode: String, calcFlag: Int): Double =
        double("SELECT TOTAL(amount) FROM users_money WHERE user_id = ? AND date >= ? AND date <= ? AND mode = ? AND calc_flag > ? AND active > 0",
            listOf(userId, periodFrom, periodTo, mode, calcFlag))

    /**
     * Same query as getTotalAmount.
     */
    override fun getTotalAmountDeprecated(userId: Long, periodFrom: Long, periodTo: Long, mode: String, calcFlag: Int): Double =
        getTotalAmount(userId, periodFrom, periodTo, mode, calcFlag)

    /**
     * column is spliced into the SQL text, so callers pass only the fixed names category_id or
     * genre_id. ids fill the IN marks after userId, and mode defaults to "payment".
     */
    private fun paymentTotal(userId: Long, column: String, ids: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int, mode: String = "payment"): Double =
        double("SELECT TOTAL(amount) FROM users_money WHERE user_id = ? AND $column IN (${marks(ids)}) AND date >= ? AND date <= ? AND calc_flag > ? AND mode = ? AND active > 0",
            listOf(userId) + ids + listOf(periodFrom, periodTo, calcFlag, mode))

    /**
     * Payments of the listed categories.
     */
    override fun getTotalAmountByCategoryId(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        paymentTotal(userId, "category_id", categoryIds, periodFrom, periodTo, calcFlag)

    /**
     * Payments of the listed genres.
     */
    override fun getTotalAmountByGenreIds(userId: Long, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        paymentTotal(userId, "genre_id", genreIds, periodFrom, periodTo, calcFlag)

    /**
     * A record matching both lists is still added once, since each row is summed at most once.
     */
    override fun getTotalAmountByCategoryIdsOrGenreIds(userId: Long, categoryIds: List<Long>, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        double("SELECT TOTAL(amount) FROM users_money WHERE user_id = ? AND (category_id IN (${marks(categoryIds)}) OR genre_id IN (${marks(genreIds)})) AND date >= ? AND date <= ? AND calc_flag > ? AND mode = 'payment' AND active > 0",
            listOf(userId) + categoryIds + genreIds + listOf(periodFrom, periodTo, calcFlag))

    /**
     * Same query as getTotalAmountByCategoryIdsOrGenreIds.
     */
    override fun getTotalAmountByCategoryIdsOrGenreIdsDeprecated(userId: Long, categoryIds: List<Long>, genreIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        getTotalAmountByCategoryIdsOrGenreIds(userId, categoryIds, genreIds, periodFrom, periodTo, calcFlag)

    /**
     * Same payment total as getTotalAmountByCategoryId.
     */
    override fun getTotalActivePaymentAmountByCategoryIds(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        paymentTotal(userId, "category_id", categoryIds, periodFrom, periodTo, calcFlag)

    /**
     * Same payment total as getTotalAmountByCategoryId.
     */
    override fun getTotalActivePaymentAmountByCategoryIdDeprecated(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        paymentTotal(userId, "category_id", categoryIds, periodFrom, periodTo, calcFlag)

    /**
     * Same query with mode "income" in place of the default "payment".
     */
    override fun getTotalActiveIncomeAmountByCategoryId(userId: Long, categoryIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int): Double =
        paymentTotal(userId, "category_id", categoryIds, periodFrom, periodTo, calcFlag, "income")

    /**
     * Adding an Array to the list appends its elements one by one, so the exceptModes values line
     * up with their marks after accountIds. An empty exceptModes gives "NOT IN ()", which every
     * row passes.
     */
    private fun accountTotal(column: String, userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int, exceptModes: Array<String>): Double =
        double("SELECT TOTAL(amount) FROM users_money WHERE user_id = ? AND $column IN (${marks(accountIds)}) AND mode NOT IN (${marks(exceptModes.toList())}) AND date >= ? AND date <= ? AND calc_flag > ? AND active > 0",
            listOf(userId) + accountIds + exceptModes + listOf(periodFrom, periodTo, calcFlag))

    /**
     * Sums the amounts leaving the listed accounts.
     */
    override fun getTotalAmountByFromAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int, exceptModes: Array<String>): Double =
        accountTotal("from_account_id", userId, accountIds, periodFrom, periodTo, calcFlag, exceptModes)

    /**
     * Sums the amounts entering the listed accounts.
     */
    override fun getTotalAmountByToAccount(userId: Long, accountIds: List<Long>, periodFrom: Long, periodTo: Long, calcFlag: Int, exceptModes: Array<String>): Double =
        accountTotal("to_account_id", userId, accountIds, periodFrom, periodTo, calcFlag, exceptModes)

    /**
     * The group query sums, over all active records up to date, amounts into the accounts minus
     * amounts out of them, with no mode or calc_flag filter. For group [1, 2], 500 into 1, a 200
     * transfer from 1 to 2 and 100 out of 2 give 500 + 200 - 200 - 100 = 400. Its arguments start
     * with the two account lists because the CASE marks come before the WHERE ones.
     */
    override fun getTotalAmountByAccount(userId: Long, accountId: Long, date: Long): Double =
        getTotalAmountByAccountGroup(userId, listOf(accountId), date)

    /** Transfers between two accounts of the group cancel out. */
    override fun getTotalAmountByAccountGroup(userId: Long, accountIds: List<Long>, date: Long): Double =
        double("SELECT TOTAL(CASE WHEN to_account_id IN (${marks(accountIds)}) THEN amount ELSE 0 END) - TOTAL(CASE WHEN from_account_id IN (${marks(accountIds)}) THEN amount ELSE 0 END) FROM users_money WHERE user_id = ? AND date <= ? AND active > 0",
            accountIds + accountIds + listOf(userId, date))

    // ---- writes ----

    override fun insertItem(entity: MoneyLocalEntity): Long =
        performBlocking(db, false, true) { insertAdapter.insertAndReturnId(it, entity) }

    /**
     * Returns the new rowids in list order; all inserts run in one transaction, so a failing
     * insert rolls back the others.
     */
    override fun insertItems(entities: List<MoneyLocalEntity>): List<Long> =
        performBlocking(db, false, true) { insertAdapter.insertAndReturnIdsList(it, entities) }

    /**
     * Returns the total number of rows updated across all entities.
     */
    override fun updateItems(entities: List<MoneyLocalEntity>): Int =
        performBlocking(db, false, true) { updateAdapter.handleMultiple(it, entities) }

    /**
     * Stores the server's id and marks the row synced (sync 1). A null placeUid keeps the stored
     * one via IFNULL, while a null modified overwrites it with NULL.
     */
    override fun updateHistory(localId: Long, remoteId: Long, modified: String?, placeUid: String?): Int =
        write("UPDATE users_money SET remote_id = ?, modified = ?, place_uid = IFNULL(?, place_uid), sync = 1 WHERE _id = ?",
            listOf(remoteId, modified, placeUid, localId))

    /**
     * Unlike the short overload, every listed column is overwritten, and a null argument stores
     * NULL; user_id, remote_id, hash and the unlisted columns are untouched.
     */
    override fun updateHistory(
        id: Long, mode: String?, date: Long?, hh: Int?, currencyCode: String?, amount: Long?, originalAmount: Long?,
        categoryId: Long?, genreId: Long?, fromAccountId: Long?, toAccountId: Long?, placeUid: String?, place: String?,
        tel: String?, imageUrl: String?, imageUrls: String?, imagePath: String?, imagePaths: String?, calcFlag: Int?,
        comment: String?, name: String?, receiptId: Long?, active: Int, sync: Int, modified: String,
    ): Int = write(
        "UPDATE users_money SET mode = ?, date = ?, hh = ?, currency_code = ?, amount = ?, original_amount = ?, category_id = ?, genre_id = ?, from_account_id = ?, to_account_id = ?, place_uid = ?, place = ?, tel = ?, image_url = ?, image_urls = ?, image_path = ?, image_paths = ?, calc_flag = ?, comment = ?, name = ?, receipt_id = ?, active = ?, sync = ?, modified = ? WHERE _id = ?",
        listOf(mode, date, hh, currencyCode, amount, originalAmount, categoryId, genreId, fromAccountId, toAccountId, placeUid, place,
            tel, imageUrl, imageUrls, imagePath, imagePaths, calcFlag, comment, name, receiptId, active, sync, modified, id),
    )

    /** Stores the uploaded images' URLs; the local files are gone after upload, so their paths are cleared. */
    override fun updateHistoryImage(id: Long, modified: String, imageUrls: String): Int =
        write("UPDATE users_money SET image_urls = ?, image_paths = NULL, modified = ? WHERE _id = ?", listOf(imageUrls, modified, id))

    /**
     * Sets sync 2, so the row is returned again by fetchUnSyncItems.
     */
    override fun updateToBalance(id: Long, modified: String): Int =
        write("UPDATE users_money SET mode = 'balance', sync = 2, modified = ? WHERE _id = ?", listOf(modified, id))

    /**
     * Moves every record whose source is oldAccountId, for all users, and marks each with sync 2;
     * to_account_id is not changed.
     */
    override fun updateFromAccount(oldAccountId: Long, newAccountId: Long, modified: String): Int =
        write("UPDATE users_money SET from_account_id = ?, sync = 2, modified = ? WHERE from_account_id = ?", listOf(newAccountId, modified, oldAccountId))

    /**
     * A null id binds NULL and matches nothing inside IN.
     */
    override fun bulkUpdateHistoryCategoryAndGenre(categoryId: Long, genreId: Long, modified: String, ids: List<Long?>): Int =
        write("UPDATE users_money SET category_id = ?, genre_id = ?, sync = 2, modified = ? WHERE _id IN (${marks(ids)})",
            listOf(categoryId, genreId, modified) + ids)

    /**
     * Same as the call above but leaves genre_id as it is.
     */
    override fun bulkUpdateHistoryCategory(categoryId: Long, modified: String, ids: List<Long?>): Int =
        write("UPDATE users_money SET category_id = ?, sync = 2, modified = ? WHERE _id IN (${marks(ids)})", listOf(categoryId, modified) + ids)

    /**
     * Sets calc_flag on the listed rows and marks them with sync 2.
     */
    override fun balkUpdateHistoryCalcFlag(calcFlag: Long, modified: String, ids: List<Long?>): Int =
        write("UPDATE users_money SET calc_flag = ?, sync = 2, modified = ? WHERE _id IN (${marks(ids)})", listOf(calcFlag, modified) + ids)

    /**
     * Runs the delete adapter on the entity in a writable transaction and returns its row count.
     */
    override fun deleteByItem(entity: MoneyLocalEntity): Int =
        performBlocking(db, false, true) { deleteAdapter.handle(it, entity) }

    /**
     * A null userId matches no row, so 0 is returned.
     */
    override fun deleteByLocalId(userId: Long?, id: Long): Int =
        write("DELETE FROM users_money WHERE user_id = ? AND _id = ?", listOf(userId, id))

    /**
     * Soft delete for rows with remote_id > 0: setting active 0 and sync 2 keeps the row and
     * returns it from fetchUnSyncItems.
     */
    override fun deleteByLocalIdListOfSynced(userId: Long, ids: List<Long>): Int =
        write("UPDATE users_money SET active = 0, sync = 2 WHERE user_id = ? AND remote_id > 0 AND _id IN (${marks(ids)})", listOf(userId) + ids)

    /**
     * Rows whose remote_id is NULL or 0 or below are removed outright. Together with the soft
     * delete above, each id falls under exactly one of the two.
     */
    override fun deletePhysicallyByLocalIdListOfUnSynced(userId: Long, ids: List<Long>): Int =
        write("DELETE FROM users_money WHERE user_id = ? AND (remote_id IS NULL OR remote_id <= 0) AND _id IN (${marks(ids)})", listOf(userId) + ids)

    /**
     * Removes all the user's rows, whatever their sync state.
     */
    override fun deleteByUserId(userId: Long): Int = write("DELETE FROM users_money WHERE user_id = ?", listOf(userId))

    /**
     * Only rows with sync 1 go; rows with sync 0 or 2 stay.
     */
    override fun deleteSyncedByUserId(userId: Long): Int = write("DELETE FROM users_money WHERE user_id = ? AND sync = 1", listOf(userId))

    /**
     * Keeps, per user and hash, the row with the smallest _id and deletes the rest, across all
     * users; NULL or empty hashes are left alone. For example, one user's rows 3, 7 and 9 with the
     * same hash leave only 3.
     */
    override fun deleteSameHashItems(): Int =
        write("DELETE FROM users_money WHERE hash IS NOT NULL AND hash != '' AND _id NOT IN (SELECT MIN(_id) FROM users_money WHERE hash IS NOT NULL AND hash != '' GROUP BY user_id, hash)", emptyList())

    /**
     * Same ordering as findLatestModified, limited to the inclusive date period.
     */
    override fun findLatestModifiedInPeriod(userId: Long, periodFrom: Long, periodTo: Long): MoneyLocalEntity? =
        one("SELECT * FROM users_money WHERE user_id = ? AND date >= ? AND date <= ? AND active > 0 ORDER BY IFNULL(modified, created) DESC, _id DESC",
            listOf(userId, periodFrom, periodTo))
}
