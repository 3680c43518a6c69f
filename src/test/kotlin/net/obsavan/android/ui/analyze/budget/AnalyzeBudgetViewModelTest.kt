/*
 * Seeds categories, genres and payments for user 7, asks the budget view model for one month's
 * list, and waits on the main looper until the list LiveData emits. The first test checks which
 * rows carry which paid and budget amounts, and in what order. The second checks that a payment
 * with genre 0 still counts toward its category.
 */
package net.obsavan.android.ui.analyze.budget

import android.content.ContentValues
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.viewmodel2.MainViewModelFactory
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.data.source.remote.GenreRemoteDataSource
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * Budget analysis for a month: a category with a budget is listed in budget with what was spent in
 * the month, one without a budget under "out of budget"; the total row adds up both.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyzeBudgetViewModelTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun spentIsSetAgainstEachCategorysBudget() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, CategoryRepositoryHolder::clear,
            MoneyRepositoryProvider::reset, GenreRepositoryProvider::reset).forEach { it() }
        signTheApp(app)
        app.setUserId(7)
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        val api = ApiFactory[app]
        // Categories go through the remote API with their budget given as a string. Rent's budget
        // of 0 is what places it out of budget.
        fun category(name: String, budget: Int) = api.createApi(CategoryRemoteDataSource::class).createCategory(
            mapOf("mode" to "payment", "name" to name, "budget" to "$budget", "calc" to "on", "parent_category_id" to "0")
        ).execute().body()!!.category.id
        // Each category gets one active top-level genre, so the payments below can name a real
        // genre id.
        fun genre(categoryId: Long) = api.createApi(GenreRemoteDataSource::class).createGenre(
            mapOf("category_id" to "$categoryId", "name" to "Any", "active" to "1", "parent_genre_id" to "0")
        ).execute().body()!!.genre.id
        val food = category("Food", 30000)
        val rent = category("Rent", 0)
        val foodGenre = genre(food)
        val rentGenre = genre(rent)
        // Both categories and genres are synced from remote to local before the view model reads
        // them.
        CategoryRepositoryHolder.getRepository(app, 7).syncRemoteToLocal("", false)
        GenreRepositoryProvider.get(app, 7).syncRemoteToLocal("", false)
        val money = MoneyRepositoryProvider.get(app, 7)
        // The month starts at midnight on its first day, and every payment date below is taken
        // from it.
        val month = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay()
        fun pay(categoryId: Long, genreId: Long, amount: Long, date: DateTime) = money.saveNewHistory(ContentValues().apply {
            put("mode", "payment"); put("date", date.millis); put("amount", amount); put("original_amount", amount)
            put("currency_code", "JPY"); put("category_id", categoryId); put("genre_id", genreId)
            put("from_account_id", 0L); put("to_account_id", 0L); put("calc_flag", 10)
        })
        // Food's 1,200 on the third day is counted, while its 999 on the previous month's last day
        // falls before the range. Rent's 80,000, dated exactly at the month's start, shows that
        // the start is inclusive.
        pay(food, foodGenre, 1200, month.plusDays(2))
        pay(rent, rentGenre, 80000, month)
        pay(food, foodGenre, 999, month.minusDays(1))
        val viewModel = MainViewModelFactory.getInstance(app).create(AnalyzeBudgetViewModel::class.java)
        val shown = mutableListOf<List<AnalyzeBudgetAdapter.ListItem>>()
        // observeForever delivers emissions without a lifecycle owner. Each emitted list is
        // appended, so the test can check that exactly one arrived.
        viewModel.budgetList.observeForever { shown += it }

        // The range runs from the month's first midnight to the midnight that starts its last day.
        // The mode string and the year-and-month array go in as given.
        viewModel.loadBudgetList(month.millis, month.plusMonths(1).minusDays(1).millis, "month", intArrayOf(month.year, month.monthOfYear))
        // Makes up to 200 passes of running the main looper and sleeping 20 ms, about four
        // seconds, and stops once anything has been emitted.
        repeat(200) { if (shown.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        // single() fails if the view model emitted more than one list. Rows without a category are
        // dropped, leaving each row's view type, paid and budget. The total's paid is 1,200 +
        // 80,000 = 81,200, set against the only budget, 30,000.
        val rows = shown.single().filter { it.category != null }.map { Triple(it.viewType, it.category!!.temporalPaid, it.category!!.temporalBudget) }
        // total header, total row, Food in budget, the account's default category and Rent out of budget
        assertEquals(listOf(Triple(1, 81200.0, 30000.0), Triple(4, 81200.0, 30000.0), Triple(4, 1200.0, 30000.0), Triple(5, 0.0, 0.0), Triple(5, 80000.0, 0.0)), rows)
    }

    @Test
    fun aPaymentWithNoGenreCountsInItsCategory() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, CategoryRepositoryHolder::clear,
            MoneyRepositoryProvider::reset, GenreRepositoryProvider::reset).forEach { it() }
        signTheApp(app)
        app.setUserId(7)
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        val food = ApiFactory[app].createApi(CategoryRemoteDataSource::class).createCategory(
            mapOf("mode" to "payment", "name" to "Food", "budget" to "30000", "calc" to "on", "parent_category_id" to "0")
        ).execute().body()!!.category.id
        CategoryRepositoryHolder.getRepository(app, 7).syncRemoteToLocal("", false)
        val month = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay()
        // A payment kept without a genre: no genre row joins it.
        MoneyRepositoryProvider.get(app, 7).saveNewHistory(ContentValues().apply {
            put("mode", "payment"); put("date", month.plusDays(2).millis); put("amount", 1500L); put("original_amount", 1500L)
            put("currency_code", "JPY"); put("category_id", food); put("genre_id", 0L)
            put("from_account_id", 0L); put("to_account_id", 0L); put("calc_flag", 10)
        })
        val viewModel = MainViewModelFactory.getInstance(app).create(AnalyzeBudgetViewModel::class.java)
        val shown = mutableListOf<List<AnalyzeBudgetAdapter.ListItem>>()
        viewModel.budgetList.observeForever { shown += it }

        viewModel.loadBudgetList(month.millis, month.plusMonths(1).minusDays(1).millis, "month", intArrayOf(month.year, month.monthOfYear))
        repeat(200) { if (shown.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        // Finds the one in-budget row (type 4) named Food. Its paid must be exactly 1,500,
        // compared with zero tolerance, even though the payment names no genre.
        val foodRow = shown.single().single { it.viewType == 4 && it.category?.name == "Food" }
        assertEquals(1500.0, foodRow.category!!.temporalPaid, 0.0)
    }
}
