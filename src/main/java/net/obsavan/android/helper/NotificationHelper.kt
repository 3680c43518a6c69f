/*
 * Builds and posts the app's notifications through the system NotificationManager, each with a
 * PendingIntent that opens an app screen when tapped. The generic path runs sendNotification →
 * createNotification → buildNotification and posts under the fixed id 99999, as do the URL and
 * detail notifications, so each one replaces whatever was last posted under that id. Per-user
 * notifications go through sendUserNotification, tagged with the user's remote id and numbered 2,
 * 3 or 4; that tag and id pair is what cancelUserNotification removes. Everything built by
 * buildNotification also gets an add-amount action that opens the settings screen, and scheduled
 * types 1000 and 1001 are posted only on the computed month-end or week-end day unless daily.
 * Delivery is logged to Firebase Analytics, and taps are logged when the opened screen passes its
 * intent to handleNotificationIntent, which reads the "provisional_id" extra.
 */
package net.obsavan.android.helper

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import net.obsavan.android.R
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.MailVerificationActivity
import org.joda.time.MutableDateTime
import app.repository.provider.UserRepositoryProvider
import app.preferences.DateUtils

class NotificationHelper(context: Context) {

    @Retention(AnnotationRetention.SOURCE)
    annotation class NotificationType

    @Retention(AnnotationRetention.SOURCE)
    annotation class PushType

    @Retention(AnnotationRetention.SOURCE)
    annotation class PushType1Mode

    @Retention(AnnotationRetention.SOURCE)
    annotation class PushType3Status

    /**
     * Application context, so no activity passed to the constructor stays referenced by this
     * helper.
     */
    private val appContext: Context = context.applicationContext
    private val notificationManager: NotificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * FLAG_CANCEL_CURRENT drops an existing PendingIntent with the same request code and equal
     * intent before making a new one, so old extras are not reused; a mutability flag such as
     * FLAG_IMMUTABLE is required when targeting Android 12 and later.
     */
    private val pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT or
        PendingIntent.FLAG_IMMUTABLE

    /**
     * Stores the notification id under "provisional_id"; handleNotificationIntent reads this extra
     * back to log a tap, so an intent without it is never counted as a tap.
     */
    private fun withProvisionalId(intent: Intent, @NotificationType notificationId: Int): Intent {
        return intent.putExtra("provisional_id", notificationId)
    }

    /**
     * True when today's day of month equals the day before the end date DateUtils returns for this
     * month, or, once that day is past, the day before next month's end date. Calendar.MONTH is
     * zero-based, hence the +1. Example: for an end date on the 25th the check is true on the
     * 24th. Only day-of-month numbers are compared, not months.
     */
    private val isMonthEndDue: Boolean
        get() {
            val calendarToday = Calendar.getInstance()
            val calendarTmp = Calendar.getInstance()
            val monthEndDate = DateUtils
                .getMonthEndDate(appContext, calendarTmp[Calendar.YEAR], calendarTmp[Calendar.MONTH] + 1)
                .toMutableDateTime()
            monthEndDate.addDays(-1)
            if (monthEndDate.dayOfMonth == calendarToday[Calendar.DATE]) {
                return true
            } else if (monthEndDate.isBefore(calendarToday.timeInMillis)) {
                calendarTmp.add(Calendar.MONTH, 1)
                val nextMonthEndDate = DateUtils.getMonthEndDate(
                    appContext,
                    calendarTmp[Calendar.YEAR],
                    calendarTmp[Calendar.MONTH] + 1
                ).toMutableDateTime()
                nextMonthEndDate.addDays(-1)
                return nextMonthEndDate.dayOfMonth == calendarToday[Calendar.DATE]
            }
            return false
        }

