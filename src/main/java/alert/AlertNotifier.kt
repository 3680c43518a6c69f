/*
 * Checks the current user's budgets, accounts and recent money records, posts one Android
 * notification per kind of alert that applies, and can schedule or cancel a daily broadcast at
 * 11:00. Each public entry point first calls initDependencies, which fills every repository and
 * service field from the given Context. Each sender reads the shared fields and applies its own
 * threshold test. After it posts, it records per-user, per-category or per-account alert history
 * so later runs skip targets already alerted. The reset helpers clear that history, either fully
 * or only for accounts whose balance has recovered.
 */
package alert

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.broadcastreceiver.AlertBroadcastReceiver
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.source.local.utils.MoneyUtils
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.main.MainActivity
import app.preferences.DateUtils
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.PlaceRepositoryFactory
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds2
import app.res.ResourceIdsRange
import java.util.Calendar

/**
 * 各種アラート通知を管理するシングルトン。
 * alarm scheduling, dependency injection, per-type notification logic を一元管理する。
 *
 * 通常フロー: initDependencies() → resetAlertHistoryIfSameDay() → 各 send*Notification()
 * 単独チェック: prepareAndResetHistory() → 対応する send*Notification()
 */
object AlertNotifier {

    // --- Injected dependencies (initDependencies() で初期化) ---
    private lateinit var currentUser: UserModel
    /**
     * Every lateinit field is reassigned on each initDependencies call; calling a sender before
     * that first call throws UninitializedPropertyAccessException.
     */
    private lateinit var alarmManager: AlarmManager
    private lateinit var notificationManager: NotificationManager
    private lateinit var moneyRepository: MoneyRepository
    private lateinit var storageSettingRepository: StorageSettingRepository
    private lateinit var settingRepository: SettingRepository
    private lateinit var categoryRepository: CategoryRepository
    private lateinit var budgetRepository: BudgetRepository
    private lateinit var placeRepository: PlaceRepository
    private lateinit var accountRepository: AccountRepository

    /**
     * Computed once, on first use, then shared by the daily alarm's PendingIntent and every
     * notification's content PendingIntent.
     */
    private val pendingIntentFlagsStrategyLazy: Lazy<Int> =
        lazy(::defaultPendingIntentFlags)

    // --- Public: entry points ---

    fun checkTotalBudget(context: Context) {
        // Clearing all alert history first means this single check can post again even if the same
        // alert was already sent this month.
        prepareAndResetHistory(context)
        sendTotalBudgetNotification(context)
    }

    fun checkCategoryBudget(context: Context) {
        prepareAndResetHistory(context)
        sendCategoryBudgetNotification(context)
    }

    fun checkOverusing(context: Context) {
        prepareAndResetHistory(context)
        sendOverusingNotification(context)
    }

