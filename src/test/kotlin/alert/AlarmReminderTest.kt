package alert

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import java.util.Calendar
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.main.MainActivity
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp

/**
 * The daily reminder: AlarmScheduler sets it from the settings; when it fires, AlarmBroadcastReceiver
 * posts NotificationHelper's notification, which opens the main screen on the history page; turned
 * off, the alarm is cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class AlarmReminderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = DateTimeUtils.setCurrentMillisSystem()

    /** Hanako signed in, "now" fixed at 14:00 on [day]. */
    private fun signIn(day: LocalDate) {
        // One scheduler a process: one an earlier test made holds that test's application.
        AlarmScheduler::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        DateTimeUtils.setCurrentMillisFixed(day.toDateTimeAtStartOfDay().plusHours(14).millis)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        // an installed app is signed; the user repository's cookie store keys its encryption on it
        signTheApp(context)
        val user = UserModel(id = 1, remoteId = 7, name = "Hanako")
        // the database is one a process: an earlier test's users go
        ZaimDatabase.getInstance(context).clearAllTables()
        ZaimDatabase.getInstance(context).userDao().insert(listOf(user.toLocalEntity()))
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(user.remoteId)
    }

    @Test
    fun theDailyReminderFiresAsANotificationThatOpensTheMainScreen() {
        // "now" is this afternoon: 07:30 has passed today, so the reminder starts tomorrow
        signIn(LocalDate.now())
        // the time set on the settings page; the daily reminder is on by default
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("daily_alarm_time", "07:30").commit()

        AlarmScheduler.getInstance(context).reschedule()

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        val at = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            add(Calendar.DATE, 1)
        }
        val daily = alarms.single { it.triggerAtTime == at.timeInMillis }
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval)

        daily.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Daily reminder", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertTrue(notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)!!.startsWith("Hanako,"))
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals(1002, opens.getIntExtra("provisional_id", 0))
        assertEquals(MainActivity.PAGE_HISTORY, opens.getIntExtra("extraPageKey", -1))

        // turned off, the reminder's alarm is cancelled (AlarmScheduler is one instance per process,
        // so this stays in the same test)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notify_daily", false).commit()
        AlarmScheduler.getInstance(context).reschedule()
        assertTrue(shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
    }

    /** The notice of the month's start, turned on, comes once on the day before; it does not repeat each day. */
    @Test
    fun theMonthStartNoticeIsSetOnce() {
        signIn(LocalDate.now().withDayOfMonth(10))
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("notify_daily", false).putBoolean("notify_start_month", true).commit()

        AlarmScheduler.getInstance(context).reschedule()

        val monthly = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.getIntExtra("provisional_id", 0) == 1000 }
        assertEquals(LocalDate.now().plusMonths(1).withDayOfMonth(1).minusDays(1), LocalDate(monthly.triggerAtTime))
        assertEquals(0L, monthly.interval)
    }
}
