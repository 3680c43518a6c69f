/*
 * Checks the compare-period chart's year totals. Payments are saved through the money repository
 * for a local user with a sign-up time. The view model is built from the same repositories the
 * factory uses. loadChart's job is joined and the main looper run, so the posted chart data can be
 * read. Years with payments give their sum, a year without any gives 0.0, and years that ended
 * before sign-up give "-".
 */
package net.obsavan.android.viewmodel

import android.content.ContentValues
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.preferences.HolidayCache
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.settings.CalendarRepository2
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/** The compare-period chart's view model, built as the view model factory builds it. */
@RunWith(RobolectricTestRunner::class)
class ChartViewModelTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Builds one payment row as the money repository stores it, with amount and original amount
     * equal in JPY.
     */
    private fun payment(year: Int, month: Int, day: Int, amount: Long) = ContentValues().apply {
        put("mode", "payment")
        // clear() resets every field, so the timestamp is noon local time with no leftover minutes
        // or milliseconds.
        put("date", Calendar.getInstance().run { clear(); set(year, month, day, 12, 0, 0); timeInMillis })
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        put("from_account_id", 1L)
        put("to_account_id", 0L)
        put("calc_flag", 10)
    }

    @Test
    fun yearChartTotalsThePaymentsOfEachOfTheLastFiveYears() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        signTheApp(app)
        // The user signed up in March 2024: the years that ended before that show "-".
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, created = "2024-03-01 10:00:00").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        // Reset so the money repository is built for the user saved above.
        MoneyRepositoryProvider.reset()
        val money = MoneyRepositoryProvider.get(app, app.getUserId())
        money.saveNewHistory(payment(2026, Calendar.MARCH, 10, 1200))
        money.saveNewHistory(payment(2026, Calendar.NOVEMBER, 2, 300))
        money.saveNewHistory(payment(2024, Calendar.JUNE, 5, 800))
        val viewModel = ChartViewModel(
            app,
            CalendarRepository2(StorageSettingRepositoryProvider.get(app), HolidayCache.load(app)),
            money,
            UserRepositoryProvider.getUserRepository(app)
        )

        // loadChart returns a nullable job; joining it waits for the load, and the looper pass
        // then delivers the posted chart value.
        runBlocking { viewModel.loadChart(bundleOf("period" to "year", "start_date" to "2026-12-01", "type" to 0))!!.join() }
        shadowOf(Looper.getMainLooper()).idle()

        // Worked: the start year's two payments, 1200 and 300, total 1500.0. The year before has
        // none, giving 0.0. The single 800 lands in its year, and the two oldest years ended
        // before sign-up.
        assertEquals(
            mapOf("2026" to 1500.0, "2025" to 0.0, "2024" to 800.0, "2023" to "-", "2022" to "-"),
            viewModel.getChartData().value
        )
    }
}
