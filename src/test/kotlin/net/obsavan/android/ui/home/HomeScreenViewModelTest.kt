/*
 * Drives the home tab's view model under Robolectric against the real app database and setting
 * repository, so everything it reads is written first. Each test signs the app, clears the
 * repository holders, inserts a user row and marks that user as current in both the setting
 * repository and the application, then saves the widget list. Only after that setup is the view
 * model built with ViewModelProvider and told to load. The load is asynchronous, so the tests poll
 * uiState by idling the main looper and sleeping until the wanted data appears or ten seconds
 * pass.
 */
package net.obsavan.android.ui.home

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.ui.home.component.HomeNotificationData
import net.obsavan.android.ui.home.component.SurplusCheckerTabulateType
import net.obsavan.android.R
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The home tab's view model as the home fragment gets it (MainViewModelFactory): the cards in the
 * order the home setting saved (the month's totals on the screen: HomeDashboardTest).
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    /**
     * A getter, so each read asks ApplicationProvider again rather than keeping a value taken when
     * the test object was built.
     */
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theCardsComeInTheSavedOrderWithoutOnesNoLongerKnown() {
        // The signing and the holder resets come before any write, so the writes below go to
        // repositories obtained after the reset.
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        // The user row's remoteId of 7 must match the current user saved next; the last assertion
        // checks that the view model's user is this row.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
        // an identifier no widget has any more is left out
        SettingRepositoryHolder.getRepository(app).saveWidgetSetting(7, listOf("money_spent", "profile", "gone"))

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The activity is the store owner and MainViewModelFactory builds the view model, the same
        // pairing the home fragment uses.
        val viewModel = ViewModelProvider(activity, MainViewModelFactory(app))[HomeScreenViewModel::class.java]
        viewModel.loadInitial()
        // The loop ends when homeData is non-null or ten seconds have passed; on a timeout the !!
        // below throws, and the test fails there.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.homeData == null && System.currentTimeMillis() < deadline) {
            // idle runs the work posted to the main looper, and the short sleep lets background
            // loads reach it before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val data = viewModel.uiState.value.homeData!!
        // The saved list was money_spent, profile, gone; the result keeps the saved order and
        // drops only gone.
        assertEquals(listOf("money_spent", "profile"), data.widgets)
        assertEquals(7, viewModel.uiState.value.viewModelState!!.user!!.remoteId)
    }

    /**
     * Same polling as the first test, but the caller supplies the stop condition on homeData, so
     * it can wait for a particular change and not only for the first non-null value.
     */
    private fun load(viewModel: HomeScreenViewModel, until: (HomeScreenViewModel.HomeData?) -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until(viewModel.uiState.value.homeData) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * A basic-course user on the day of registration with nothing recorded (and this period's
     * feedback already closed) gets the first day's notice on top of the home; once closed it stays away on the next load. The surplus checker
     * card is filled for the saved widget and follows the period switch.
     */
    @Test
    fun theFirstDaysNoticeStaysClosedAndTheSurplusCheckerFollowsThePeriod() {
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        // One timestamp serves as both the user's created value and the course row's two dates, so
        // the registration day is today.
        val today = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 8, created = today).toLocalEntity()))
        ZaimDatabase.getInstance(app).courseDao().insertAll(
            listOf(CourseLocalEntity(null, 8, 31, "basic", null, null, null, null, null, null, 1, today, today)),
        )
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(8)
        app.setUserId(8)
        // Only the surplus checker widget is saved, which is the card the assertions below read.
        SettingRepositoryHolder.getRepository(app).saveWidgetSetting(8, listOf("surplus_checker"))
        // this period's feedback was shown today and closed (it would come first otherwise)
        runBlocking {
            // runBlocking waits for this status write to finish before the view model is built and
            // starts reading it.
            SettingRepositoryHolder.getRepository(app).saveHomeNotificationStatus(
                8, HomeNotificationData.Type.FEEDBACK_MONTHLY.value, HomeNotificationStatusModel(DateTime.now().millis, dismissed = true),
            )
        }

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity, MainViewModelFactory(app))[HomeScreenViewModel::class.java]
        viewModel.loadInitial()
        // The first load only needs homeData to exist.
        load(viewModel) { it != null }

        val notice = viewModel.uiState.value.homeData!!.homeNotification!!
        assertEquals(HomeNotificationData.Type.BASIC_COURSE_1_1, notice.type)
        assertEquals(HomeNotificationData.Message.Text(app.getString(R.string.home_notification_basic_course_day1_message)), notice.message)
        val surplus = viewModel.uiState.value.homeData!!.surplusChecker!!
        assertEquals(SurplusCheckerTabulateType.MONTH, surplus.tabulateType)

        // homeData is already non-null here, so the wait below checks for YEAR itself; waiting for
        // any data would return at once.
        viewModel.onSurplusCheckChange(SurplusCheckerTabulateType.YEAR)
        load(viewModel) { it?.surplusChecker?.tabulateType == SurplusCheckerTabulateType.YEAR }
        assertEquals(SurplusCheckerTabulateType.YEAR, viewModel.uiState.value.homeData!!.surplusChecker!!.tabulateType)

        viewModel.onCloseHomeNotification(notice.type)
        // Closing the notice gives nothing to poll for, so the looper is run a fixed twenty times,
        // with about 400 ms of sleeps in all.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // contentKey is taken before the refresh; a changed key marks the reload as finished,
        // because homeData stays non-null from the earlier load.
        val before = viewModel.contentKey.value
        viewModel.refresh()
        load(viewModel) { viewModel.contentKey.value != before }
        // After the reload the closed notice is absent.
        assertNull(viewModel.uiState.value.homeData!!.homeNotification)
    }
}
