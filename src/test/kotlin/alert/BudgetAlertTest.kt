/*
 * Drives the budget alert end to end under Robolectric. It resets the repository holders, signs in
 * user 7 after a first sync and turns the total budget alert on. It stores a Food category with a
 * 30,000 budget and two payments dated today that total 22,000, then starts MainActivity. The test
 * finds the daily alarm aimed at AlertBroadcastReceiver, fires it and expects one "Budget alert"
 * notification whose text reports 70%. The teardown destroys the activity and signs the user out,
 * so later tests in the process start signed out.
 */
package alert

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ContentValues
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.broadcastreceiver.AlertBroadcastReceiver
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import net.obsavan.android.ui.main.MainActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors

/**
 * The budget alert: the app's start sets the daily alert alarm; when it fires, a user with the
 * total budget alert on who has spent 70% of the month's budget gets the budget alert.
 */
@RunWith(RobolectricTestRunner::class)
class BudgetAlertTest {
    @get:Rule
    val backend = BackendStandIn()
    /**
     * A getter, so every use reads the current application.
     */
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Kept so the teardown can pause, stop and destroy the activity. It stays null if the test
     * fails before launching it.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun signOut() {
        controller?.pause()?.stop()?.destroy()
        // Gives work posted during teardown up to 50 main-looper passes, with about a second of
        // sleeps in total, before the account is removed.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(app)
        // Removes the user's account if one was registered. The next lines clear the current
        // account and store 0 as the current user id, so signed-in state does not reach the next
        // test.
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(0)
    }

    private fun payment(amount: Long) = ContentValues().apply {
        put("mode", "payment")
        // The date is the start of today, so both payments fall in the current month's spending.
        put("date", DateTime.now().withTimeAtStartOfDay().millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        // Both payments leave account 1 and go to no account (0).
        put("from_account_id", 1L)
        put("to_account_id", 0L)
        put("calc_flag", 10)
    }

    @Test
    fun theAppsStartSetsTheDailyCheckThatAlertsAt70PercentOfTheBudget() {
        dropLateRxErrors()
        signTheApp(app)
        // Each holder is cleared so the repositories built below use this test's database and
        // signed-in user.
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        CategoryRepositoryHolder.clear()
        BudgetRepositoryHolder.clear()
        val database = ZaimDatabase.getInstance(app)
        // The user row exists before signInAfterFirstSync. Its name "Hanako" is what the alert
        // text is expected to start with.
        database.userDao().insert(listOf(UserModel(remoteId = USER_ID, name = "Hanako").toLocalEntity()))
        signInAfterFirstSync(app, USER_ID)
        // Turns on the total budget alert the check depends on.
        SettingRepositoryHolder.getRepository(app).saveTotalBudgetAlertPref(true)
        // a 30,000 budget, of which 22,000 (73%) is spent
        database.categoryLocalDataSource().insert(
            CategoryLocalEntity(null, 101, USER_ID, 0, "payment", "Food", 30000, "#ff0000", "icon", "on", 1, 1, 1, 0, "2024-01-01", "2024-01-01"),
        )
        // 12,000 + 10,000 = 22,000 of the 30,000 budget is 73.3%. That is past the 70% mark, and
        // the alert text names 70%, not the exact share.
        MoneyRepositoryProvider.get(app, USER_ID).apply {
            saveNewHistory(payment(12000))
            saveNewHistory(payment(10000))
        }

        // setup() takes the main screen through create, start and resume. This start is what sets
        // the alert alarm.
        controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app)).setup()
        // Idles the main looper so the work the start posted to it has run before the alarms are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails if the start set no alarm aimed at AlertBroadcastReceiver, or set more
        // than one.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == AlertBroadcastReceiver::class.java.name }
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // Sending the PendingIntent delivers the broadcast as the alarm would. The following idle
        // lets the receiver run and post its notification.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        // Other notifications may be present. Only the one titled "Budget alert" is picked, and
        // exactly one must exist.
        val alert = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Budget alert" }
        assertTrue(alert.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)!!.startsWith("Hanako, spending has reached 70%"))
    }

    private companion object {
        /**
         * One remote user id is used for the user row, the sign-in, the category and the account
         * removal in teardown.
         */
        const val USER_ID = 7
    }
}
