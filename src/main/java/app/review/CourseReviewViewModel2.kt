/*
 * Works out month-based figures for a course review. It computes an even per-month share of a
 * course's target, and the income and payment totals for the month of a given date string along
 * with their difference. Each month helper parses the date and rebuilds the bounds from its year
 * and month alone. loadReview queries both totals over the same bounds, then publishes a single
 * map through totals.
 */
package app.review

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.preferences.DateUtils

import kotlinx.coroutines.launch

import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.repository.MoneyRepository

import org.joda.time.DateTime
import org.joda.time.Months

class CourseReviewViewModel2(private val repository: MoneyRepository) : ViewModel() {

    /**
     * Written only from loadReview's coroutine, which runs on the main dispatcher of
     * viewModelScope; each load replaces the whole map holding income, payment and savings.
     */
    private val _totals = MutableLiveData<Map<String, Double>>()
    val totals: LiveData<Map<String, Double>> get() = _totals

    companion object

    private fun startOfMonth(context: Context, date: String): DateTime {
        val dateTime = DateUtils.parseDate(date, false)
        return DateUtils.getStartOfMonth(context, dateTime.year, dateTime.monthOfYear)
    }

    private fun endOfMonth(context: Context, date: String): DateTime {
        val dateTime = DateUtils.parseDate(date, false)
        return DateUtils.getEndOfMonth(context, dateTime.year, dateTime.monthOfYear)
    }

    /**
     * Counts the start and end months inclusively: January to March gives monthsBetween 2 plus 1,
     * so 3 months, and a target of 100 becomes ceil(33.33) = 34. The !! calls throw if any of the
     * five course fields is null.
     */
    fun monthlyTarget(context: Context, course: CourseModel): Double {
        val startDate = DateUtils.getStartOfMonth(context, course.startYear!!, course.startMonth!!)
        val endDate = DateUtils.getStartOfMonth(context, course.endYear!!, course.endMonth!!)
        val months = Months.monthsBetween(startDate, endDate).months + 1
        return Math.ceil(course.targetValue!!.toDouble() / months)
    }

    fun loadReview(context: Context, reviewDate: String) {
        viewModelScope.launch {
            val result = mutableMapOf<String, Double>()
            // A null total from the repository becomes 0.0, so savings is always a plain
            // difference.
            val income = repository.getTotalAmount(
                startOfMonth(context, reviewDate).millis,
                endOfMonth(context, reviewDate).millis,
                "income",
                3
            ) ?: 0.0
            result["income"] = income

            val payment = repository.getTotalAmount(
                startOfMonth(context, reviewDate).millis,
                endOfMonth(context, reviewDate).millis,
                "payment",
                3
            ) ?: 0.0
            result["payment"] = payment

            result["savings"] = income - payment
            _totals.value = result
        }
    }
}
