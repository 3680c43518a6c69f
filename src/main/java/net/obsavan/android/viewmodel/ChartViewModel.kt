/*
 * Builds chart series of money totals over recent months, weeks or years and publishes each series
 * through one LiveData. loadChart reads the period, date, type, mode and category or genre ids
 * from a Bundle, finds the earliest date with data, and hands off to one loader. Each loader walks
 * back from the chosen date, gets the period bounds from CalendarRepository2, queries
 * MoneyRepository for each range and posts the finished map once. Periods ending before the
 * earliest date get "-" instead of a number.
 */
package net.obsavan.android.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Job

import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.UserRepository

import app.preferences.DateUtils
import app.res.ResourceIds2
import app.settings.CalendarRepository2

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class ChartViewModel(
    private val app: ZaimApplication,
    private val settingDateUtils: CalendarRepository2,
    private val moneyRepository: MoneyRepository,
    private val userRepository: UserRepository,
) : ZaimViewModel() {

    companion object

    /**
     * Keys are period labels in newest-first insertion order; values are either a Double total or
     * the string "-" for periods before the earliest date.
     */
    private val chartData = MutableLiveData<Map<String, Any>>()
    private var datePattern: String = app.resources.getString(ResourceIds2.datePattern)
    /**
     * Read once on first access and cached for the life of this ViewModel, so later changes to the
     * user's premium state are not seen.
     */
    val isPremium5 by lazy { userRepository.findCurrentUserSync().isPremium }

    /**
     * Returns the earlier of the user's creation time and the oldest money record; with no
     * creation time it returns the minimum DateTime, so no period counts as too early.
     */
    fun getEarliestDate(): DateTime {
        val user = userRepository.findCurrentUserSync()
        val userCreated = user.created
            ?: return DateTime(java.lang.Long.MIN_VALUE)

        val userDateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(userCreated)
        val moneyDateTime = moneyRepository.getOldest()?.let {
            DateTime(it.dateTime)
        }
        // With no money records only the user date counts; on a tie the money date is returned,
        // since isBefore is false for equal instants.
        return if (moneyDateTime == null) userDateTime else {
            if (userDateTime.isBefore(moneyDateTime)) {
                userDateTime
            } else {
                moneyDateTime
            }
        }
    }

    fun getChartData(): LiveData<Map<String, Any>> {
        return chartData
    }

    /**
     * Missing keys fall back to defaults: no start date means now, type -1 selects the category or
     * genre query, and mode defaults to payment. An unknown period posts nothing.
     */
    fun loadChart(bundle: Bundle): Job? = launchExclusive(15000) {
        val period = bundle.getString("period", "")
        var categoryId = bundle.getLong("category_id", 0)
        var genreId = bundle.getLong("genre_id", 0)
        val startDate = bundle.getString("start_date", "")
        val type = bundle.getInt("type", -1)
        val mode = bundle.getString("mode", "payment")
        val date = if (startDate.isEmpty()) DateTime.now() else DateTime.parse(startDate)

        val earliestDate = getEarliestDate()

        when (period) {
            "month" -> {
                loadMonthlyTotals(categoryId, genreId, date, type, earliestDate, mode)
            }
            "year" -> {
                loadYearlyTotals(categoryId, genreId, date, type, earliestDate, mode)
            }
            "week" -> {
                loadWeeklyTotals(categoryId, genreId, date, type, earliestDate, mode)
            }
        }
    }

    private fun loadMonthlyTotals(
        categoryId: Long,
        genreId: Long,
        date: DateTime,
        type: Int,
        earliestDate: DateTime,
        mode: String,
    ) {
        // SUPPRESS CHECKSTYLE MagicNumber
        var duration = date
        val data = mutableMapOf<String, Any>()

        // Thirteen passes, newest first. One day before the last period start falls inside the
        // previous period, whose start becomes the next anchor; if periods begin on the 1st, March
        // 1 steps to the last day of February.
        for (month in 0..12) {
            if (month != 0) {
                duration = duration.minusDays(1)
            }
            val yearMonth = settingDateUtils.periodYearMonthOf(duration)
            duration = settingDateUtils.startOfPeriod(yearMonth[0], yearMonth[1])

            val periodEnd = settingDateUtils.endOfPeriod(yearMonth[0], yearMonth[1])

            // Periods that end before the earliest date are shown as "-"
            if (periodEnd.isBefore(earliestDate)) {
                data[String.format("%4d-%02d", yearMonth[0], yearMonth[1])] = "-"
                continue
            }
            val periodStart = duration.toString(datePattern)
            val periodEndStr = periodEnd.toString(datePattern)
            val monthlyTotal = when (type) {
                -1 -> queryAmountByCategory(categoryId, genreId, periodStart, periodEndStr, 3, mode)
                else -> queryAmount(type, periodStart, periodEndStr, 3)
            }

            // Keys look like "2024-03": the year padded to width four, the month zero-padded to
            // two digits.
            data[String.format("%4d-%02d", yearMonth[0], yearMonth[1])] = monthlyTotal
        }
        // postValue lets the map be delivered from a background thread, and observers get the
        // whole series at once.
        chartData.postValue(data)
    }

    private fun loadWeeklyTotals(
        categoryId: Long,
        genreId: Long,
        date: DateTime,
        type: Int,
        earliestDate: DateTime,
        mode: String,
    ) {
        // SUPPRESS CHECKSTYLE MagicNumber
        var duration = date
        val data = mutableMapOf<String, Any>()
        // Five weeks, stepping back the same way as the monthly loader; a day before the current
        // week start may fall in the prior period, so year and month are looked up again each
        // pass.
        for (time in 0..4) {
            if (time != 0) {
                duration = duration.minusDays(1)
            }

            val week = settingDateUtils.weekOfPeriod(duration)
            val yearMonth = settingDateUtils.periodYearMonthOf(duration)
            duration = settingDateUtils.startOfWeekInMonth(yearMonth[0], yearMonth[1], week)

            val periodEnd = settingDateUtils.endOfWeekInMonth(yearMonth[0], yearMonth[1], week)

            if (periodEnd.isBefore(earliestDate)) {
                data[String.format("%4d-%02d_%d", yearMonth[0], yearMonth[1], week)] = "-"
                continue
            }
            val periodStart = duration.toString(datePattern)
            val periodEndStr = periodEnd.toString(datePattern)
            val weeklyTotal = when (type) {
                -1 -> queryAmountByCategory(categoryId, genreId, periodStart, periodEndStr, 6, mode)
                else -> queryAmount(type, periodStart, periodEndStr, 6)
            }
            // Keys add the week number after an underscore, e.g. "2024-03_2" for week 2 of the
            // 2024-03 period.
            data[String.format("%4d-%02d_%d", yearMonth[0], yearMonth[1], week)] = weeklyTotal
        }
        chartData.postValue(data)
    }

    private fun loadYearlyTotals(
        categoryId: Long,
        genreId: Long,
        date: DateTime,
        type: Int,
        earliestDate: DateTime,
        mode: String,
    ) {
        val data = mutableMapOf<String, Any>()
        val yearMonth = settingDateUtils.periodYearMonthOf(date)
        val baseYear = yearMonth[0]
        // Five years ending with the year of the period containing date; the when yields baseYear
        // - time in every case, so base 2024 gives 2024 down to 2020.
        for (time in 0..4) {
            val year = when (time) {
                0 -> baseYear
                else -> baseYear - time
            }

            val periodStart = settingDateUtils.startOfMonth(year)
                .toString(datePattern)
            val periodEnd = settingDateUtils.endOfMonth(year)
                .toString(datePattern)

            if (settingDateUtils.endOfMonth(year).isBefore(earliestDate)) {
                data[String.format("%4d", year)] = "-"
                continue
            }

            val yearlyTotal = when (type) {
                -1 -> queryAmountByCategory(categoryId, genreId, periodStart, periodEnd, 0, mode)
                else -> queryAmount(type, periodStart, periodEnd, 0)
            }

            data[String.format("%4d", year)] = yearlyTotal
        }
        chartData.postValue(data)
    }

    // type: 0 = payment, 1 = income, 2 = difference
    private fun queryAmount(type: Int, periodStart: String, periodEnd: String, periodType: Int): Double {
        // Any other type yields 0.0 without a query.
        return when (type) {
            0 -> moneyRepository.getTotalAmountDeprecated(DateUtils.toTimestamp(periodStart), DateUtils.toTimestamp(periodEnd), "payment", periodType)
            1 -> moneyRepository.getTotalAmountDeprecated(DateUtils.toTimestamp(periodStart), DateUtils.toTimestamp(periodEnd), "income", periodType)
            2 -> moneyRepository.getTotalDiffAmount(DateUtils.toTimestamp(periodStart), DateUtils.toTimestamp(periodEnd), periodType)
            else -> 0.0
        }
    }

    private fun queryAmountByCategory(categoryId: Long, genreId: Long, periodStart: String, periodEnd: String, periodType: Int, mode: String): Double {
        val start = DateUtils.toTimestamp(periodStart)
        val end = DateUtils.toTimestamp(periodEnd)

        // A positive genre id wins over category and mode; otherwise mode "payment" picks payment
        // totals and any other mode picks income totals for the category.
        return if (genreId > 0) {
            moneyRepository.getTotalAmountByGenreId(genreId, start, end, periodType)
        } else if (mode == "payment") {
            moneyRepository.getTotalActivePaymentAmountByCategoryIdDeprecated(categoryId, start, end, periodType)
        } else {
            moneyRepository.getTotalActiveIncomeAmountByCategoryId(categoryId, start, end, periodType)
        }
    }
}
