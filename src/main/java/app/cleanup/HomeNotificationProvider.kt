/*
 * Chooses at most one notification for the home screen by trying six builders in a fixed priority
 * order and returning the first non-null result. Each builder reads a per-user
 * HomeNotificationStatusModel from SettingRepository, keyed by its type's value. It then combines
 * the status's 24-hour and dismissed checks with a type-specific "already shown" test to decide
 * whether to stay quiet, saves an updated status and returns the notification data. The stored
 * lastVisibleDateTime anchors each display window, while additionalInfo holds builder-specific
 * state such as an income timestamp, a joined id list or a display counter. Period and week
 * boundaries come from CalendarRepository2, and amounts go through one shared CurrencyFormatter.
 */
package app.cleanup

import android.content.Context
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.AppResourceIds.IdIds
import app.res.AppResourceIds.ResourceIds2
import app.settings.CalendarRepository2
import benefit.GetTopMatchBenefitAmount
import benefit.IsBenefitSupportedCity
import app.firebase.AppContextHolder
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.home.component.HomeNotificationData
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat

/**
 * Holds no mutable state of its own; everything remembered between calls lives in the statuses
 * persisted through settingRepository.
 */
class HomeNotificationProvider(
    private val context: Context,
    private val settingDateUtils: CalendarRepository2,
    private val settingRepository: SettingRepository,
    private val moneyRepository: MoneyRepository,
    private val accountRepository: AccountRepository,
    private val courseRepository: CourseRepository,
    private val userRepository: UserRepository,
    private val memoRepository: DayOfMonthMemoRepository,
    private val getTopMatchBenefitAmount: GetTopMatchBenefitAmount,
    private val isBenefitSupportedCity: IsBenefitSupportedCity,
) {

    /**
     * Created once from the context and reused by the income, monthly and weekly builders for
     * amount text.
     */
    private val moneyFormatter = CurrencyFormatter.getInstance(context)

    /**
     * Returns the basic-course message for the user's day of the course (1 to 14), or null for a
     * missing or invalid user, a non-basic course, a day outside that range, or a status that is
     * dismissed or past its 24-hour check.
     */
    private suspend fun createBasicCourseNotification(time: DateTime): HomeNotificationData? {
        // Takes only the first value the user flow emits; no user means no notification.
        val currentUser = userRepository.findCurrentUser().first() ?: return null
        if (currentUser.isInvalid()) {
            return null
        }
        val currentCourse = courseRepository.findByUserId(currentUser.remoteId) ?: return null
        if (!currentCourse.isBasicCourse) {
            return null
        }

        // Counts from 1, so daysSinceRegistration() returning 0 maps to day 1 and 13 maps to day
        // 14; 14 or more lands in the else branch.
        val day = currentUser.daysSinceRegistration() + 1
        // Both existence checks run on the IO dispatcher, and either a money history or a memo
        // counts as input; the result only matters on day 1.
        val hasInputHistory =
            withContext(Dispatchers.IO) {
                moneyRepository.existHistory() || memoRepository.exist()
            }

        // Maps the day to a type and its strings; days 3, 4, 6, 7 and 13 add an icon, while days
        // 10 and 14 and the completed day-1 variant pass no action.
        val notificationData = when (day) {
            1 -> {
                // Day 1 has two types, so the completed and the prompt variants each keep their
                // own status.
                if (hasInputHistory) {
                    HomeNotificationData(
                        HomeNotificationData.Type.BASIC_COURSE_1_2,
                        context.getString(ResourceIds2.basicCourseTitle),
                        message = context.getString(ResourceIds2.basicCourseDay1CompletedMessage)
                    )
                } else {
                    HomeNotificationData(
                        type = HomeNotificationData.Type.BASIC_COURSE_1_1,
                        context.getString(ResourceIds2.basicCourseTitle),
                        message = context.getString(ResourceIds2.basicCourseDay1Message),
                        action = context.getString(
                            ResourceIds2.basicCourseDay1Action
                        )
                    )
                }
            }

            2 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_2,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay2Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay2Action
                )
            )

            3 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_3,
                context.getString(ResourceIds2.basicCourseTitle),
                iconRes = IdIds.basicCourseDay3Icon,
                message = context.getString(ResourceIds2.basicCourseDay3Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay3Action
                )
            )

            4 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_4,
                context.getString(ResourceIds2.basicCourseTitle),
                iconRes = IdIds.basicCourseDay4Icon,
                message = context.getString(ResourceIds2.basicCourseDay4Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay4Action
                )
            )

            5 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_5,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay5Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay5Action
                )
            )

            6 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_6,
                context.getString(ResourceIds2.basicCourseTitle),
                iconRes = IdIds.basicCourseDay6Icon,
                message = context.getString(ResourceIds2.basicCourseDay6Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay6Action
                )
            )

            7 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_7,
                context.getString(ResourceIds2.basicCourseTitle),
                iconRes = IdIds.basicCourseDay7Icon,
                message = context.getString(ResourceIds2.basicCourseDay7Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay7Action
                )
            )

            8 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_8,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay8Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay8Action
                )
            )

            9 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_9,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay9Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay9Action
                )
            )

            10 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_10,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay10Message)
            )

            11 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_11,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay11Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay11Action
                )
            )

            12 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_12,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay12Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay12Action
                )
            )

            13 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_13,
                context.getString(ResourceIds2.basicCourseTitle),
                iconRes = IdIds.basicCourseDay13Icon,
                message = context.getString(ResourceIds2.basicCourseDay13Message),
                action = context.getString(
                    ResourceIds2.basicCourseDay13Action
                )
            )

            14 -> HomeNotificationData(
                HomeNotificationData.Type.BASIC_COURSE_14,
                context.getString(ResourceIds2.basicCourseTitle),
                message = context.getString(ResourceIds2.basicCourseDay14Message)
            )

            else -> null
        }
        // A day outside 1 to 14 ends here before any status is read or written.
        notificationData ?: return null

        // Status is looked up per type value, so each course day is tracked separately from the
        // others.
        val status =
            settingRepository.getHomeNotificationStatus(currentUser.remoteId, notificationData.type.value)

        if (status.isOver24HoursSinceLastVisible(time) || status.isDismissed()) {
            return null
        }

        // -1L marks a type never shown: the first display stamps the current time, and later
        // displays keep that first stamp so the 24-hour check counts from the first showing
        // instead of being pushed forward on every call.
        val timestamp = if (status.lastVisibleDateTime == -1L) {
            time.millis
        } else {
            status.lastVisibleDateTime
        }
        // Saves a new model holding only the timestamp, so the other fields of the stored status
        // are not carried over.
        settingRepository.saveHomeNotificationStatus(
            currentUser.remoteId,
            notificationData.type.value,
            HomeNotificationStatusModel(lastVisibleDateTime = timestamp)
        )
        return notificationData
    }

    /**
     * Shows the latest unread online income for up to 7 days after it was created, naming the
     * amount and the receiving account.
     */
    private suspend fun createFeedbackIncomeNotification(time: DateTime): HomeNotificationData? {
        val userId = settingRepository.getCurrentUserIdAsync()
        val notificationStatus = settingRepository.getHomeNotificationStatus(
            userId,
            HomeNotificationData.Type.FEEDBACK_INCOME.value
        )

        // With no such income, returns null without touching the stored status.
        val incomeHistory = moneyRepository.getLatestUnreadOnlineIncomeHistory() ?: return null
        val incomeDateTime = DateTime(DateUtils.parseToMillis(incomeHistory.created))

        // Whole days from the income to now; an income 8 days old gives 8 and is dropped, while 7
        // still passes.
        val daysDifference = Days.daysBetween(incomeDateTime, time).days
        if (daysDifference > 7) {
            return null
        }

        // additionalInfo holds, as a decimal string, the creation millis of the income last shown;
        // without it the epoch is used, so any real income compares as later.
        val storedDateTime = notificationStatus.additionalInfo
        val storedTime = if (storedDateTime != null) {
            DateTime(storedDateTime.toLong())
        } else {
            DateTime(0L)
        }
        // True when this income is not later than the one recorded, meaning it was already shown.
        // Example: stored 10:00 and an income at 10:00 gives true; an income at 12:00 gives false.
        val isNewIncome = incomeDateTime <= storedTime

        // The 24-hour and dismissed checks apply only to an income already shown; a later income
        // bypasses them and appears again even after a dismissal.
        if ((notificationStatus.isOver24HoursSinceLastVisible(time) || notificationStatus.isDismissed()) && isNewIncome) {
            return null
        }

        // A missing receiving account or account name returns null and leaves the status as it
        // was.
        val account = accountRepository.findByRemoteId(incomeHistory.toAccountId) ?: return null
        val accountName = account.name ?: return null

        val notificationData = HomeNotificationData(
            type = HomeNotificationData.Type.FEEDBACK_INCOME,
            context.getString(ResourceIds2.feedbackIncomeTitle),
            iconRes = IdIds.feedbackIncomeIcon,
            message = context.getString(
                ResourceIds2.feedbackIncomeMessage,
                moneyFormatter.formatWithSymbolScaled(incomeHistory.amount.toDouble()),
                accountName
            ),
            action = context.getString(ResourceIds2.feedbackAction)
        )

        // An already-shown income keeps its first display time, while a later income restarts the
        // window at now; dismissed is cleared and the income's millis are recorded for the next
        // comparison.
        val updatedStatus = notificationStatus.copy(
            lastVisibleDateTime = if (isNewIncome) notificationStatus.lastVisibleDateTime else time.millis,
            dismissed = false,
            additionalInfo = incomeDateTime.millis.toString()
        )

        settingRepository.saveHomeNotificationStatus(
            userId,
            HomeNotificationData.Type.FEEDBACK_INCOME.value,
            updatedStatus
        )

        return notificationData
    }

    /**
     * Summarises the previous period's expenses during the first seven days of the current period;
     * any exception inside is swallowed and yields null.
     */
    private suspend fun createFeedbackMonthlyNotification(time: DateTime): HomeNotificationData? {
        return try {
            val userId = settingRepository.getCurrentUserIdAsync()
            val notificationStatus = settingRepository.getHomeNotificationStatus(
                userId,
                HomeNotificationData.Type.FEEDBACK_MONTHLY.value
            )

            val startOfMonth = settingDateUtils.currentPeriodStartMillis()
            val lastVisibleDate = DateTime(notificationStatus.lastVisibleDateTime)
            // Finds the start of the period containing the last display time, so it can be
            // compared with the current period start.
            val ym = settingDateUtils.periodYearMonthOf(lastVisibleDate)
            val lastVisibleMonth = settingDateUtils.startOfPeriod(ym[0], ym[1]).millis
            // True when the last display lies in the current period or later, meaning this
            // period's summary was already shown.
            val isNewMonth = startOfMonth <= lastVisibleMonth

            // The 24-hour and dismissed checks only matter once this period's summary has been
            // shown; the first call in a new period always passes them.
            if ((notificationStatus.isOver24HoursSinceLastVisible(time) || notificationStatus.isDismissed()) && isNewMonth) {
                return null
            }

            // Any course for the user will do; the value is used only for this null check.
            val course = courseRepository.findByUserId(userId) ?: return null

            // Whole days since the period start must be 0 to 6: six days after the start gives 6
            // and passes, seven days after gives 7 and returns null.
            if (Days.daysBetween(
                    DateTime(startOfMonth), time
                ).days > 6

            ) {
                return null
            }

            // Previous month
            val prevYm = settingDateUtils.periodYearMonthOf(DateTime(startOfMonth - 1))
            val lastMonthStart = settingDateUtils.startOfPeriod(prevYm[0], prevYm[1])
            val lastMonthEnd = settingDateUtils.endOfPeriod(prevYm[0], prevYm[1])

            // No payments in the previous period means nothing to summarise.
            val paymentCount = moneyRepository.fetchPaymentListByPeriodCount(
                lastMonthStart.millis,
                lastMonthEnd.millis
            )

            if (paymentCount <= 0) {
                return null
            }

            // A null total is shown as zero.
            val totalExpense = moneyRepository.getTotalAmount(
                lastMonthStart.millis,
                lastMonthEnd.millis,
                "payment",
                3
            ) ?: 0.0

            // When the formatter reports yen, the plain number is followed by the currency-unit
            // string; otherwise the formatter's symbol form is used.
            val formattedAmount = if (moneyFormatter.isJpy()) {
                "${moneyFormatter.formatDecimal(totalExpense)} ${context.getString(ResourceIds2.currencyUnit)}"
            } else {
                moneyFormatter.formatWithSymbolScaled(totalExpense)
            }


            // The message receives month and day of the previous period's first and last day, then
            // the amount.
            val notificationData = HomeNotificationData(
                type = HomeNotificationData.Type.FEEDBACK_MONTHLY,
                context.getString(ResourceIds2.feedbackMonthlyTitle),
                iconRes = IdIds.feedbackIcon,
                message = context.getString(
                    ResourceIds2.feedbackMonthlyMessage,
                    lastMonthStart.monthOfYear().get(),
                    lastMonthStart.dayOfMonth().get(),
                    lastMonthEnd.monthOfYear().get(),
                    lastMonthEnd.dayOfMonth().get(),
                    formattedAmount
                ),
                action = context.getString(ResourceIds2.feedbackAction)
            )

            // Keeps the display time when already shown this period, otherwise restarts the window
            // at now; a new model is built, so dismissed and additionalInfo are not copied.
            val updatedStatus = HomeNotificationStatusModel(
                lastVisibleDateTime = if (isNewMonth) notificationStatus.lastVisibleDateTime else time.millis
            )

            settingRepository.saveHomeNotificationStatus(
                userId,
                HomeNotificationData.Type.FEEDBACK_MONTHLY.value,
                updatedStatus
            )

            notificationData
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Summarises the previous week's expenses within a day of the boundary from
     * minSelectableMillis(), unless the monthly summary was shown in the current week.
     */
    private suspend fun createFeedbackWeeklyNotification(time: DateTime): HomeNotificationData? {
        return try {
            val userId = settingRepository.getCurrentUserIdAsync()

            // The monthly status is read only to keep both summaries out of the same week.
            val monthlyNotificationStatus = settingRepository.getHomeNotificationStatus(
                userId,
                HomeNotificationData.Type.FEEDBACK_MONTHLY.value
            )

            val notificationStatus = settingRepository.getHomeNotificationStatus(
                userId,
                HomeNotificationData.Type.FEEDBACK_WEEKLY.value
            )

            // Skip when the monthly notification has been shown since the current week started
            val currentMonth = settingDateUtils.minSelectableMillis()
            // A monthly display before currentMonth puts its week start below currentMonth and
            // lets the weekly summary through.
            val lastMonthlyDate = DateTime(monthlyNotificationStatus.lastVisibleDateTime)
            val ymMonthly = settingDateUtils.periodYearMonthOf(lastMonthlyDate)
            val weekOfMonthInt = settingDateUtils.weekOfPeriod(lastMonthlyDate)
            val lastMonthlyNotificationMonth = settingDateUtils
                .startOfWeekInMonth(ymMonthly[0], ymMonthly[1], weekOfMonthInt).millis

            if (currentMonth <= lastMonthlyNotificationMonth) {
                return null
            }

            val lastVisibleDate = DateTime(notificationStatus.lastVisibleDateTime)
            val ymWeekly = settingDateUtils.periodYearMonthOf(lastVisibleDate)
            val weekOfMonthWeekly = settingDateUtils.weekOfPeriod(lastVisibleDate)
            val lastWeekStart = settingDateUtils.startOfWeekInMonth(
                ymWeekly[0],
                ymWeekly[1],
                weekOfMonthWeekly
            ).millis
            // True when the last weekly display falls in a week starting at or after currentMonth,
            // meaning this week's summary was already shown.
            val isNewWeek = currentMonth <= lastWeekStart
            // Same rule as the other feedback types: the 24-hour and dismissed checks apply only
            // once this week's summary has been shown.
            if ((notificationStatus.isOver24HoursSinceLastVisible(time) || notificationStatus.isDismissed()) && isNewWeek) {
                return null
            }

            // Measured from currentMonth to DateTime.now(), not to the time argument; 0 or 1 whole
            // days pass, 2 or more return null.
            val daysDiff = Days.daysBetween(
                DateTime(currentMonth), DateTime.now()
            ).days
            if (daysDiff > 1) {
                return null
            }

            // One millisecond before currentMonth falls in the previous week, whose week number
            // and period then give its bounds.
            val lastWeekDateTime = DateTime(currentMonth - 1)
            val lastWeekOfMonth = settingDateUtils.weekOfPeriod(lastWeekDateTime)
            val ymLastWeek = settingDateUtils.periodYearMonthOf(lastWeekDateTime)

            val startTimeStampForWeeklyNotification = settingDateUtils.startOfWeekInMonth(
                ymLastWeek[0],
                ymLastWeek[1],
                lastWeekOfMonth
            )
            val endTimeStampForWeeklyNotification = settingDateUtils.endOfWeekInMonth(
                ymLastWeek[0],
                ymLastWeek[1],
                lastWeekOfMonth
            )

            // Payments are counted over the whole previous week, from its start to its end.
            val paymentCount = moneyRepository.fetchPaymentListByPeriodCount(
                startTimeStampForWeeklyNotification.millis,
                endTimeStampForWeeklyNotification.millis
            )

            if (paymentCount <= 0) {
                return null
            }

            // The total runs from the week start to one millisecond before currentMonth, which is
            // also the end date shown in the message.
            val totalExpense = moneyRepository.getTotalAmount(
                startTimeStampForWeeklyNotification.millis,
                lastWeekDateTime.millis,
                "payment",
                6
            ) ?: 0.0

            // Both dates use the pattern read from the weeklyDateFormat string resource.
            val dateFormatter = DateTimeFormat.forPattern(context.getString(ResourceIds2.weeklyDateFormat))
            val formattedStartDate = startTimeStampForWeeklyNotification.toString(dateFormatter)
            val formattedEndDate = lastWeekDateTime.toString(dateFormatter)
            val formattedAmount = if (moneyFormatter.isJpy()) {
                "${moneyFormatter.formatDecimal(totalExpense)} ${context.getString(ResourceIds2.currencyUnit)}"
            } else {
                moneyFormatter.formatWithSymbolScaled(totalExpense)
            }
            val notificationData = HomeNotificationData(
                type = HomeNotificationData.Type.FEEDBACK_WEEKLY,
                context.getString(ResourceIds2.feedbackWeeklyTitle),
                iconRes = IdIds.feedbackIcon,
                message = context.getString(
                    ResourceIds2.feedbackWeeklyMessage,
                    formattedStartDate,
                    formattedEndDate,
                    formattedAmount
                ),
                action = context.getString(ResourceIds2.feedbackAction)
            )

            // Keeps the display time when already shown this week, otherwise restarts at now,
            // again in a new model.
            val updatedStatus = HomeNotificationStatusModel(
                lastVisibleDateTime = if (isNewWeek) notificationStatus.lastVisibleDateTime else time.millis
            )

            settingRepository.saveHomeNotificationStatus(
                userId,
                HomeNotificationData.Type.FEEDBACK_WEEKLY.value,
                updatedStatus
            )

            notificationData
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Shown while the first-time-store preference is on and money ids are pending; a change in
     * those ids restarts its display window.
     */
    private suspend fun createFirstTimeStoreNotification(time: DateTime): HomeNotificationData? {
        val userId = settingRepository.getCurrentUserIdAsync()
        val notificationStatus = settingRepository.getHomeNotificationStatus(
            userId,
            HomeNotificationData.Type.FIRST_TIME_STORE.value
        )

        val newMoneyIds = settingRepository.firstTimeStoreAlertMoneyIds
        // An off preference or an empty id list returns null without touching the status.
        if (!settingRepository.firstTimeStoreAlertPref || newMoneyIds.isEmpty()) return null

        val newMoneyIdsString = newMoneyIds.joinToString(",")
        // Compares the comma-joined ids with the list saved last time, so order matters: stored
        // 12,15 matches [12, 15] but not [15, 12] or [12, 15, 20].
        val shouldIgnore24HoursRule = notificationStatus.additionalInfo == newMoneyIdsString

        // With unchanged ids the 24-hour and dismissed checks apply; a different id list shows
        // again even after a dismissal.
        if ((notificationStatus.isOver24HoursSinceLastVisible(time) || notificationStatus.isDismissed()) && shouldIgnore24HoursRule) {
            return null
        }
        val notificationType = HomeNotificationData.Type.FIRST_TIME_STORE.value
        // Unchanged ids keep the first display time and changed ids restart at now; dismissed is
        // cleared and the current list is stored.
        val updatedStatus = notificationStatus.copy(
            lastVisibleDateTime = if (shouldIgnore24HoursRule) notificationStatus.lastVisibleDateTime else time.millis,
            dismissed = false,
            additionalInfo = newMoneyIdsString
        )
        settingRepository.saveHomeNotificationStatus(userId, notificationType, updatedStatus)

        return HomeNotificationData(
            HomeNotificationData.Type.FIRST_TIME_STORE,
            context.getString(ResourceIds2.firstTimeStoreTitle),
            iconRes = IdIds.firstTimeStoreIcon,
            message = context.getString(ResourceIds2.firstTimeStoreMessage),
            action = context.getString(ResourceIds2.firstTimeStoreAction)
        )
    }

    /**
     * Whole days from lastVisibleDate to currentDate must reach 14: 13 days and 23 hours gives 13
     * and returns false, and a lastVisibleDate after currentDate gives a negative count.
     */
    private fun isAtLeastTwoWeeksApart(currentDate: DateTime, lastVisibleDate: DateTime): Boolean {
        val daysBetween = Days.daysBetween(lastVisibleDate, currentDate).days
        return daysBetween >= 14
    }

    /**
     * Public, unlike the other builders, and first in priority. Shows the top benefit amount for
     * the user's city in at most two display windows opened at least 14 days apart, each window
     * governed by the 24-hour and dismissed checks.
     */
    suspend fun createBenefitNotification(time: DateTime): HomeNotificationData? {
        val currentUser = userRepository.findCurrentUser().first() ?: return null
        // The user's city value opens the message; a missing city or city id yields null.
        val prefecture = currentUser.city ?: return null
        val cityCode = currentUser.cityId ?: return null
        if (!isBenefitSupportedCity(cityCode)) {
            return null
        }

        val notificationStatus = settingRepository.getHomeNotificationStatus(
            currentUser.remoteId,
            HomeNotificationData.Type.BENEFIT.value
        )

        // additionalInfo counts opened windows as a decimal string; absent means 0.
        val numberOfTimesDisplayed = notificationStatus.additionalInfo?.toInt() ?: 0
        val isAtLeastTwoWeeksApart =
            isAtLeastTwoWeeksApart(time, DateTime(notificationStatus.lastVisibleDateTime))

        // After two windows, the point where a third would open returns null instead, so from then
        // on the notification stays hidden.
        if (numberOfTimesDisplayed >= 2 && isAtLeastTwoWeeksApart) {
            return null
        }

        // Inside a window the 24-hour and dismissed checks apply; after 14 days they are skipped.
        // Example: a window opened on day 0 and dismissed gives null on day 5, and on day 14 opens
        // the next window if fewer than two were opened.
        if ((notificationStatus.isOver24HoursSinceLastVisible(time) || notificationStatus.isDismissed()) && !isAtLeastTwoWeeksApart) {
            return null
        }

        // A failure fetching the amount is logged and returns null before the status is saved, so
        // no window is counted.
        val maxAmount = try {
            getTopMatchBenefitAmount(cityCode)
        } catch (exception: Exception) {
            Logger.of(AppContextHolder.requireNotNull).e(exception)
            return null
        }

        // Positional arguments are type, a fixed Japanese title, icon, message and a fixed
        // Japanese action label; the message joins the city, fixed text and the amount in bold.
        val notificationData = HomeNotificationData(
            HomeNotificationData.Type.BENEFIT,
            "今すぐチェック！あなたも対象かも？",
            IdIds.benefitIcon,
            buildAnnotatedString {
                append(prefecture)
                append("にお住まいのあなたは、最大")
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(maxAmount)
                }
                append("給付金を申請できそうです")
            },
            "確認する"
        )

        // Counts a window only when one opens; repeated displays inside it leave the count alone.
        // From a status with no count and an old display time: count 0 and apart gives count 1.
        val newNumberOfTimesDisplayed =
            if (isAtLeastTwoWeeksApart) numberOfTimesDisplayed + 1 else numberOfTimesDisplayed

        // Restarting lastVisibleDateTime only when a window opens makes both the 24-hour check and
        // the 14-day spacing count from that window's first display.
        val updatedStatus = notificationStatus.copy(
            lastVisibleDateTime =
                if (isAtLeastTwoWeeksApart) time.millis else notificationStatus.lastVisibleDateTime,
            dismissed = false,
            additionalInfo = newNumberOfTimesDisplayed.toString()
        )
        settingRepository.saveHomeNotificationStatus(
            currentUser.remoteId,
            HomeNotificationData.Type.BENEFIT.value,
            updatedStatus
        )
        return notificationData
    }

    /**
     * Tries the builders in priority order with one shared timestamp and returns the first
     * non-null result. Because ?: stops at the first hit, the later builders don't run and their
     * statuses are neither read nor saved on that call.
     */
    suspend fun getHomeNotification(): HomeNotificationData? {
        val currentTime = DateTime.now()
        return createBenefitNotification(currentTime)
            ?: createFirstTimeStoreNotification(currentTime)
            ?: createFeedbackIncomeNotification(currentTime)
            ?: createFeedbackMonthlyNotification(currentTime)
            ?: createFeedbackWeeklyNotification(currentTime)
            ?: createBasicCourseNotification(currentTime)
    }
}
