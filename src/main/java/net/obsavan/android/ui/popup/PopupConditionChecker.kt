package net.obsavan.android.ui.popup

import android.content.Context
import app.preferences.DateUtils
import app.settings.CalendarRepository2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import org.joda.time.DateTime

/**
 * Decides which popup, if any, the main screen shows now: the first whose condition holds, in this
 * order: onboarding not finished, the premium page once after onboarding, the in-app review after
 * a record was saved, and on the home tab the totals of the month and of the week just closed
 * (once each, when something was spent), the latest unread income from a linked account (once,
 * into a named account), then the NPS question (not answered and never shown).
 */
class PopupConditionChecker(
    context: Context,
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
    premiumRepository: PremiumRepository,
    courseRepository: CourseRepository,
    private val calendarRepository: CalendarRepository2,
    private val moneyRepository: MoneyRepository,
    private val accountRepository: AccountRepository,
) {
    /** The main screen's tab the check runs for. */
    enum class TabScreen { HOME, BALANCE, HISTORY, ANALYZE }

    suspend fun checkPopup(
        userId: Int,
        tabScreen: TabScreen,
        isCreateSuccess: Boolean,
        isFromNavigation: Boolean,
        isFromBannerTabPosition: Boolean,
        canShowPopup: Boolean,
    ): Popup? = withContext(Dispatchers.IO) {
        // One popup per allowance; none on the way back from the drawer or a banner's tab.
        if (!canShowPopup || isFromNavigation || isFromBannerTabPosition) return@withContext null
        if (!settingRepository.isOnboardingCompleted(userId)) return@withContext Popup.Onboarding
        val user = userRepository.findByRemoteIdSync(userId)
        if (user != null && !user.isPremium && !settingRepository.isShownPremiumLPAfterOnboarding(userId)) {
            return@withContext Popup.PremiumLPAfterOnboarding
        }
        if (isCreateSuccess && settingRepository.isShowInAppReview()) {
            return@withContext Popup.InAppReview(isReceipt = false)
        }
        if (tabScreen != TabScreen.HOME) return@withContext null

        val periodStart = DateTime(calendarRepository.currentPeriodStartMillis())
        if (isBefore(settingRepository.lastDisplayMonthlyFeedbackDate(userId), periodStart) &&
            spentBefore(periodStart, monthly = true)
        ) {
            return@withContext Popup.MonthlyTotal
        }
        val weekStart = DateTime(calendarRepository.minSelectableMillis())
        if (isBefore(settingRepository.lastDisplayWeeklyFeedbackDate(userId), weekStart) &&
            spentBefore(weekStart, monthly = false)
        ) {
            return@withContext Popup.WeeklyTotal
        }
        val income = moneyRepository.getLatestUnreadOnlineIncomeHistory()
        if (income != null) {
            val created = DateTime(DateUtils.parseToMillis(income.created))
            val accountName = accountRepository.findByRemoteId(income.toAccountId)?.name
            if (accountName != null && isBefore(settingRepository.lastDisplayUnreadIncomeHistoryDate(userId), created)) {
                return@withContext Popup.IncomeNotification(income.amount, accountName, created)
            }
        }
        if (!settingRepository.isNpsAnswered() && settingRepository.getLastDisplayedNpsDate() == null) {
            return@withContext Popup.NpsFeedback
        }
        null
    }

    /** Never shown, or shown before the period began. */
    private fun isBefore(lastShown: DateTime?, start: DateTime) = lastShown == null || lastShown.isBefore(start)

    /** Whether anything was spent in the month (or week) that ended right before [start]. */
    private suspend fun spentBefore(start: DateTime, monthly: Boolean): Boolean {
        val end = start.minusMillis(1)
        val from = if (monthly) {
            val yearMonth = calendarRepository.periodYearMonthOf(end)
            calendarRepository.startOfPeriod(yearMonth[0], yearMonth[1])
        } else {
            end.minusWeeks(1).plusMillis(1)
        }
        val total = moneyRepository.getTotalAmount(from.millis, end.millis, "payment", if (monthly) 3 else 6)
        return (total ?: 0.0) > 0.0
    }
}