    /**
     * Runs one of the stated flows as a setup step: it only fills the dependencies and does no
     * reset or check.
     */
    @JvmStatic
    fun scheduleDailyAlarm(context: Context) {
        initDependencies(context)

        val calendar = Calendar.getInstance().apply {
            // Moves the trigger to tomorrow when 11:00 has already passed. At 10:59 the first
            // alarm is today at 11:00; at 11:00 or 15:30 it is tomorrow at 11:00. The day is added
            // before the hour is set.
            if (get(Calendar.HOUR_OF_DAY) >= 11) {
                add(Calendar.DATE, 1)
            }
            set(Calendar.HOUR_OF_DAY, 11)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // Request code 10_000 together with an Intent for the same receiver is what
        // cancelDailyAlarm must reproduce for AlarmManager to match and remove this alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            10_000,
            Intent(context, AlertBroadcastReceiver::class.java),
            pendingIntentFlagsStrategyLazy.value
        )

        // RTC does not wake a sleeping device, so a trigger missed while asleep is delivered when
        // the device next wakes. The alarm then repeats every day from the first trigger.
        alarmManager.setRepeating(
            AlarmManager.RTC,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }

    /**
     * Builds a PendingIntent equal to the one in scheduleDailyAlarm: same request code, same
     * target receiver and same flags. AlarmManager.cancel removes alarms whose PendingIntent
     * matches it.
     */
    fun cancelDailyAlarm(context: Context) {
        initDependencies(context)
        alarmManager.cancel(
            PendingIntent.getBroadcast(
                context,
                10_000,
                Intent(context, AlertBroadcastReceiver::class.java),
                pendingIntentFlagsStrategyLazy.value
            )
        )
    }

    /**
     * Runs every check except the first-time-store one. It uses the conditional reset instead of
     * clearing all history, so targets already alerted stay silent until their history is reset.
     */
    fun runAllChecks(context: Context) {
        initDependencies(context)
        // Must run before the senders so that a reset on the month's start date takes effect in
        // this same run.
        resetAlertHistoryIfSameDay(context)

        sendTotalBudgetNotification(context)
        sendCategoryBudgetNotification(context)
        sendOverusingNotification(context)
        sendDecreasingBalanceNotification(context)
    }

    @JvmStatic
    fun sendFirstTimeStoreAlert(context: Context) {
        // No history is reset here; repeat first-time-store alerts are suppressed only by the
        // sent-place records written inside getFirstTimeStorePlaces.
        initDependencies(context)
        sendFirstTimeStoreNotification(context)
    }

    fun checkDecreasingBalance(context: Context) {
        prepareAndResetHistory(context)
        sendDecreasingBalanceNotification(context)
    }

    // --- Private: dependency injection & reset ---

    private fun prepareAndResetHistory(context: Context) {
        initDependencies(context)
        // The order matters: resetAllAlertHistory reads currentUser and the repositories that
        // initDependencies has just assigned.
        resetAllAlertHistory()
    }

    /**
     * Takes the current user synchronously and builds repositories for the database id reported by
     * the application object. The Context's application context must be a ZaimApplication, or the
     * cast throws ClassCastException.
     */
    private fun initDependencies(context: Context) {
        val zaimApplication = context.applicationContext as ZaimApplication
        // The money and budget providers receive this id as a Long; the category, place and
        // account ones receive it unconverted.
        val dbId = zaimApplication.getDbId()

        currentUser = UserRepositoryProvider.getUserRepository(context).findCurrentUserSync()
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        moneyRepository = MoneyRepositoryProvider.get(context, dbId.toLong())
        storageSettingRepository = StorageSettingRepositoryProvider.get(context)
        settingRepository = SettingRepositoryHolder.getRepository(context)
        categoryRepository = CategoryRepositoryHolder.getRepository(context, dbId)
        budgetRepository = BudgetRepositoryHolder.getRepository(context, dbId.toLong())
        placeRepository = PlaceRepositoryFactory.getRepository(context, dbId)
        accountRepository = AccountRepositoryFactory.getRepository(context, dbId)
    }

    /**
     * Compares today with the start date of the current period as given by DateUtils. Only on that
     * date is all history cleared; on any other day only recovered balance alerts are re-armed.
     */
    private fun resetAlertHistoryIfSameDay(context: Context) {
        val todayCalendar = Calendar.getInstance()
        val modifyDateCalendar = Calendar.getInstance().apply {
            timeInMillis = getCurrentMonthStartMillis(context)
        }

        // Both the day of year and the year must match. For example, with a period starting on the
        // 25th, only the 25th triggers the full reset.
        if (todayCalendar.get(Calendar.DAY_OF_YEAR) == modifyDateCalendar.get(Calendar.DAY_OF_YEAR) &&
            todayCalendar.get(Calendar.YEAR) == modifyDateCalendar.get(Calendar.YEAR)
        ) {
            storageSettingRepository.resetTotalBudgetAlertHistory(currentUser.remoteId)

            categoryRepository.findAllPaymentSync().forEach { category ->
                category.alertHistory = 0
                categoryRepository.updateOnlyLocal(category)
            }

            accountRepository.findAllActiveSync().forEach { account ->
                account.overusingAlertHistory = 0
                account.decreasingBalanceAlertHistory = 0
                accountRepository.updateAlertSettings(account)
            }
        } else {
            // On other days, category, total-budget and overusing alerts stay suppressed until the
            // next period start.
            resetDecreasingBalanceAlerts()
        }
    }

    /**
     * Clears the same three kinds of history as the full branch of resetAlertHistoryIfSameDay,
     * without any date check.
     */
    private fun resetAllAlertHistory() {
        storageSettingRepository.resetTotalBudgetAlertHistory(currentUser.remoteId)

        categoryRepository.findAllPaymentSync().forEach { category ->
            category.alertHistory = 0
            categoryRepository.updateOnlyLocal(category)
        }

        accountRepository.findAllActiveSync().forEach { account ->
            account.overusingAlertHistory = 0
            account.decreasingBalanceAlertHistory = 0
            accountRepository.updateAlertSettings(account)
        }
    }

    /**
     * Re-arms the balance alert only for online accounts whose current balance is back at or above
     * their threshold and whose alert has completed. With a threshold of 10000, a balance of 10000
     * or 12000 re-arms it, while 9500 keeps it suppressed.
     */
    private fun resetDecreasingBalanceAlerts() {
        accountRepository.findAllActiveSync()
            .filter { it.isOnlineAccount }
            .filter {
                moneyRepository.getTotalAmountByAccountId(
                    it.remoteId,
                    System.currentTimeMillis()
                ) >= it.decreasingBalanceAlertValue
            }
            .filter { it.decreasingBalanceAlertCompleted() }
            .forEach { account ->
                account.decreasingBalanceAlertHistory = 0
                accountRepository.updateAlertSettings(account)
            }
    }

    // --- Private: notification senders ---

    private fun sendTotalBudgetNotification(context: Context) {
        // All gating, including the once-per-period history flag, lives in
        // shouldSendTotalBudgetAlert.
        if (!shouldSendTotalBudgetAlert(context)) return

        val title = context.resources.getString(ResourceIds2.budget_alert_title)
        val dayOfMonth = DateUtils.getDayOfMonth(context)
        // dayOfMonth serves both as the plural quantity and as a format argument, so the day value
        // selects the plural form.
        val message = context.resources.getQuantityString(
            ResourceIdsRange.total_budget_alert_message,
            dayOfMonth,
            currentUser.name,
            dayOfMonth
        )

        val intent = Intent(context, MainActivity::class.java).apply {
            // Each sender puts a different extra value under this key, which lets MainActivity
            // tell which alert opened it.
            putExtra("extra_from_which_alert_notification", "from_total_budget_notification")
        }
        // Each alert type uses its own request code (10_001 to 10_005). With FLAG_UPDATE_CURRENT,
        // each alert keeps its own PendingIntent and extras instead of overwriting another type's.
        val pendingIntent = PendingIntent.getActivity(
            context,
            10_001,
            intent,
            getPendingIntentFlags()
        )

        val notification = buildNotification(context, title, message, pendingIntent)
        // Each alert type posts with a fixed id (20_000 to 20_004), so a new alert replaces only
        // an older notification of the same type.
        notificationManager.notify(20_000, notification)

        AnalyticsHelper.logPushAlertBudgetTotal(FirebaseAnalytics.getInstance(context))
        // History is saved only after the notification is posted; shouldSendTotalBudgetAlert then
        // returns false until the history is reset.
        storageSettingRepository.saveTotalBudgetAlertHistory(currentUser.remoteId)
    }

    private fun sendCategoryBudgetNotification(context: Context) {
        // This gate requires budgetFlag of at least 1, while the total-budget gate only rejects
        // values below 0.
        if (currentUser.budgetFlag < 1 || !settingRepository.categoryBudgetAlertPref) return

        val targetCategories = getCategoryBudgetAlertCategories(context)
        if (targetCategories.isEmpty()) return

        val title = context.resources.getString(ResourceIds2.budget_alert_title)
        val dayOfMonth = DateUtils.getDayOfMonth(context)

        // With one category the plural form follows dayOfMonth. With several, the first category
        // is named and the rest are counted: three categories give the first name and a quantity
        // of 2.
        val message = if (targetCategories.size == 1) {
            context.resources.getQuantityString(
                ResourceIdsRange.category_budget_alert_message,
                dayOfMonth,
                currentUser.name,
                targetCategories[0].name,
                dayOfMonth
            )
        } else {
            context.resources.getQuantityString(
                ResourceIdsRange.category_budget_alert_message_multiple,
                targetCategories.size - 1,
                currentUser.name,
                targetCategories[0].name,
                targetCategories.size - 1
            )
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("extra_from_which_alert_notification", "from_category_budget_notification")
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            10_002,
            intent,
            getPendingIntentFlags()
        )

        val notification = buildNotification(context, title, message, pendingIntent)
        notificationManager.notify(20_001, notification)

        AnalyticsHelper.logPushAlertBudgetCategory(FirebaseAnalytics.getInstance(context))

        // Sets alertHistory to 1 for every category that was included; only the reset helpers set
        // it back to 0.
        targetCategories.forEach { category ->
            category.alertHistory = 1
            categoryRepository.updateOnlyLocal(category)
        }
    }

    private fun sendFirstTimeStoreNotification(context: Context) {
        // Guarded only by the user preference; budgetFlag is not consulted for this alert.
        if (!settingRepository.firstTimeStoreAlertPref) return

        val targetPlaces = getFirstTimeStorePlaces()
        if (targetPlaces.isEmpty()) return

        val title = context.resources.getString(ResourceIds2.first_time_store_alert_title)

        // One place is named directly. For more places, the first is named and size - 1 is the
        // plural quantity.
        val message = if (targetPlaces.size == 1) {
            context.resources.getString(
                ResourceIds2.first_time_store_alert_message,
                currentUser.name,
                targetPlaces[0].name
            )
        } else {
            context.resources.getQuantityString(
                ResourceIdsRange.first_time_store_alert_message_multiple,
                targetPlaces.size - 1,
                currentUser.name,
                targetPlaces[0].name,
                targetPlaces.size - 1
            )
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("extra_from_which_alert_notification", "from_first_time_store_notification")
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            10_003,
            intent,
            getPendingIntentFlags()
        )

        val notification = buildNotification(context, title, message, pendingIntent)
        notificationManager.notify(20_002, notification)

        // No history is written here, because getFirstTimeStorePlaces has already recorded each
        // place and money id while building its result.
        AnalyticsHelper.logPushAlertNewPlace(FirebaseAnalytics.getInstance(context))
    }

    private fun sendOverusingNotification(context: Context) {
        // No preference or budgetFlag check happens here; all filtering is per account inside
        // getOverusingAccounts.
        val targetAccounts = getOverusingAccounts(context)
        if (targetAccounts.isEmpty()) return

        val title = context.resources.getString(ResourceIds2.overusing_alert_title)

        val message = if (targetAccounts.size == 1) {
            context.resources.getString(
                ResourceIds2.overusing_alert_message,
                currentUser.name,
                targetAccounts[0].name
            )
        } else {
            context.resources.getQuantityString(
                ResourceIdsRange.overusing_alert_message_multiple,
                targetAccounts.size - 1,
                currentUser.name,
                targetAccounts[0].name,
                targetAccounts.size - 1
            )
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("extra_from_which_alert_notification", "from_overusing_notification")
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            10_004,
            intent,
            getPendingIntentFlags()
        )

        val notification = buildNotification(context, title, message, pendingIntent)
        notificationManager.notify(20_003, notification)

        AnalyticsHelper.logPushAlertUseTooMuch(FirebaseAnalytics.getInstance(context))

        // Marks every included account so the same accounts are not alerted again until a reset
        // clears overusingAlertHistory.
        targetAccounts.forEach { account ->
            account.overusingAlertHistory = 1
            accountRepository.updateAlertSettings(account)
        }
    }

    private fun sendDecreasingBalanceNotification(context: Context) {
        // Like the overusing sender, this one has no global preference gate; each account's own
        // alert switch decides.
        val targetAccounts = getDecreasingBalanceAccounts()
        if (targetAccounts.isEmpty()) return

        val title = context.resources.getString(ResourceIds2.decreasing_balance_alert_title)

        val message = if (targetAccounts.size == 1) {
            context.resources.getString(
                ResourceIds2.decreasing_balance_alert_message,
                currentUser.name,
                targetAccounts[0].name
            )
        } else {
            context.resources.getQuantityString(
                ResourceIdsRange.decreasing_balance_alert_message_multiple,
                targetAccounts.size - 1,
                currentUser.name,
                targetAccounts[0].name,
                targetAccounts.size - 1
            )
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("extra_from_which_alert_notification", "from_decreasing_balance_notification")
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            10_005,
            intent,
            getPendingIntentFlags()
        )

        val notification = buildNotification(context, title, message, pendingIntent)
        notificationManager.notify(20_004, notification)

        AnalyticsHelper.logPushAlertBalanceDecline(FirebaseAnalytics.getInstance(context))

        // Marks the alerted accounts. resetDecreasingBalanceAlerts sets this back to 0 once an
        // account's balance is no longer below its threshold.
        targetAccounts.forEach { account ->
            account.decreasingBalanceAlertHistory = 1
            accountRepository.updateAlertSettings(account)
        }
    }

    // --- Private: helpers ---

    private fun buildNotification(
        context: Context,
        title: String,
        message: String,
        pendingIntent: PendingIntent
    ): Notification {
        // Posts on channel id channel_1. Auto-cancel dismisses the notification on tap, and
        // BigTextStyle shows the full message when it is expanded.
        return NotificationCompat.Builder(context, "channel_1")
            .setSmallIcon(IdIds.notification_icon)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setTicker(message)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(context, DrawableIds.notification_color))
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .build()
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
     * FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require.
     */
    private fun defaultPendingIntentFlags(): Int =
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    private fun queryMoneyHistoryCursor(): Cursor {
        val filterParam = Bundle().apply {
            // Asks only for money records whose remote id is above the last read one, so both
            // first-time-store helpers see the same unread rows.
            putLong("min_remote_id", moneyRepository.getLastReadRemoteId() + 1L)
            putLong("asset_flag", 1L)
            putInt("order", 3)
        }
        val moneyFilter = MoneyUtils.createMoneyFilter(filterParam)
        return moneyRepository.getHistory(
            moneyFilter.whereClause,
            moneyFilter.args,
            moneyFilter.buildAmountClause(),
            MoneyUtils.getOrderByClause(filterParam)
        )
    }

    private fun getFirstMoneyCreated(): String? {
        val cursor = queryMoneyHistoryCursor()
        // Returns the created value of the first row in the query's order, or null when no unread
        // rows exist. The cursor is closed in both cases.
        return if (cursor.moveToFirst()) {
            MoneyModel.fromCursor(cursor).created
        } else {
            null
        }.also { cursor.close() }
    }

    private fun getFirstTimeStoreUids(): List<String> {
        val firstMoneyCreated = getFirstMoneyCreated()
        // Returns an empty list when there is no unread row, the created value is empty, or the
        // repository returns null or an empty list.
        return if (!firstMoneyCreated.isNullOrEmpty()) {
            val placeIds = placeRepository.getFirstTimeStores(currentUser.remoteId, firstMoneyCreated)
            if (!placeIds.isNullOrEmpty()) {
                placeIds.map { it.placeUid }
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    private fun getPendingIntentFlags(): Int = pendingIntentFlagsStrategyLazy.value

    /**
     * Start of the current year/month as DateUtils defines it. It serves as the lower bound of
     * every expense sum and as the date for the full reset.
     */
    private fun getCurrentMonthStartMillis(context: Context): Long {
        val dateRange = DateUtils.getCurrentYearMonth(context)
        return DateUtils.getMonthStartDate(context, dateRange[0], dateRange[1]).millis
    }

    private fun shouldSendTotalBudgetAlert(context: Context): Boolean {
        if (currentUser.budgetFlag < 0) return false
        if (!settingRepository.totalBudgetAlertPref) return false
        // A saved history flag for this user stops a second total-budget alert within the same
        // period.
        if (storageSettingRepository.getTotalBudgetAlertHistory(currentUser.remoteId)) return false

        val dateRange = DateUtils.getCurrentYearMonth(context)
        val totalBudget = budgetRepository.getTotalBudgetOfMonth(dateRange[0], dateRange[1])
        val totalExpense = moneyRepository.getTotalAmountDeprecated(
            getCurrentMonthStartMillis(context),
            System.currentTimeMillis(),
            "payment",
            3
        )

        // With a budget of 100000 the threshold is 70000, so expenses of 70000 or more trigger the
        // alert and 69999 does not.
        val alertThreshold = totalBudget * 0.7
        // With a zero budget the threshold is 0 and any non-negative expense would pass, so only
        // the budget check rejects that case.
        return alertThreshold <= totalExpense && totalBudget != 0.0
    }

    /**
     * Recomputes the period start for each category, and sums each category's active payments from
     * that start to now.
     */
    private fun getCategoryBudgetAlertCategories(context: Context): List<CategoryModel> {
        val dateRange = DateUtils.getCurrentYearMonth(context)
        val budgetMap = budgetRepository.getBudgetOfMonthByCategory(dateRange[0], dateRange[1])
        val paymentCategories = categoryRepository.findAllPaymentSync()

        return paymentCategories
            .filter { category ->
                val categoryBudget: Long? = budgetMap.get(category.remoteId)
                val categoryExpense = moneyRepository.getTotalActivePaymentAmountByCategoryIdDeprecated(
                    category.remoteId,
                    getCurrentMonthStartMillis(context),
                    System.currentTimeMillis(),
                    3
                )
                // For a budget of 30000 the threshold is 21000. With no budget entry the threshold
                // falls back to 0.0, but that category is rejected by the first branch anyway.
                val alertThreshold = categoryBudget?.times(0.7) ?: 0.0

                // The first matching branch wins: no budget, already completed, spending below the
                // threshold and a zero budget each exclude the category.
                when {
                    categoryBudget == null -> false
                    category.alertCompleted() -> false
                    alertThreshold > categoryExpense.toDouble() -> false
                    categoryBudget == 0L -> false
                    else -> true
                }
            }
    }

    /**
     * Sums each active account's outgoing amounts since the period start, passing the modes
     * transfer, balance and income to the repository query.
     */
    private fun getOverusingAccounts(context: Context): List<AccountModel> {
        return accountRepository.findAllActiveSync()
            .filter { account ->
                val expenseTotal = moneyRepository.getTotalAmountByFromAccountId(
                    account.remoteId,
                    getCurrentMonthStartMillis(context),
                    System.currentTimeMillis(),
                    3,
                    arrayOf("transfer", "balance", "income")
                )

                val isOnline = account.isOnlineAccount
                val hasAlert = account.isAlertOn
                // An account qualifies only if it is online, its alert is on, it is not yet
                // completed, and it has a positive limit that expenses have reached. With a limit
                // of 50000, a total of 50000 or 52000 qualifies and 49000 does not.
                val isAlertApplicable = when {
                    !isOnline -> false
                    !hasAlert -> false
                    account.overusingAlertCompleted() -> false
                    account.overusingAlertValue <= 0 -> false
                    account.overusingAlertValue > expenseTotal -> false
                    else -> true
                }

                isAlertApplicable
            }
    }

    /**
     * Has side effects: every place it returns is recorded as alerted and its money id saved,
     * before the caller posts anything.
     */
    private fun getFirstTimeStorePlaces(): List<PlaceModel> {
        val cursor = queryMoneyHistoryCursor()
        val moneyList = mutableListOf<MoneyModel>()

        // Copies every row into memory before closing the cursor, because getFirstTimeStoreUids
        // opens the same query again.
        for (i in 0 until cursor.count) {
            cursor.moveToPosition(i)
            moneyList.add(MoneyModel.fromCursor(cursor))
        }
        cursor.close()

        val firstTimeStoreUids = getFirstTimeStoreUids()

        // Keeps only payments of at least 10000 at a place listed as first-time, from an existing
        // account, and dated no earlier than the account's creation.
        val targetMoneyList = moneyList.filter { money ->
            val account = accountRepository.findByRemoteIdSync(money.fromAccountId)
            val accountExistDate = money.dateTime

            val isValid = when {
                accountExistDate == null -> false
                account == null -> false
                // Uses the account's modified value when created is null or empty. A payment dated
                // before that moment is excluded.
                accountExistDate < DateUtils.parseDateTime(
                    if (account.created.isNullOrEmpty()) account.modified
                    else account.created
                ).millis -> false
                money.amount < 10_000 -> false
                !firstTimeStoreUids.contains(money.placeUid) -> false
                money.mode != "payment" -> false
                else -> true
            }

            // Places already saved as alerted are dropped, so each place is alerted at most once
            // across runs.
            isValid && !settingRepository.getFirstTimeStoreAlertSentPlaceUids(false)
                .contains(money.placeUid)
        }

        return targetMoneyList.map { money ->
            if (!money.placeUid.isNullOrEmpty()) {
                // Saves the place uid only when it is non-empty, but always saves the money id.
                // findByUidSync must then return a place, because the non-null assertion throws
                // otherwise.
                settingRepository.saveFirstTimeStoreAlertSentPlaceUids(
                    money.placeUid!!,
                    false
                )
            }
            settingRepository.saveFirstTimeStoreAlertMoneyIds(money.id.toString())
            placeRepository.findByUidSync(money.placeUid)!!
        }
    }

    /**
     * Compares each active account's balance as of now with its own threshold; no period start is
     * involved.
     */
    private fun getDecreasingBalanceAccounts(): List<AccountModel> {
        return accountRepository.findAllActiveSync()
            .filter { account ->
                val accountAmount = moneyRepository.getTotalAmountByAccountId(
                    account.remoteId,
                    System.currentTimeMillis()
                )

                val isOnline = account.isOnlineAccount
                val hasAlert = account.isAlertOn
                val isAlertApplicable = when {
                    !isOnline -> false
                    !hasAlert -> false
                    account.decreasingBalanceAlertCompleted() -> false
                    // Only accounts in the bank or ec groups can get a balance alert.
                    account.accountGroup != "bank" && account.accountGroup != "ec" -> false
                    account.decreasingBalanceAlertValue <= 0 -> false
                    // With a threshold of 10000, a balance of 9500 or exactly 10000 qualifies,
                    // while 10001 does not.
                    accountAmount > account.decreasingBalanceAlertValue -> false
                    else -> true
                }

                isAlertApplicable
            }
    }
}
