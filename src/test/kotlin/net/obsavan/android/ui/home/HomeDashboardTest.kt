package net.obsavan.android.ui.home

import android.content.ContentValues
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.data.source.local.entity.GenreLocalEntity
import net.obsavan.android.ui.home.component.HomeNotificationData
import net.obsavan.android.ui.main.MainActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors
import testsupport.unstickComposeMainDispatcher

/**
 * The home tab as the launcher shows it to a signed-in user: this month's income and payments on
 * the monthly balance card once records are in the book, the trend cards from the saved trend
 * setting, and the basic course's notice on top.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDashboardTest {
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun closeTheScreen() {
        controller?.pause()?.stop()?.destroy()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(app)
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(0)
    }

    private fun record(mode: String, date: DateTime, amount: Long) = ContentValues().apply {
        put("mode", mode)
        put("date", date.millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", if (mode == "payment") 101L else 11L)
        put("genre_id", if (mode == "payment") 10101L else 1101L)
        put("from_account_id", if (mode == "payment") 1L else 0L)
        put("to_account_id", if (mode == "income") 1L else 0L)
        put("calc_flag", 10)
    }

    private fun signIn(now: String) {
        unstickComposeMainDispatcher()
        dropLateRxErrors()
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = USER_ID, created = now).toLocalEntity()))
        signInAfterFirstSync(app, USER_ID)
    }

    @Test
    fun theHomeTabShowsThisMonthsIncomeAndPayments() {
        // signed up today on the basic course; this period's feedback was already shown and closed
        val now = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")
        signIn(now)
        ZaimDatabase.getInstance(app).courseDao().insertAll(
            listOf(CourseLocalEntity(null, USER_ID.toLong(), 31, "basic", null, null, null, null, null, null, 1, now, now)),
        )
        runBlocking {
            SettingRepositoryHolder.getRepository(app).saveHomeNotificationStatus(
                USER_ID, HomeNotificationData.Type.FEEDBACK_MONTHLY.value, HomeNotificationStatusModel(DateTime.now().millis, dismissed = true),
            )
        }
        SettingRepositoryHolder.getRepository(app).apply {
            // payday ten days ahead, not shifted; the food category's total; no count category (dining out)
            saveMoneyTrendSetting(USER_ID, MoneyTrendSettingModel(DateTime.now().plusDays(10).dayOfMonth, 0, 101, 0))
        }
        // the book's payment category and its genre, as the first sync stores them
        ZaimDatabase.getInstance(app).categoryLocalDataSource().insert(
            CategoryLocalEntity(null, 101, USER_ID, 0, "payment", "Food", 0, "#ff0000", "icon", "on", 1, 1, 1, 0, "2024-01-01", "2024-01-01"),
        )
        ZaimDatabase.getInstance(app).genreLocalDataSource().insert(
            listOf(GenreLocalEntity(null, 10101, USER_ID.toLong(), 101, 0, 0, "Lunch", 1, 1, 1, "2024-01-01", "2024-01-01")),
        )
        val money = MoneyRepositoryProvider.get(app, USER_ID)
        val today = DateTime.now().withTimeAtStartOfDay().plusHours(12)
        money.saveNewHistory(record("payment", today, 1200))
        money.saveNewHistory(record("payment", today, 800))
        money.saveNewHistory(record("income", today, 250000))
        // another month's payment is not this month's
        money.saveNewHistory(record("payment", today.minusMonths(2), 5000))

        controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app)).setup()

        val formatter = CurrencyFormatter.getInstance(app)
        val income = formatter.formatWithSymbolAndExcludeFloat(250000.0)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(income).fetchSemanticsNodes().isNotEmpty() }
        // the month's payments on the balance card and the food card
        compose.onAllNodesWithText(formatter.formatWithSymbolAndExcludeFloat(2000.0)).assertCountEquals(2)
        compose.onNodeWithText(formatter.formatWithSymbolAndExcludeFloat(248000.0)).assertExists()
        // the trend cards: the two lunches counted as dining out, the food total against last month's
        // none, no linked account yet, and the payday
        compose.onNodeWithText(app.getString(R.string.home_dining_out_count, 2)).assertExists()
        compose.onNodeWithText(app.getString(R.string.home_compare_up_amount, formatter.formatSigned(2000.0)), substring = true).assertExists()
        compose.onNodeWithText(app.getString(R.string.home_online_history_action_title)).assertExists()
        compose.onNodeWithText(app.getString(R.string.home_payday_days, 10)).assertExists()
        // the first day's notice on top, in its done form since records are in
        compose.onNodeWithText(app.getString(R.string.home_notification_basic_course_day1_completed_message)).assertExists()
    }

    @Test
    fun aFirstPaymentAtAStoreIsNoticedWithItsIcon() {
        signIn(DateTime.now().toString("yyyy-MM-dd HH:mm:ss"))
        // a fetched payment at a store not used before, as the linked accounts' sync notes it
        SettingRepositoryHolder.getRepository(app).apply {
            saveFirstTimeStoreAlertPref(true)
            saveFirstTimeStoreAlertMoneyIds("5")
        }

        controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app)).setup()

        // the notice draws with its icon (a shape drawable failed to paint and stopped the home)
        val title = app.getString(R.string.home_notification_first_time_store_title)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.home_notification_first_time_store_action)).assertExists()
    }

    private companion object {
        const val USER_ID = 7
    }
}
