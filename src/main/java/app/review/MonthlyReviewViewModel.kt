/*
 * Builds a savings summary from the repository. It totals income and payment from a chosen start
 * month through the end of the review month, and takes their difference. It then subtracts the
 * review month's own savings from that difference. The public month helpers turn a date string
 * into the start or end of its month, and loadSavings runs four queries before publishing one map
 * through totals.
 */
package app.review

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.preferences.DateUtils

import kotlinx.coroutines.launch

import net.obsavan.android.data.repository.MoneyRepository

import org.joda.time.DateTime

class MonthlyReviewViewModel(private val repository: MoneyRepository) : ViewModel() {

    private val _totals = MutableLiveData<Map<String, Double>>()
    val totals: LiveData<Map<String, Double>> get() = _totals

    companion object

    /**
     * The cumulative range starts from the year and month arguments rather than from a date
     * string, so it can span many months. A null total counts as 0.0. For example, cumulative
     * income 1000 and payment 600 give savings 400. If the review month alone has income 300 and
     * payment 250, its 50 is removed, leaving savings_until_previous_month at 350.
     */
    fun loadSavings(context: Context, startYear: Int, startMonth: Int, reviewDate: String) {
        viewModelScope.launch {
            val result = mutableMapOf<String, Double>()
            val income = repository.getTotalAmount(
                DateUtils.getStartOfMonth(context, startYear, startMonth).millis,
                endOfMonth(context, reviewDate).millis,
                "income",
                0
            ) ?: 0.0
            result["income"] = income

            val payment = repository.getTotalAmount(
                DateUtils.getStartOfMonth(context, startYear, startMonth).millis,
                endOfMonth(context, reviewDate).millis,
                "payment",
                0
            ) ?: 0.0
            result["payment"] = payment

            val savings = income - payment
            result["savings"] = savings

            // Ahorro del propio mes revisado, que se resta del total
            val previousIncome = repository.getTotalAmount(
                startOfMonth(context, reviewDate).millis,
                endOfMonth(context, reviewDate).millis,
                "income",
                0
            ) ?: 0.0
            val previousPayment = repository.getTotalAmount(
                startOfMonth(context, reviewDate).millis,
                endOfMonth(context, reviewDate).millis,
                "payment",
                0
            ) ?: 0.0
            val previousSavings = previousIncome - previousPayment
            result["savings_until_previous_month"] = savings - previousSavings

            // The map is set only after all four queries, so observers never receive a partial set
            // of keys.
            _totals.value = result
        }
    }

    /**
     * Only the year and month of the parsed date are kept, so every day within a month yields the
     * same bound.
     */
    fun endOfMonth(context: Context, endDate: String): DateTime {
        val dateTime = DateUtils.parseDate(endDate, false)
        return DateUtils.getEndOfMonth(context, dateTime.year, dateTime.monthOfYear)
    }

    fun startOfMonth(context: Context, startDate: String): DateTime {
        val dateTime = DateUtils.parseDate(startDate, false)
        return DateUtils.getStartOfMonth(context, dateTime.year, dateTime.monthOfYear)
    }
}
