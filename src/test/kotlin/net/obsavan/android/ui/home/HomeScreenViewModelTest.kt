package net.obsavan.android.ui.home

import android.content.ContentValues
import android.content.pm.Signature
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * The home tab's view model as the home fragment gets it (MainViewModelFactory): the month's
 * totals from the local database and the cards in the order the home setting saved.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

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

    @Test
    fun loadShowsTheMonthsTotalsAndTheSavedCardOrder() {
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("01"))
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
        val money = MoneyRepositoryProvider.get(app, 7)
        val today = DateTime.now().withTimeAtStartOfDay().plusHours(12)
        money.saveNewHistory(record("payment", today, 1200))
        money.saveNewHistory(record("payment", today, 800))
        money.saveNewHistory(record("income", today, 250000))
        money.saveNewHistory(record("payment", today.minusMonths(2), 5000))
        // an identifier no widget has any more is left out
        SettingRepositoryHolder.getRepository(app).saveWidgetSetting(7, listOf("money_spent", "profile", "gone"))

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity, MainViewModelFactory(app))[HomeScreenViewModel::class.java]
        viewModel.loadInitial()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.homeData == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val data = viewModel.uiState.value.homeData!!
        assertEquals(2000.0, data.payment, 0.0)
        assertEquals(250000.0, data.income, 0.0)
        assertEquals(listOf("money_spent", "profile"), data.widgets)
        assertEquals(7, viewModel.uiState.value.viewModelState!!.user!!.remoteId)
    }
}