    /**
     * Same scheme by week: DateUtils gives the week end from the Joda year, the one-based month
     * and the configured week start day, and the day before it is compared with today by weekday;
     * if that day is already past, the week one week later is tried.
     */
    private val isWeekEndDue: Boolean
        get() {
            val calendarToday = Calendar.getInstance()
            val dateTimeTmp = MutableDateTime.now()
            val weekEndDate = DateUtils.getWeekEndDate(
                appContext,
                dateTimeTmp.year,
                dateTimeTmp.monthOfYear,
                DateUtils.getWeekStartDay(appContext, dateTimeTmp.toDateTime())
            ).toMutableDateTime()
            weekEndDate.addDays(-1)

            // Calendar counts Sunday=1 to Saturday=7 while Joda counts Monday=1 to Sunday=7, and
            // (d + 5) % 7 + 1 converts between them: Sunday 1 → 6 % 7 + 1 = 7, Monday 2 → 7 % 7 +
            // 1 = 1, Saturday 7 → 12 % 7 + 1 = 6.
            if (weekEndDate.dayOfWeek == (calendarToday[Calendar.DAY_OF_WEEK] + 5) % 7 + 1) {
                return true
            } else if (weekEndDate.isBefore(calendarToday.timeInMillis)) {
                dateTimeTmp.addWeeks(1)
                val nextWeekEndDate = DateUtils.getWeekEndDate(
                    appContext,
                    dateTimeTmp.year,
                    dateTimeTmp.monthOfYear,
                    DateUtils.getWeekStartDay(appContext, dateTimeTmp.toDateTime())
                ).toMutableDateTime()
                nextWeekEndDate.addDays(-1)
                return nextWeekEndDate.dayOfWeek == (calendarToday[Calendar.DAY_OF_WEEK] + 5) % 7 + 1
            }
            return false
        }

    /**
     * Tag and id must match a notify(tag, id) call; sendUserNotification tags with the user's
     * remote id as a string, so this removes only that user's notification with the given id.
     */
    private fun cancelNotification(userId: Int, @NotificationType notificationId: Int) {
        notificationManager.cancel(userId.toString(), notificationId)
    }

