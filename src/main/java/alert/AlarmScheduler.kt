/*
 * Registers and cancels the app's reminder alarms with AlarmManager: a repeating daily reminder, a
 * repeating weekly one, a one-shot alarm the day before a month start, and two one-shot early
 * reminders near the user's first records. Every alarm targets AlarmBroadcastReceiver through a
 * broadcast PendingIntent, whose request code identifies the slot and whose Intent carries
 * provisional_id, title and message extras built here. scheduleAll needs a current user with a
 * positive id, and reschedule cancels everything, reloads the repositories and schedules again.
 * The daily, weekly and monthly first trigger times are stored in
 * StorageSettingRepositoryProvider, and the weekly and monthly ones are read back so a same-day
 * reschedule keeps its earlier instant.
 */
package alert

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.preferences.DateUtils
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.ActivityCounter
import app.res.R
import java.util.Calendar
import net.obsavan.android.ZaimApplication
import net.obsavan.android.receiver.AlarmBroadcastReceiver
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.UserRepository
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * 毎日・毎週・毎月・トライアルの各定期通知アラームを AlarmManager に登録・削除する。
 * シングルトンとして [getInstance] 経由でアクセスする。
 */
class AlarmScheduler private constructor(private val appContext: Context) {

    /**
     * Each request code keeps one alarm's PendingIntent apart from the others. A broadcast to the
     * same receiver with the same code replaces or cancels the earlier alarm.
     */
    companion object {
        private const val REQUEST_CODE_MONTHLY = 10
        private const val REQUEST_CODE_WEEKLY = 20
        private const val REQUEST_CODE_DAILY = 30
        private const val REQUEST_CODE_TRIAL = 40
        private const val REQUEST_CODE_TRIAL_2 = 50

        private var INSTANCE: AlarmScheduler? = null

        /**
         * Double-checked creation: the unlocked read returns an existing instance, and the null
         * check inside the lock stops two threads from each building one. Only the application
         * context is kept, so the singleton holds no Activity.
         */
        @JvmStatic
        fun getInstance(context: Context): AlarmScheduler =
            INSTANCE ?: synchronized(this) {
                if (INSTANCE == null) {
                    INSTANCE = AlarmScheduler(context.applicationContext)
                }
                INSTANCE!!
            }

        /**
         * Reads the switch from default shared preferences. When the key was never written, the
         * boolean resource decides.
         */
        fun isDailyEnabled(context: Context): Boolean =
            defaultPrefs(context).getBoolean(
                "notify_daily",
                context.resources.getBoolean(R.bool.daily_alarm_default)
            )

        /**
         * The stored value must be a colon-separated hour and minute, as scheduleDailyReminder
         * parses it. The elvis covers a stored null by using the same resource default.
         */
        fun getDailyAlarmTime(context: Context): String =
            defaultPrefs(context).getString(
                "daily_alarm_time",
                context.getString(R.string.daily_alarm_time_default)
            ) ?: context.getString(R.string.daily_alarm_time_default)

        fun isWeeklyEnabled(context: Context): Boolean =
            defaultPrefs(context).getBoolean(
                "notify_start_week",
                context.resources.getBoolean(R.bool.weekly_alarm_default)
            )

        fun isMonthlyEnabled(context: Context): Boolean =
            defaultPrefs(context).getBoolean(
                "notify_start_month",
                context.resources.getBoolean(R.bool.monthly_alarm_default)
            )

        private fun defaultPrefs(context: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Both repositories are assigned in refreshSettings, which init calls, so the intent builders
     * and scheduleAll can rely on them. reschedule replaces them.
     */
    private lateinit var userRepository: UserRepository
    private lateinit var moneyRepository: MoneyRepository
    private val alarmManager: AlarmManager
    /**
     * Carries no extras and is used only for cancelling. PendingIntent matching ignores extras, so
     * it finds alarms that were scheduled with the built intents under the same request code.
     */
    private val alarmReceiverIntent: Intent

    init {
        alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Runs during construction so the lateinit repositories exist before any public method is
        // called.
        refreshSettings(appContext)
        alarmReceiverIntent = Intent(appContext, AlarmBroadcastReceiver::class.java)
    }

    private fun refreshSettings(context: Context) {
        // The cast requires the application object to be ZaimApplication and throws otherwise. The
        // money repository is fetched with that app's cache duration.
        val cacheDuration = (context.applicationContext as ZaimApplication).cacheDuration()
        userRepository = UserRepositoryProvider.getUserRepository(context)
        moneyRepository = MoneyRepositoryProvider[context, cacheDuration]
    }

    /**
     * 基準日時から 4 日後の 21:30 がまだ来ていなければ true を返す。
     */
    private fun shouldScheduleTrial(): Boolean {
        // Example: if the earliest time is day D at 14:00, the cutoff is D+4 at 21:30, and once it
        // has passed no trial reminders are scheduled.
        val earliest = earliestRecordTime()
        return MutableDateTime(earliest).also {
            it.addDays(4)
            it.setTime(21, 30, 0, 0)
        }.isAfterNow
    }

    /**
     * 記録履歴の最古エントリの日時とインストール日時のうち、早い方を返す。
     * トライアル通知の基準日を決めるために使う。
     */
    private fun earliestRecordTime(): Long {
        val oldest = moneyRepository.getOldest()
        // When there is no record, the current time is used, so the install time decides unless it
        // lies in the future.
        val fromOldestRecord = oldest?.let { DateUtils.toMillis(it.created) }
            ?: System.currentTimeMillis()
        val fromInstall = AppPackageInfo.getFirstInstallTime(appContext)
        return if (fromOldestRecord < fromInstall) fromOldestRecord else fromInstall
    }

    /**
     * Each builder calls findCurrentUserSync every time it runs, so the intent carries the user's
     * name as of that call.
     */
    private fun buildDailyIntent(): Intent = buildIntent(
        1002,
        appContext.getString(R.string.notification_daily_title),
        appContext.getString(R.string.notification_daily_message, userRepository.findCurrentUserSync().name)
    )

    private fun buildStartOfMonthIntent(): Intent = buildIntent(
        1000,
        appContext.getString(R.string.notification_monthly_title),
        appContext.getString(R.string.notification_monthly_message, userRepository.findCurrentUserSync().name)
    )

    private fun buildSecondDailyIntent(): Intent = buildIntent(
        2000,
        appContext.getString(R.string.notification_second_title, userRepository.findCurrentUserSync().name),
        appContext.getString(R.string.notification_second_daily_message)
    )

    private fun buildSecondMonthlyIntent(): Intent = buildIntent(
        2001,
        appContext.getString(R.string.notification_second_monthly_title, userRepository.findCurrentUserSync().name),
        appContext.getString(R.string.notification_second_monthly_message)
    )

    private fun buildTrialIntent(): Intent = buildIntent(
        1001,
        appContext.getString(R.string.notification_weekly_title),
        appContext.getString(R.string.notification_weekly_message, userRepository.findCurrentUserSync().name)
    )

    private fun buildIntent(provisionalId: Int, title: String, message: String): Intent =
        Intent(appContext, AlarmBroadcastReceiver::class.java).apply {
            // FLAG_UPDATE_CURRENT in pendingIntentFor overwrites these extras on an existing alarm
            // with the same request code.
            putExtra("provisional_id", provisionalId)
            putExtra("title", title)
            putExtra("message", message)
        }

    private fun scheduleDailyReminder() {
        if (isDailyEnabled(appContext)) {
            val now = DateTime.now()
            val time = getDailyAlarmTime(appContext).split(":")
            // Example: "21:00" gives hour 21 and minute 0 on today's date. A value with no colon
            // or with non-numeric parts throws while it is parsed.
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, time[0].toInt())
                set(Calendar.MINUTE, time[1].toInt())
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // A time already past today starts tomorrow; it repeats daily from the first trigger.
            if (now.millis >= calendar.timeInMillis) {
                // Example: at 22:15 with a stored time of "21:00", today's 21:00 has already
                // passed, so the first trigger is tomorrow at 21:00.
                calendar.add(Calendar.DATE, 1)
            }
            setDailyAlarm(buildDailyIntent(), calendar.timeInMillis)
        }
    }

    private fun setDailyAlarm(intent: Intent, millis: Long) {
        // The first trigger is saved before it is registered. RTC uses wall-clock time and does
        // not wake the device, and the alarm repeats every INTERVAL_DAY after that first trigger.
        StorageSettingRepositoryProvider[appContext].prevDailyAlarmTime = millis
        alarmManager.setRepeating(AlarmManager.RTC, millis, AlarmManager.INTERVAL_DAY, pendingIntentFor(REQUEST_CODE_DAILY, intent))
    }

    private fun scheduleWeeklyReminder() {
        if (isWeeklyEnabled(appContext)) {
            val now = DateTime.now()
            val firstOfWeek = StorageSettingRepositoryProvider[appContext].getFirstOfWeek()
            // Joda's withDayOfWeek accepts only 1 (Monday) through 7 (Sunday) and throws on
            // anything else, so a stored 0 becomes 7.
            val firstOfWeekDate = if (firstOfWeek == 0) 7 else firstOfWeek
            // Takes that weekday in the current week at the current time of day. If that moment
            // has passed, it takes the same weekday next week.
            val date =
                DateTime.now()
                    .withDayOfWeek(firstOfWeekDate).run {
                        if (millis < System.currentTimeMillis()) plusWeeks(1)
                        else this
                    }
            // Moves to the day before the week start at the notification time, with seconds set to
            // 1. Example: a week start on next Monday and a time of 20:00 give Sunday at 20:00:01.
            var time = MutableDateTime.now().run {
                setDate(date)
                addDays(-1)
                val hm = DateUtils.getNotificationTime()
                setTime(hm[0], hm[1], 1, 0)
                this
            }

            val prevWeeklyAlarmTime = StorageSettingRepositoryProvider[appContext].prevWeeklyAlarmTime
            val dt = DateTime(prevWeeklyAlarmTime)
            // If the previous weekly time falls on the same calendar date, that exact instant is
            // reused. A reschedule on that day therefore keeps the time already registered.
            if (dt.toLocalDate() == (time.toDateTime().toLocalDate())) {
                time = dt.toMutableDateTime()
            }

            // Only a future time is registered. If the computed time has passed, this call sets no
            // weekly alarm.
            if (now.millis < time.millis) {
                setWeeklyAlarm(buildTrialIntent(), time.millis)
            }
        }
    }

    private fun setWeeklyAlarm(intent: Intent, millis: Long) {
        StorageSettingRepositoryProvider[appContext].prevWeeklyAlarmTime = millis
        // Repeats every seven days from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC, millis, AlarmManager.INTERVAL_DAY * 7, pendingIntentFor(REQUEST_CODE_WEEKLY, intent))
    }

    private fun scheduleMonthly() {
        if (isMonthlyEnabled(appContext)) {
            val now = DateTime.now()
            // DateUtils resolves this month's start day from the current year and month.
            val monthLastDate = DateTime(
                DateUtils.resolveMonthStart(
                    appContext,
                    DateUtils.getMonthStart(appContext, now.year, now.monthOfYear).toMutableDateTime()
                )
            )

            // If this month's start has already passed, next month's start is used instead. Either
            // way, the alarm lands on the day before at the notification time, with seconds set to
            // 2.
            var finalDate = if (monthLastDate.millis < now.millis) {
                val next = now.plusMonths(1)
                DateTime(
                    DateUtils.resolveMonthStart(
                        appContext,
                        DateUtils.getMonthStart(appContext, next.year, next.monthOfYear).toMutableDateTime()
                    )
                )
            } else {
                monthLastDate
            }.let { date ->
                MutableDateTime.now().run {
                    setDate(date)
                    addDays(-1)
                    val hm = DateUtils.getNotificationTime()
                    setTime(hm[0], hm[1], 2, 0)
                    this
                }
            }

            val prevMonthlyAlarmTime = StorageSettingRepositoryProvider[appContext].prevMonthlyAlarmTime
            val dt = DateTime(prevMonthlyAlarmTime)
            // Same-date reuse as in the weekly reminder: the stored instant wins when it falls on
            // the computed day.
            if (dt.toLocalDate() == (finalDate.toDateTime().toLocalDate())) {
                finalDate = dt.toMutableDateTime()
            }

            // If the day-before time has already passed, no monthly alarm is set until the next
            // scheduling.
            if (now.millis < finalDate.millis) {
                setMonthlyAlarm(buildStartOfMonthIntent(), finalDate.millis)
            }
        }
    }

    private fun setMonthlyAlarm(intent: Intent, millis: Long) {
        StorageSettingRepositoryProvider[appContext].prevMonthlyAlarmTime = millis
        // Once: the next month's start is set when the alarms are next scheduled.
        setOneShot(intent, millis, REQUEST_CODE_MONTHLY)
    }

    private fun scheduleTrialReminders() {
        if (shouldScheduleTrial()) {
            val earliest = earliestRecordTime()
            // Example: for an earliest time on day D, the first alarm is D+1 at 09:30 under
            // REQUEST_CODE_TRIAL. The same object then moves one more day to D+2 at 21:30 under
            // REQUEST_CODE_TRIAL_2. Each alarm is set only if its time is still ahead.
            MutableDateTime(earliest).also { dt ->
                dt.addDays(1)
                dt.setTime(9, 30, 0, 0)
                if (dt.isAfterNow) {
                    setOneShot(buildSecondDailyIntent(), dt.millis, REQUEST_CODE_TRIAL)
                }
                dt.addDays(1)
                dt.setTime(21, 30, 0, 0)
                if (dt.isAfterNow) {
                    setOneShot(buildSecondMonthlyIntent(), dt.millis, REQUEST_CODE_TRIAL_2)
                }
            }
        }
    }

    private fun setOneShot(intent: Intent, millis: Long, requestCode: Int) {
        // Fires once at the wall-clock time. A later call with the same request code replaces the
        // pending alarm.
        alarmManager.set(AlarmManager.RTC, millis, pendingIntentFor(requestCode, intent))
    }

    /**
     * Each debug method sends the intent from the builder it calls straight to the receiver, with
     * is_debug set to true, without going through AlarmManager.
     */
    fun debugSendDailyNotice() {
        appContext.sendBroadcast(buildDailyIntent().apply { putExtra("is_debug", true) })
    }

    fun debugSendSecondNotice() {
        appContext.sendBroadcast(buildStartOfMonthIntent().apply { putExtra("is_debug", true) })
    }

    fun debugSendTrialNotice() {
        appContext.sendBroadcast(buildSecondDailyIntent().apply { putExtra("is_debug", true) })
    }

    fun debugSendWeeklyNotice() {
        appContext.sendBroadcast(buildSecondMonthlyIntent().apply { putExtra("is_debug", true) })
    }

    fun debugSendMonthlyNotice() {
        appContext.sendBroadcast(buildTrialIntent().apply { putExtra("is_debug", true) })
    }

    fun cancelAll() {
        // Cancels the five named slots, then the request-code ranges in cancelAllAlarms. The
        // stored previous trigger times are left as they are.
        alarmManager.cancel(pendingIntentFor(REQUEST_CODE_TRIAL, alarmReceiverIntent))
        alarmManager.cancel(pendingIntentFor(REQUEST_CODE_TRIAL_2, alarmReceiverIntent))
        alarmManager.cancel(pendingIntentFor(REQUEST_CODE_MONTHLY, alarmReceiverIntent))
        alarmManager.cancel(pendingIntentFor(REQUEST_CODE_WEEKLY, alarmReceiverIntent))
        alarmManager.cancel(pendingIntentFor(REQUEST_CODE_DAILY, alarmReceiverIntent))

        cancelAllAlarms()
    }

    private fun cancelAllAlarms() {
        // Covers request codes 20 through 26 and 30 through 32.
        for (i in 0..6) {
            alarmManager.cancel(
                pendingIntentFor(
                    20 + i,
                    alarmReceiverIntent
                )
            )
        }
        for (i in 0..2) {
            alarmManager.cancel(
                pendingIntentFor(
                    30 + i,
                    alarmReceiverIntent
                )
            )
        }
    }

    /**
     * 条件を満たす場合、保留中のアラームをすべてキャンセルする。再登録は行わない。
     */
    fun cancelForPremium() {
        // Cancels only when ActivityCounter reports that the app is in the foreground; otherwise
        // nothing is cancelled.
        if (!ActivityCounter.isInForeground()) return
        cancelAll()
    }

    /** アラームをすべてキャンセルし、設定を読み直してから再登録する。 */
    fun reschedule() {
        // Cancelling first clears the old slots. Refreshing before scheduling makes the new alarms
        // use the current user and cache duration.
        cancelAll()
        refreshSettings(appContext)
        scheduleAll()
    }

    fun scheduleAll() {
        val currentUser = userRepository.findCurrentUserSync()
        // No alarm is set for a user id of zero or less. After reschedule or rescheduleIfFree,
        // this leaves no alarms at all.
        if (currentUser.id <= 0) {
            return
        }

        // Order of the four steps: trial, daily, weekly, then monthly.
        scheduleTrialReminders()
        scheduleDailyReminder()
        scheduleWeeklyReminder()
        scheduleMonthly()
    }

    private fun pendingIntentFor(requestCode: Int, intent: Intent): PendingIntent {
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its extras.
        // FLAG_IMMUTABLE stops holders of the PendingIntent from filling in the intent.
        return PendingIntent.getBroadcast(
            appContext,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun rescheduleIfFree() {
        // Returns at once while in the foreground. Otherwise it cancels and schedules again with
        // the repositories it already has.
        if (ActivityCounter.isInForeground()) return
        cancelAll()
        scheduleAll()
    }
}
