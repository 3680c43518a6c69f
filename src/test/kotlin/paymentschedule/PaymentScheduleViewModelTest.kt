package paymentschedule

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.SettingRepositoryHolder
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.AccountBillLocalEntity
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * The card payment schedule as its screen loads it (the view model from its own factory): the
 * synced card bills of the user's accounts due today or later, earliest first; a bill already
 * past is left out.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentScheduleViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @After
    fun drain() {
        // Late main-thread work of the screen ends here, not in the next test.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun billsDueFromTodayComeEarliestFirst() {
        AccountRepositoryFactory.clear()
        val remote = ApiFactory[app].createApi(AccountRemoteDataSource::class)
        listOf("Visa", "Master").forEach { remote.createAccount(it, "#112233", null, "other", "JPY", 10).execute() }
        val accounts = AccountRepositoryFactory[app, app.accountDataSource()].apply { syncRemoteToLocal("", false) }
            .findAllActiveSync().associateBy { it.name }
        // The bills are the signed-in user's, as the setting repository names it.
        val userId = runBlocking { SettingRepositoryHolder.getRepository(app).getCurrentUserIdAsync() }.toLong()
        val today = LocalDate.now()
        fun bill(id: Long, account: String, due: LocalDate, amount: Long) =
            AccountBillLocalEntity(null, id, userId, accounts.getValue(account).remoteId, 0L, due.toString("yyyy-MM-dd"), amount)
        ZaimDatabase.getInstance(app).accountBillLocalDataSource().insertAll(listOf(
            bill(1, "Visa", today.plusDays(10), 53000),
            bill(2, "Master", today.minusDays(5), 12000),
            bill(3, "Master", today, 8000),
        ))

        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val viewModel = ViewModelProvider(screen.get(), PaymentScheduleViewModel.factory)[PaymentScheduleViewModel::class.java]
        viewModel.loadSchedules()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.schedules.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf("Master" to 8000L, "Visa" to 53000L), viewModel.uiState.value.schedules.map { it.accountName to it.amount })
        screen.pause().stop().destroy()
    }
}