    /**
     * Base for every notification: posts on channel "channel_1", dismisses itself when tapped
     * because of auto-cancel, and shows long descriptions in full with BigTextStyle.
     */
    private fun createBuilder(
        intent: PendingIntent,
        title: String,
        description: String
    ): NotificationCompat.Builder {
        return NotificationCompat.Builder(appContext, "channel_1")
            .setSmallIcon(R.drawable.ic_stat_image_timer)
            .setContentTitle(title)
            .setContentText(description)
            .setContentIntent(intent)
            .setTicker(description)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(appContext, R.color.zaimBlue))
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setStyle(NotificationCompat.BigTextStyle().bigText(description))
    }

    /**
     * Adds the add-amount action to the base builder. Its request code is the type plus 1000000
     * (type 1000 → 1001000), which keeps it apart from the content intents' request codes, the
     * notification id or remoteId * 10 + id.
     */
    private fun buildNotification(
        @NotificationType notificationType: Int,
        intent: PendingIntent,
        title: String,
        description: String
    ): Notification {
        val builder = createBuilder(intent, title, description)
        val addAmountPI: PendingIntent

        // プッシュ通知とそれ以外で分岐
        addAmountPI =
            if (notificationType in 2..6) {
                PendingIntent.getActivity(
                    appContext,
                    //requestCode
                    notificationType + 1000000,
                    SettingsActivity.createSettingsIntentWithFlag(appContext),
                    pendingFlags
                )
            } else {
                when (notificationType) {
                    2000,
                    2001 -> {
                        PendingIntent.getActivity(
                            appContext,
                            //requestCode
                            notificationType + 1000000,
                            SettingsActivity.createSettingsIntent(appContext),
                            pendingFlags
                        )
                    }
                    1000,
                    1001,
                    1002 -> {
                        PendingIntent.getActivity(
                            appContext,
                            //requestCode
                            notificationType + 1000000,
                            SettingsActivity.createSettingsIntent(appContext),
                            pendingFlags
                        )
                    }
                    else -> {
                        PendingIntent.getActivity(
                            appContext,
                            //requestCode
                            notificationType + 1000000,
                            SettingsActivity.createSettingsIntentWithFlag(appContext),
                            pendingFlags
                        )
                    }
                }
            }

        builder.addAction(
            R.drawable.ic_stat_content_add,
            appContext.getString(R.string.notification_action_add_amount),
            addAmountPI
        )

        return builder.build()
    }

    /**
     * Types 1, 2 and 4 open MainActivity through createIntentWithMode, and any other type through
     * createIntent.
     */
    private fun createMainIntent(type: Int, userId: Int): Intent = when (type) {
        1,
        2,
        4 -> MainActivity.createIntentWithMode(appContext, userId, type)
        else -> MainActivity.createIntent(appContext, userId, type)
    }

    /**
     * Mode 1 opens the history list, 2 opens the list inside MainActivity, and anything else falls
     * back to MainActivity.createIntent; sendUserStatusNotification passes 1 or 2.
     */
    private fun createHistoryIntent(@PushType1Mode type: Int, userId: Int): Intent = when (type) {
        1 -> HistoryListActivity.createIntent(appContext)
        2 -> MainActivity.createIntentForList(appContext, userId)
        else -> MainActivity.createIntent(appContext, userId, type)
    }

    private fun createNotification(
        @NotificationType notificationId: Int,
        title: String,
        description: String
    ): Notification {
        // Chooses the tap destination by id, wraps it with the provisional id and uses the id as
        // request code: 2000 opens mail verification or add-account, 2001 the budget screen, and
        // every other id MainActivity for that id.
        val pendingIntent = when (notificationId) {
            2000 -> {
                // The current user is read while the notification is built, so the destination
                // reflects the mail state at posting time, not at tap time.
                val zaimUser = UserRepositoryProvider
                    .getUserRepository(appContext)
                    .findCurrentUserSync()
                val isUnauthorizedMail = zaimUser.isUnauthorizedMail
                val mailVerificationIntent = if (isUnauthorizedMail) {
                    MailVerificationActivity.createIntent(appContext)   // 未認証のメールがある場合はそれの認証画面を開くようIntent
                } else {
                    AddAccountActivity.createIntent(appContext) // なければメール追加画面を開くようIntent
                }

                PendingIntent.getActivity(
                    appContext,
                    notificationId,
                    withProvisionalId(mailVerificationIntent, notificationId),
                    pendingFlags
                )
            }
            2001 -> {
                val budgetManagerIntent = BudgetActivity.createIntent(appContext)
                PendingIntent.getActivity(
                    appContext,
                    notificationId,
                    withProvisionalId(budgetManagerIntent, notificationId),
                    pendingFlags
                )
            }
            else -> {
                val mainIntent = MainActivity.createIntentForNotification(appContext, notificationId)
                PendingIntent.getActivity(
                    appContext,
                    notificationId,
                    withProvisionalId(mainIntent, notificationId),
                    pendingFlags
                )
            }
        }
        return buildNotification(notificationId, pendingIntent, title, description)
    }

    /**
     * @param title        通知の見出し
     * @param description  通知の本文
     */
    private fun sendNotification(
        @NotificationType notificationId: Int,
        title: String,
        description: String
    ) {
        FirebaseAnalytics.getInstance(appContext).apply {
            // push通知を登録
            AnalyticsHelper.logPushDelivery(this, notificationId)
        }

        // No tag and the fixed id 99999: each call replaces the notification last posted under
        // 99999, including URL and detail notifications.
        notificationManager.notify(
            99999,
            createNotification(notificationId, title, description)
        )
    }

    /**
     * ユーザーごとのプッシュ通知の送信
     *
     * @param type       通知の種類
     * @param title      通知の見出し
     * @param message    通知の本文
     * @param isAggregationDate 現在の表示内容が集計日の状態か。
     */
    private fun sendUserNotification(
        user:UserModel,
        notificationId:Int,
        @PushType1Mode type: Int,
        title:String,
        message:String,
        time:Long,
        isAggregationDate: Boolean
    ) {
        val finalTitle = (if (isAggregationDate) {
            // 集計日の集計データを表示している場合のみ、ユーザー名をプッシュ通知に追加
            appContext.resources.getString(R.string.notification_title_aggregation_day, user.name) + title
        } else title)

        // アカウント毎の user id 取得
        val userId = user.remoteId

        val tag = userId.toString()
        // notificationId picks the screen: 2 reads type as a MainActivity mode, 3 opens
        // MainActivity at the given time, 4 reads type as a history mode. No provisional_id is
        // added here, so handleNotificationIntent logs no tap for these.
        val mainIntent = when (notificationId) {
            2 -> createMainIntent(type, userId)
            3 -> MainActivity.createIntentWithTime(appContext, userId, time)
            4 -> createHistoryIntent(type, userId)
            else -> MainActivity.createIntentForRemoteId(appContext, userId)
        }
        // ユーザーと通知種別の組み合わせごとのリクエストコード
        val requestCode = userId * 10 + notificationId
        val pendingIntent = PendingIntent.getActivity(
            appContext,
            requestCode,
            mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        FirebaseAnalytics.getInstance(appContext).apply {
            // push通知を登録
            AnalyticsHelper.logShowNotification(this, notificationId)
        }

        // With tag plus id, each user has at most one notification per id, and a new one replaces
        // the old.
        notificationManager.notify(
            tag,
            notificationId,
            buildNotification(notificationId, pendingIntent, finalTitle, message)
        )
    }

    /**
     * 通知領域からユーザーの集計状況通知をキャンセル
     */
    fun cancelUserNotification() {
        // プッシュ通知の端末の通知領域からのキャンセル
        // アカウント毎のプッシュ通知
        cancelNotification(UserRepositoryProvider
            .getUserRepository(appContext)
            .findCurrentUserSync().remoteId, 2)
    }

    /** Removes every notification of the app from the notification area (the list shows them now). */
    fun clearNotifications() {
        notificationManager.cancelAll()
    }

    /**
     * Posts under 99999 with no add-amount action and no analytics; request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest URL.
     */
    fun showUrlNotification(title: String, message: String, urlString: String) {
        val mainIntent = MainActivity.createIntentForUrl(appContext, urlString)
        val pendingIntent = PendingIntent.getActivity(
            appContext,
            0,
            mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = createBuilder(pendingIntent, title, message)
        notificationManager.notify(
            99999,
            builder.build()
        )
    }

    /**
     * Id 5 takes createNotification's default branch and falls in buildNotification's 2–6 range.
     */
    fun showSystemNotification(title: String, message: String) {
        sendNotification(5, title, message)
    }

    /**
     * Ids 1000 and 1001 are sent only on the month-end or week-end due day, or whenever isDaily is
     * true; any other id is sent every time. The due property is computed first even when isDaily
     * is true.
     */
    fun sendScheduledNotification(
        @NotificationType notificationId: Int,
        title: String,
        message: String,
        isDaily: Boolean
    ) {
        if (notificationId == 1000) {
            if (this.isMonthEndDue || isDaily) {
                sendNotification(notificationId, title, message)
            }
        } else if (notificationId == 1001) {
            if (this.isWeekEndDue || isDaily) {
                sendNotification(notificationId, title, message)
            }
        } else {
            sendNotification(notificationId, title, message)
        }
    }

    /**
     * Payment notices use id 3 with mode -1; type is not read for id 3, where the time chooses the
     * MainActivity view.
     */
    fun sendPaymentNotification(user: UserModel, title: String, message: String, time: Long, isAggregationDate: Boolean) {
        this.sendUserNotification(
            user,
            3,
            -1,
            title,
            message,
            time,
            isAggregationDate
        )
    }

    /**
     * The caller's notificationId becomes the MainActivity mode under fixed id 2, so each user has
     * one such notification at a time, the one cancelUserNotification removes. An aggregation
     * delivery event is logged after the show event sendUserNotification already logs.
     */
    fun sendTypedUserNotification(
        user: UserModel,
        notificationId: Int,
        title: String,
        message: String,
        isAggregationDate: Boolean
    ) {
        this.sendUserNotification(
            user,
            2,
            notificationId,
            title,
            message,
            0,
            isAggregationDate
        )

        FirebaseAnalytics.getInstance(appContext).apply {
            // push通知を登録
            AnalyticsHelper.logPushAggregationDelivery(this, notificationId)
        }
    }

    /**
     * presenceControlByWifi selects mode 1 (history list) or 2 (list in MainActivity), and
     * checkedByWifi is passed as isAggregationDate, which decides the title prefix.
     */
    fun sendUserStatusNotification(
        user: UserModel,
        title: String,
        message: String,
        presenceControlByWifi: Boolean,
        checkedByWifi: Boolean
    ) {
        val status = if (presenceControlByWifi) 1 else 2

        this.sendUserNotification(
            user,
            4,
            status,
            title,
            message,
            0,
            checkedByWifi
        )
    }

    /**
     * Fixed request code and provisional id 7 with FLAG_CANCEL_CURRENT, so each call replaces the
     * previous detail PendingIntent; it is posted under 99999 without the action button or a
     * delivery log.
     */
    fun showDetailNotification(title: String, message: String, direction: Int, requestCode: Int) {
        val mainIntent = MainActivity.createIntent(appContext, direction, requestCode)
        val pendingIntent = PendingIntent.getActivity(
            appContext,
            7,
            withProvisionalId(mainIntent, 7),
            pendingFlags
        )
        val builder = createBuilder(pendingIntent, title, message)
        notificationManager.notify(
            99999,
            builder.build()
        )
    }

    companion object {
        /**
         * Pass the intent that opened an activity; it returns without logging for a null intent,
         * missing extras or no provisional_id, and otherwise logs a tap for that id.
         */
        fun handleNotificationIntent(context: Context, intent: Intent?) {
            if (intent == null) return
            val bundle = intent.extras ?: return
            if (!bundle.containsKey("provisional_id")) return
            val provisionalId = bundle.getInt("provisional_id")
            FirebaseAnalytics.getInstance(context).apply {
                AnalyticsHelper.logPushTap(this, provisionalId)
            }
        }
    }
}
