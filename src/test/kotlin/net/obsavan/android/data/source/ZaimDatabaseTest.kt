/*
 * Exercises the Room database directly. Rows go in through the DAOs or raw SQL and are read back
 * through the DAOs' queries. Cases cover categories and genres, user replace, update and delete,
 * budgets and settings, course upserts, hashtag syncs, share group histories, and account balances
 * built from server records. Tables are cleared while each test instance is built, and every row
 * here belongs to user 7.
 */
package net.obsavan.android.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import net.obsavan.android.data.source.local.entity.BudgetLocalEntity
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.data.source.local.entity.GenreLocalEntity
import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.source.local.entity.SettingLocalEntity
import net.obsavan.android.data.source.local.entity.UserLocalEntity
import accountdb.MoneyInsertAdapter
import androidx.room.util.performBlocking
import app.preferences.DateUtils
import net.obsavan.android.data.source.local.entity.AccountLocalEntity
import net.obsavan.android.data.source.remote.entity.MoneyRemoteEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ZaimDatabaseTest {
    private val db = ZaimDatabase.getInstance(ApplicationProvider.getApplicationContext<Context>())
        .also { it.clearAllTables() }

    /**
     * Builds a user-7 category in which only the remote id, mode, name, sort and active vary.
     */
    private fun category(remoteId: Long, mode: String, name: String, sort: Int, active: Int) =
        CategoryLocalEntity(null, remoteId, 7, 0, mode, name, 0, "#ff0000", "icon", "on", 1, sort, active, 0, "2024-01-01", "2024-01-01")

    /**
     * The genre's sort is its remote id, so genres order by remote id.
     */
    private fun genre(remoteId: Long, categoryId: Long, name: String, active: Int) =
        GenreLocalEntity(null, remoteId, 7, categoryId, 0, 0, name, 1, remoteId.toInt(), active, "2024-01-01", "2024-01-01")

    /**
     * Builds a user in which only the local _id, the remote id and the name vary; a null local id
     * is filled in on insert.
     */
    private fun user(localId: Int?, remoteId: Int, name: String) = UserLocalEntity(
        localId, null, remoteId, "login", name, null, null, 0, 0, "JPY", 0, null, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, "", null, null,
        null, null, 1, null, null, null, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null, 1, null, 0, 0,
    )

    @Test
    fun categoriesAndGenresWrittenByTheDaosReadBackPerModeAndCategory() {
        val categories = db.categoryLocalDataSource()
        // Food has sort 2, Rent sort 1, Salary is income, and Old is a payment category with
        // active -1.
        categories.insert(category(101, "payment", "Food", 2, 1))
        categories.insert(category(102, "payment", "Rent", 1, 1))
        categories.insert(category(103, "income", "Salary", 1, 1))
        categories.insert(category(104, "payment", "Old", 3, -1))

        // Only the active payment categories come back, Old is left out, and the names are sorted
        // so order does not matter.
        assertEquals(listOf("Food", "Rent"), categories.findByUserAndName(7, "payment").mapNotNull { it.name }.sorted())
        // findByTypeAndName returns only Old, the inactive payment category.
        assertEquals(listOf("Old"), categories.findByTypeAndName(7, "payment").map { it.name })
        assertEquals("Salary", categories.findByUserAndId(7, 103)!!.name)

        val genres = db.genreLocalDataSource()
        // Lunch and Dinner belong to category 101, and Water to 102.
        genres.insert(listOf(genre(201, 101, "Lunch", 1), genre(202, 101, "Dinner", 1), genre(203, 102, "Water", 1)))
        // Lunch comes before Dinner because the helper set their sort from remote ids 201 and 202.
        assertEquals(listOf("Lunch", "Dinner"), genres.findNamesByCategoryId(7, 101, 1))
        assertEquals("Water", genres.findByRemoteId(7, 203)!!.name)
    }

    @Test
    fun usersReplaceOnConflictUpdateByLocalIdAndDeleteByRemoteId() {
        val users = db.userDao()
        // insertAll returns the new rows' _id values, which are reused below.
        val ids = users.insertAll(listOf(user(null, 1, "first"), user(null, 2, "second")))
        // The same _id again replaces the row (INSERT OR REPLACE).
        users.insertAll(listOf(user(ids[0].toInt(), 1, "renamed")))
        // Still two rows after the replace.
        assertEquals(2, users.count())
        assertEquals("renamed", users.getByRemoteId(1)!!.name)

        // Updates match on _id only: an entity without a stored _id changes nothing.
        assertEquals(1, users.updateAll(listOf(user(ids[1].toInt(), 2, "changed"), user(999, 3, "absent"))))
        // User 999 has no stored row, so only one of the two entities was updated.
        assertEquals("changed", users.getByRemoteId(2)!!.name)

        // The first delete removes one row, and the second finds none and returns 0.
        assertEquals(1, users.deleteByRemoteId(2))
        assertEquals(0, users.deleteByRemoteId(2))
        assertNull(users.getByRemoteId(2))
    }

    @Test
    fun budgetsOfAMonthSkipRowsMarkedModifiedAndSettingsKeepTheirValue() {
        val budgets = db.budgetLocalDataSource()
        // Two May 2024 budgets, for categories 101 and 102, and one June budget.
        budgets.insertAll(listOf(
            BudgetLocalEntity(null, 1, 7, 101, 2024, 5, 0, 30000, 1, "m", "c"),
            BudgetLocalEntity(null, 2, 7, 102, 2024, 5, 0, 80000, 1, "m", "c"),
            BudgetLocalEntity(null, 3, 7, 101, 2024, 6, 0, 31000, 1, "m", "c"),
        ))
        val may = budgets.findByYearMonth(7, 2024, 5)
        assertEquals(listOf(30000L, 80000L), may.map { it.amount }.sortedBy { it })
        // Marks the row of remote id 2, found by its local id; after that findByYearMonth leaves
        // it out.
        budgets.markModified(7, may.first { it.remoteId == 2L }.id!!, "later")
        assertEquals(listOf(1L), budgets.findByYearMonth(7, 2024, 5).map { it.remoteId })

        val settings = db.settingLocalDataSource()
        // Inserted, updated by key, then removed; once the key is gone findEntity returns null.
        settings.insert(SettingLocalEntity(null, "theme", "dark"))
        settings.update("theme", "light")
        assertEquals("light", settings.getString("theme"))
        settings.remove("theme")
        assertNull(settings.findEntity("theme"))
    }

    @Test
    fun courseUpsertUpdatesTheRowOfAnExistingRemoteIdInsteadOfAddingOne() {
        // Builds a user-7 course in which only the remote id and the target value vary.
        fun course(remoteId: Long, target: Int) =
            CourseLocalEntity(null, 7, remoteId, "saving", target, 2024, 1, 2024, 12, null, 1, "c", "m")
        val courses = db.courseDao()
        // Remote id 11 is stored first with target 1000.
        courses.insertAll(listOf(course(11, 1000)))
        // remote id 11 is stored already: its insert is ignored and the row is updated instead.
        assertEquals(Pair(1, 1), courses.upsertAll(listOf(course(11, 5000), course(12, 2000))))
        // Remote id 11 now holds 5000, so its row changed in place, and 12 was added with 2000.
        assertEquals(5000, courses.findByRemoteId(11)!!.targetValue)
        assertEquals(2000, courses.findByRemoteId(12)!!.targetValue)
    }

    @Test
    fun hashtagSyncUpdatesStoredRemoteIdsInsertsTheRestAndDeletesByRemoteId() = runBlocking {
        val tags = db.moneyTagDao()
        // The first sync stores tag 31 as #trip.
        tags.upsertWithCounts(7, listOf(MoneyTagLocalEntity(null, 31, 7, "#trip", 1, "c", "m")))
        // The second sync renames 31 and adds 32, and the returned pair counts one row for each.
        val counts = tags.upsertWithCounts(7, listOf(
            MoneyTagLocalEntity(null, 31, 7, "#travel", 1, "c", "m2"),
            MoneyTagLocalEntity(null, 32, 7, "#gift", 1, "c", "m"),
        ))
        assertEquals(Pair(1, 1), counts)
        // #travel is remote id 31 under its new name and comes before #gift.
        assertEquals(listOf("#travel", "#gift"), tags.findAllByUserId(7).first().map { it.name })
        // Deleting remote id 31 removes one row.
        assertEquals(1, tags.deleteByRemoteId(7, 31))
        assertEquals(listOf("#gift"), tags.findAllByUserId(7).first().map { it.name })
    }

    @Test
    fun shareGroupHistoriesListThePeriodsEntriesOfSharedAccountsWithTheirCategory() = runBlocking {
        // The share group rows go in as raw SQL through the open helper's writable database.
        val sql = db.openHelper.writableDatabase
        sql.execSQL("INSERT INTO share_group_users_categories (local_user_id, remote_id, user_id, group_id, parent_category_id, mode, name, budget, sort, active, modified) VALUES (7, 101, 100, 5, 0, 'payment', 'Food', 0, 1, 1, 'm')")
        // Member 100 shares account 55 with group 5, and account 99, used below, is not listed.
        sql.execSQL("INSERT INTO share_group_allowed_users_accounts (local_user_id, remote_id, user_id, group_id, account_type, account_id, created, modified) VALUES (7, 1, 100, 5, 'account', 55, 'c', 'm')")
        // the category has two genres; the entries name none (genre 0)
        sql.execSQL("INSERT INTO share_group_users_genres (local_user_id, remote_id, user_id, group_id, category_id, parent_genre_id, name, sort, active, modified) VALUES (7, 10101, 100, 5, 101, 0, 'Lunch', 1, 1, 'm'), (7, 10102, 100, 5, 101, 0, 'Dinner', 2, 1, 'm')")
        // Inserts one payment by member 100 in group 5, category 101, genre 0, drawn from
        // fromAccount. receiptId defaults to 0 and amount to 1200.
        fun money(remoteId: Int, date: String, fromAccount: Int, receiptId: Int = 0, amount: Int = 1200) = sql.execSQL(
            "INSERT INTO share_group_users_money (local_user_id, remote_id, user_id, group_id, date, mode, category_id, genre_id, to_account_id, from_account_id, receipt_id, amount, name, calc_flag, asset_flag, active, hh, created) " +
                "VALUES (7, $remoteId, 100, 5, '$date', 'payment', 101, 0, 0, $fromAccount, $receiptId, $amount, 'Lunch', 1, 0, 1, 0, 'c')")
        money(1, "2024-05-10", 55)
        money(2, "2024-06-01", 55) // after the period
        money(3, "2024-05-11", 99) // an account the member does not share
        // a receipt of two lines is listed once, with its total
        money(4, "2024-05-12", 55, receiptId = 9, amount = 300)
        // Rows 4 and 5 share receipt 9, and their 300 + 200 = 500 should come out as one entry.
        money(5, "2024-05-12", 55, receiptId = 9, amount = 200)

        // Lists group 5 for local user 7 from 2024-05-01 through 2024-05-31.
        val histories = db.shareGroupMoneyLocalDataSource().getHistories(7, 5, "2024-05-01", "2024-05-31", null, null, false).first()
        // The May 12 receipt total of 500 comes before row 1's 1200 from May 10, both named Lunch
        // with category Food. Row 2 is outside the period and row 3 uses an account that is not
        // shared.
        assertEquals(listOf(Triple(500L, "Lunch", "Food"), Triple(1200L, "Lunch", "Food")), histories.map { Triple(it.amount, it.name, it.categoryName) })
    }

    @Test
    fun accountsListActiveOnesAndTheirBalanceSumsTheRecordsUpToADate() = runBlocking {
        fun account(remoteId: Long, name: String, sort: Int, active: Int) = AccountLocalEntity(
            null, remoteId, 7, null, null, "JPY", "wallet", 0, 0, 0, 0.0, 0, 0, name, null, 1, sort, 10, active,
            "m", "c", 1, 0, 0, 0, 0, 0, 0, 0,
        )
        val accounts = db.accountDao()
        // Inserted as Bank, Wallet and Closed, where Closed has active -1.
        accounts.insertAndReturnIds(listOf(account(502, "Bank", 2, 1), account(501, "Wallet", 1, 1), account(503, "Closed", 3, -1)))
        // The active accounts are listed by sort: Wallet (1), then Bank (2).
        assertEquals(listOf("Wallet", "Bank"), accounts.findAllByType(7).map { it.name })

        // Records as the server sends them, stored the way the sync stores them.
        val records = listOf(
            MoneyRemoteEntity.Money(id = 1, userId = 7, date = "2024-05-01", mode = "income", toAccountId = 501, amount = 10000, active = 1),
            MoneyRemoteEntity.Money(id = 2, userId = 7, date = "2024-05-15", mode = "payment", fromAccountId = 501, amount = 3000, active = 1),
            MoneyRemoteEntity.Money(id = 3, userId = 7, date = "2024-06-10", mode = "payment", fromAccountId = 501, amount = 2000, active = 1),
        ).map { it.toLocalEntity() }
        // performBlocking runs the block on a connection of db, and MoneyInsertAdapter writes the
        // converted records through it.
        performBlocking(db, false, true) { MoneyInsertAdapter().insert(it, records) }

        // May 31 as a time, which puts the June 10 payment after the cut-off.
        val endOfMay = DateUtils.convertShortStringToTime("2024-05-31")
        // Account 501 up to May 31: 10000 income minus the 3000 payment gives 7000. The June
        // payment of 2000 is excluded, and 0.0 is the delta.
        assertEquals(7000.0, accounts.observeByRange(7, 501, endOfMay).first()!!.balance!!, 0.0)
    }
}
