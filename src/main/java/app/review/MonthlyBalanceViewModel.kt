/*
 * Builds a month-by-month cumulative balance series and matching labels over a fiscal range.
 * loadBalanceTrend and buildMonthLabels both start on the first of the start month and step
 * forward one month at a time for countMonthsBetween months, so their outputs line up index by
 * index. Each month's query bounds come from formatting the current month and reparsing it through
 * getStartOfMonthFor and getEndOfMonthFor.
 */
package app.review

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import app.res.ResourceIds2
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.MoneyRepository
import org.joda.time.DateTime
import org.joda.time.Months

class MonthlyBalanceViewModel(
    private val moneyRepository: MoneyRepository
) : ViewModel() {

    private val monthsLiveData = MutableLiveData<List<Double>>()
    val months2: LiveData<List<Double>> get() = monthsLiveData

    companion object

    fun loadBalanceTrend(
        context: Context,
        reviewTargetMonths: String,
        startFiscalYear: Int,
        startFiscalMonth: Int,
        endFiscalYear: Int,
        endFiscalMonth: Int,
        actualBalance: Double
    ) {
        viewModelScope.launch {
            val result = mutableListOf<Double>()

            // Keeps the current time of day. The day is reset to 1 after the year and month are
            // set, and the mutable copy lets addMonths advance it in place.
            val startCalendar = DateTime()
                .withYear(startFiscalYear)
                .withMonthOfYear(startFiscalMonth)
                .withDayOfMonth(1)
                .toMutableDateTime()

            val totalMonths = countMonthsBetween(
                context,
                startFiscalYear,
                startFiscalMonth,
                endFiscalYear,
                endFiscalMonth
            )
            // Index 0 uses the start month itself, and every later index moves forward one month.
            for (index in 0 until totalMonths) {
                if (index != 0) {
                    startCalendar.addMonths(1)
                }

                val currentMonth = DateUtils.formatMillis(startCalendar.millis)
                val start = getStartOfMonthFor(context, currentMonth).millis
                val end = getEndOfMonthFor(context, currentMonth).millis

                // A missing total counts as 0.0.
                val income = moneyRepository.getTotalAmount(start, end, "income", 0) ?: 0.0
                val payment = moneyRepository.getTotalAmount(start, end, "payment", 0) ?: 0.0
                val balance = (income - payment).toDouble()
                // The running total starts from 0.0: monthly balances of 100 and -30 give 100 and
                // then 70, and a later month past the target with actualBalance 50 gives 120.
                val lastAmount = result.lastOrNull() ?: 0.0
                // Past the review target month, accumulate the given balance instead of the recorded one
                if (getEndOfMonthFor(
                        context,
                        currentMonth
                    ).millis > getEndOfMonthFor(context, reviewTargetMonths).millis
                ) {
                    result.add(lastAmount + actualBalance)
                } else {
                    result.add(lastAmount + balance)
                }
            }

            // viewModelScope runs on the main dispatcher, so value is assigned directly.
            monthsLiveData.value = result
        }
    }

    fun buildMonthLabels(
        context: Context,
        startFiscalYear: Int,
        startFiscalMonth: Int,
        endFiscalYear: Int,
        endFiscalMonth: Int
    ): List<String> {
        val labels = mutableListOf<String>()
        val calendar = DateTime()
            .withYear(startFiscalYear)
            .withMonthOfYear(startFiscalMonth)
            .withDayOfMonth(1)
            .toMutableDateTime()

        val totalMonths = countMonthsBetween(
            context,
            startFiscalYear,
            startFiscalMonth,
            endFiscalYear,
            endFiscalMonth
        )
        for (index in 0 until totalMonths) {
            if (index != 0) {
                calendar.addMonths(1)
            }

            // Each label uses the date pattern read from the ResourceIds2.pattern7 string
            // resource.
            labels.add(calendar.toString(context.getString(ResourceIds2.pattern7)))
        }

        return labels
    }

    fun countMonthsBetween(
        context: Context,
        startFiscalYear: Int,
        startFiscalMonth: Int,
        endFiscalYear: Int,
        endFiscalMonth: Int
    ): Int {
        val start = DateUtils.getStartOfMonth(context, startFiscalYear, startFiscalMonth)
        val end = DateUtils.getEndOfMonth(context, endFiscalYear, endFiscalMonth)
        // monthsBetween counts whole months between the two bounds, and adding 1 includes the
        // month the end falls in.
        return Months.monthsBetween(start, end).months + 1
    }

    /**
     * Parses the date string, keeps only its year and month, and returns that month's end as given
     * by DateUtils. getStartOfMonthFor does the same for the month's start.
     */
    fun getEndOfMonthFor(context: Context, endDate: String): DateTime {
        val temp = DateUtils.parseDate(endDate, false)
        return DateUtils.getEndOfMonth(context, temp.year, temp.monthOfYear)
    }

    fun getStartOfMonthFor(context: Context, startDate: String): DateTime {
        val temp = DateUtils.parseDate(startDate, false)
        return DateUtils.getStartOfMonth(context, temp.year, temp.monthOfYear)
    }
}
