/*
 * Computes the figures for the home spending graph as a map with the keys payment_month,
 * payment_week, payment_day, budget_month, budget_week and budget_day, in that insertion order.
 * The graph type decides only the base amount stored as budget_month. The three payment totals
 * come from MoneyRepository for the current period, the selectable range and today. The two
 * derived budgets spread what is left of the base over the remaining days. All calls are
 * synchronous, so the caller chooses the thread.
 */
package app.cleanup

import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.home.component.MoneySpentGraphType
import app.preferences.DateUtils
import app.settings.CalendarRepository2

internal class MoneySpentGraphBuilder(
    private val settingDateUtils: CalendarRepository2,
    private val budgetRepository: BudgetRepository,
    private val moneyRepository: MoneyRepository,
    private val userRepository: UserRepository
) {
    fun buildSpentGraphData(currentMoneySpentGraphType: MoneySpentGraphType): Map<String, Double> {
        val userModel = userRepository.findCurrentUserSync()
        val startTime = settingDateUtils.currentPeriodStartMillis()
        val endTime = settingDateUtils.currentPeriodEndMillis()
        val yearMonth = settingDateUtils.currentYearMonth()
        // A negative budgetFlag marks budgets as off, which zeroes the base and both derived
        // budgets, but only for the BUDGET type.
        val isBudgetDisabled = userModel.budgetFlag < 0
        val budget = when (currentMoneySpentGraphType) {
            MoneySpentGraphType.BUDGET ->
                if (isBudgetDisabled) {
                    0.0
                } else {
                    budgetRepository.getTotalBudgetOfMonth(yearMonth[0], yearMonth[1])
                }
            MoneySpentGraphType.PAYMENTS -> moneyRepository.getTotalAmountDeprecated(startTime, endTime, "income", 3)
            MoneySpentGraphType.COMPARISON -> {
                val prevYearMonth = settingDateUtils.currentYearMonth()
                // Steps back one month, wrapping month 1 to month 12 of the previous year.
                if (prevYearMonth[1] == 1) {
                    prevYearMonth[0]--
                    prevYearMonth[1] = 12
                } else {
                    prevYearMonth[1]--
                }
                val startOfPrevMonth = settingDateUtils.startOfPeriod(prevYearMonth[0], prevYearMonth[1]).millis
                val endOfPrevMonth = settingDateUtils.endOfPeriod(prevYearMonth[0], prevYearMonth[1]).millis
                moneyRepository.getTotalAmountDeprecated(startOfPrevMonth, endOfPrevMonth, "payment", 3)
            }
        }
        val spentGraphData: MutableMap<String, Double> = LinkedHashMap()
        spentGraphData["payment_month"] =
            moneyRepository.getTotalAmountDeprecated(startTime, endTime, "payment", 3)
        spentGraphData["payment_week"] = moneyRepository.getTotalAmountDeprecated(
            settingDateUtils.minSelectableMillis(),
            settingDateUtils.maxSelectableMillis(),
            "payment",
            6
        )
        spentGraphData["payment_day"] = moneyRepository.getTotalAmountDeprecated(
            DateUtils.todayMillis(),
            DateUtils.todayMillis(),
            "payment",
            6
        )
        val remainingDays = settingDateUtils.remainingDays()
        val maxDaysAhead = settingDateUtils.maxDaysAhead()

        val daysPassedThisMonth = settingDateUtils.periodDayCount()
        val remainingDaysThisMonth = remainingDays

        // Takes the smaller of remainingDays and maxDaysAhead; e.g. 10 remaining days and 7 days
        // ahead give 7.
        val daysPassedThisWeek =
            if (remainingDaysThisMonth >= maxDaysAhead) maxDaysAhead else remainingDaysThisMonth

        spentGraphData["budget_month"] = budget
        // Base minus month spending plus week spending, divided by the period length less the week
        // span, then multiplied by the days passed; e.g. base 30000, month 12000, week 3000, 10
        // remaining, 20 passed and a span of 7 give 21000 / 23 * 20, about 18261. The division is
        // done in Double, so a zero divisor yields Infinity or NaN rather than an exception.
        spentGraphData["budget_week"] = if (isBudgetDisabled &&
            currentMoneySpentGraphType === MoneySpentGraphType.BUDGET
        ) {
            0.0
        } else {
            (
                budget -
                    spentGraphData["payment_month"]!! +
                    spentGraphData["payment_week"]!!
                ) /
                (remainingDaysThisMonth + daysPassedThisMonth - daysPassedThisWeek) *
                daysPassedThisMonth
        }

        spentGraphData["budget_day"] = if (isBudgetDisabled &&
            currentMoneySpentGraphType === MoneySpentGraphType.BUDGET
        ) {
            0.0
        } else {
            (budget - spentGraphData["payment_month"]!! + spentGraphData["payment_day"]!!) / remainingDaysThisMonth
        }

        // toMap copies the result into a read-only map that keeps the insertion order.
        return spentGraphData.toMap()
    }
}
