/*
 * Gathers the figures for a surplus check over the current month or year and over the period
 * before it. calculateSurplusData gets the period bounds from CalendarRepository2 and loads the
 * analyze list on the IO dispatcher. It chooses the budget by graph type and adds the hidden-item
 * total from calcHiddenTotalInternal to the paid sum. It then counts the days elapsed since the
 * period began and applies that same offset to the previous period. Payment totals split at today
 * and at that matching day are packed into one SurplusCheckerData.
 */
package app.cleanup

import app.preferences.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.source.local.utils.MoneyUtils
import net.obsavan.android.ui.home.component.SurplusCheckerGraphType
import net.obsavan.android.ui.home.component.SurplusCheckerTabulateType
import home.component.SurplusCheckerData
import org.joda.time.DateTime
import org.joda.time.Days
import app.settings.CalendarRepository2

/**
 * The class holds no state of its own, and each calculation reads fresh from the four
 * repositories.
 */
class SurplusChecker(
    private val moneyRepository: MoneyRepository,
    private val settingDateUtils: CalendarRepository2,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository
) {
    /**
     * Sums the records in hidden payment categories or hidden genres within the range. It returns
     * 0.0 when nothing is hidden, when no matching record exists, or when the total query yields
     * null.
     */
    private suspend fun calcHiddenTotalInternal(minDate: Long, maxDate: Long, period_type: Int): Double {
        val hiddenCategories = categoryRepository.findAllHiddenPayment()
        val hiddenGenres = genreRepository.findAllHidden()
        if (hiddenCategories.isEmpty() && hiddenGenres.isEmpty()) return 0.0
        // Matching is done by remoteId, for both categories and genres.
        val hiddenCategoryIds = hiddenCategories.map { it.remoteId }
        val hiddenGenreIds = hiddenGenres.map { it.remoteId }
        val hasHiddenRecord =
            moneyRepository.existHistoryByCategoryIdsOrGenreIds(
                hiddenCategoryIds,
                hiddenGenreIds,
                minDate,
                maxDate,
                period_type
            )
        if (!hasHiddenRecord) return 0.0
        return moneyRepository.getTotalAmountByCategoryIdsOrGenreIds(
            hiddenCategoryIds,
            hiddenGenreIds,
            minDate,
            maxDate,
            period_type
        ) ?: 0.0
    }

    suspend fun calculateSurplusData(
        graphType: SurplusCheckerGraphType,
        tabulateType: SurplusCheckerTabulateType
    ): SurplusCheckerData {
        // Index 0 is the year and index 1 is the month, as the calls below read them.
        val yearAndMonth = settingDateUtils.currentYearMonth()

        val periodControl = when (tabulateType) {
            SurplusCheckerTabulateType.MONTH -> "month"
            SurplusCheckerTabulateType.YEAR -> "year"
        }

        // This numeric code is passed on as the period filter or calcFlag in every amount query
        // below.
        val period_type = MoneyUtils.periodTypeToCode(periodControl)

        // MONTH passes both year and month to startOfPeriod, while YEAR passes only the year to
        // startOfMonth, and the end date follows the same split.
        val startDate = when (tabulateType) {
            SurplusCheckerTabulateType.MONTH -> settingDateUtils.startOfPeriod(year = yearAndMonth[0], month = yearAndMonth[1])
            SurplusCheckerTabulateType.YEAR -> settingDateUtils.startOfMonth(year = yearAndMonth[0])
        }
        val endDate = when (tabulateType) {
            SurplusCheckerTabulateType.MONTH -> settingDateUtils.endOfPeriod(year = yearAndMonth[0], month = yearAndMonth[1])
            SurplusCheckerTabulateType.YEAR -> settingDateUtils.endOfMonth(year = yearAndMonth[0])
        }
        // The year and month for the analyze query come from the resolved start date, not from
        // yearAndMonth.
        val yearAndMonth2 = settingDateUtils.periodYearMonthOf(startDate)
        val analyzeList = withContext(Dispatchers.IO) {
            categoryRepository.getAnalyzeBudgetListSync(
                periodControl, startDate.millis,
                endDate.millis,
                year = yearAndMonth2[0],
                month = yearAndMonth2[1]
            )
        }

        // PAYMENTS uses the income recorded in the period as the budget, and BUDGET sums each
        // row's temporalBudget.
        val budget = when (graphType) {
            SurplusCheckerGraphType.PAYMENTS -> withContext(Dispatchers.IO) {
                moneyRepository.getTotalIncome(period_type, startDate.millis, endDate.millis)
                    .toDouble()
            }
            // 集計期間の予算合計
            SurplusCheckerGraphType.BUDGET -> analyzeList.sumOf { it.temporalBudget }
        }

        /**
         * 差引残高：支出合計 + 非表示の残高
         */
        val balance = analyzeList.sumOf { it.temporalPaid } + calcHiddenTotalInternal(startDate.millis, endDate.millis, period_type)

        // 現在の日付を 00:00:00 に切り捨てる
        val now = DateUtils.getDateTimeZone(DateTime().toString("yyyy-MM-dd")).let { DateTime(it) }

        // 期間開始からの経過日数
        val elapsedDate = Days.daysBetween(startDate, now).days
        // Keeps today's day of month while setting the stored year and month, and Joda clamps an
        // invalid day, so the 31st in February becomes the 28th or 29th.
        val yearMonth2 = DateTime().withYear(yearAndMonth[0]).withMonthOfYear(yearAndMonth[1]).toString("yyyy-MM-dd")
        // Truncates to midnight in the same way as now.
        val pYearMonth = DateUtils.getDateTimeZone(yearMonth2).let { DateTime(it) }

        // The previous period starts one month back for MONTH and one year back for YEAR, and is
        // then resolved with the same calendar calls as the current one.
        val pYearMonth2 = when (tabulateType) {
            SurplusCheckerTabulateType.MONTH -> pYearMonth.minusMonths(1)
            SurplusCheckerTabulateType.YEAR -> pYearMonth.minusYears(1)
        }

        val pStartDate = when (tabulateType) {
            SurplusCheckerTabulateType.MONTH -> settingDateUtils.startOfPeriod(year = pYearMonth2.year, month = pYearMonth2.monthOfYear)
            SurplusCheckerTabulateType.YEAR -> settingDateUtils.startOfMonth(year = pYearMonth2.year)
        }

        val pEndDate = when (tabulateType) {
            SurplusCheckerTabulateType.MONTH -> settingDateUtils.endOfPeriod(year = pYearMonth2.year, month = pYearMonth2.monthOfYear)
            SurplusCheckerTabulateType.YEAR -> settingDateUtils.endOfMonth(year = pYearMonth2.year)
        }


        // 前期間の同じ経過日数の日付（前期間の終了日を超えない）
        val pNowDate = if (pStartDate.plusDays(elapsedDate).isBefore(pEndDate)) pStartDate.plusDays(elapsedDate) else pEndDate

        // All four payment totals and the previous value are queried on the IO dispatcher.
        return withContext(Dispatchers.IO) {

            // Runs from tomorrow to the period end, so it holds payments already dated in the
            // future, and it becomes futureMoney.
            val thisTotalPaid1 = moneyRepository.getTotalAmountDeprecated(
                startDate = now.plusDays(1).millis,
                endDate = endDate.millis,
                mode = "payment",
                calcFlag = period_type
            )

            /**
             * 期間の開始から現在までの支出金額
             */
            val thisTotalPaid2 = moneyRepository.getTotalAmountDeprecated(
                startDate = startDate.millis,
                endDate = now.millis,
                mode = "payment",
                calcFlag = period_type
            )

            // Runs from the previous period's start to the matching day, so with 10 elapsed days
            // and a start on March 1 it covers March 1 through March 11.
            val pTotalPaid1 = moneyRepository.getTotalAmountDeprecated(
                startDate =  pStartDate.millis,
                endDate = pNowDate.plusDays(0).millis,
                mode = "payment",
                calcFlag = period_type
            )
            // Covers the rest of the previous period, from the day after pNowDate to its end.
            val pTotalPaid2 = moneyRepository.getTotalAmountDeprecated(
                startDate = pNowDate.plusDays(1).millis,
                endDate = pEndDate.millis,
                mode = "payment",
                calcFlag = period_type
            )

            // Days.daysBetween counts whole days only, so a final partial day adds nothing.
            val totalDate = Days.daysBetween(startDate, endDate).days

            val pValue = when (graphType) {
                // For PAYMENTS, this adds the income from the day after pNowDate up to the current
                // start to the budget.
                SurplusCheckerGraphType.PAYMENTS -> moneyRepository.getTotalIncome(
                    period_type,
                    pNowDate.plusDays(1).millis,
                    startDate.millis
                ) + budget
                SurplusCheckerGraphType.BUDGET -> budget
            }

            // Both the spent-so-far and remaining-period splits are sent on for each period, with
            // the elapsed and total day counts.
            SurplusCheckerData(
                useMoney = balance,
                setMoney = budget,
                futureMoney = thisTotalPaid1,
                targetUseMoney = thisTotalPaid2,
                beforeUseMoney = pTotalPaid1,
                beforePastMoney = pTotalPaid2,
                totalDays = totalDate,
                elapsedDays = elapsedDate,
                graphType = graphType,
                tabulateType = tabulateType,
                allSetMoney = pValue
            )
        }
    }
}
