/*
 * Supports a savings review screen for a course with a target amount and a start and end month. It
 * projects whether the target is still reachable from the amount achieved so far, and loads the
 * income minus payments over a period into `balanceDifference`. It also sends a course achievement
 * update, whose results go to `courseResult`. Month boundaries come from `DateUtils` and
 * differences are counted in whole months with Joda-Time.
 */
package net.obsavan.android.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import auth.AuthResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.MoneyRepository
import org.joda.time.DateTime
import org.joda.time.Months
import kotlin.math.ceil

class SavingBackCoverViewModel(
    private val moneyRepository: MoneyRepository,
    private val courseRepository: CourseRepository
) : ViewModel() {

    enum class AchievementPossibility {
        POSSIBLE, POSSIBLE_PROBABLY, IMPOSSIBLE
    }

    private val _courseResult = MutableLiveData<AuthResult>()
    val courseResult: LiveData<AuthResult> get() = _courseResult

    var completed = false

    private val _balanceDifference = MutableLiveData<Double>()
    val balanceDifference: LiveData<Double> get() = _balanceDifference

    companion object

    /**
     * The month count includes both ends: a course from January to December of one year gives 11 +
     * 1 = 12 months, and a 100000 target gives ceil(8333.33) = 8334 per month.
     */
    private fun calculateMonthlyTarget(context: Context, course: CourseModel): Double {
        val courseMonths = Months.monthsBetween(
            DateUtils.getStartOfMonth(context, course.startYear!!, course.startMonth!!),
            DateUtils.getStartOfMonth(context, course.endYear!!, course.endMonth!!)
        ).months + 1
        val targetValue = course.targetValue!!
        return ceil(targetValue / courseMonths.toDouble())
    }

    /**
     * Parses the review month text and returns the last moment of that month, which serves as the
     * reference point.
     */
    private fun getEndOfMonth(context: Context, reviewTargetMonth: String): DateTime {
        val dt = DateUtils.parseDateTime(reviewTargetMonth, false)
        return DateUtils.getEndOfMonth(context, dt.year, dt.monthOfYear)
    }

    fun updateCourseAchievement(courseType: String, achievementDate: String) {
        viewModelScope.launch {
            val flow = courseRepository.update(
                courseType = courseType, achievementDate = achievementDate
            )
            // Each result the repository emits is forwarded as is to `courseResult`.
            flow.collectLatest { result ->
                _courseResult.value = result
            }
        }
    }

    fun checkAchievementPossibility(
        currentAchievedAmount: Double,
        context: Context,
        course: CourseModel,
        reviewTargetMonth: String
    ): AchievementPossibility {
        val end = getEndOfMonth(context, reviewTargetMonth)

        // Whole months left between the review month and the course end; if the review month is
        // past the end, the count is negative and lowers the projection.
        val overdue = Months.monthsBetween(
            end, DateUtils.getEndOfMonth(context, course.endYear!!, course.endMonth!!)
        ).months
        // Example: target 120000 over 12 months is 10000 per month; achieved 50000 with 4 months
        // left projects 90000, below 96000 (80%) but at least 72000 (60%), so the result is
        // POSSIBLE_PROBABLY.
        val target = currentAchievedAmount + (calculateMonthlyTarget(
            context, course
        ) * overdue)

        return when {
            target >= (course.targetValue!! * 0.8) -> AchievementPossibility.POSSIBLE
            target >= (course.targetValue!! * 0.6) -> AchievementPossibility.POSSIBLE_PROBABLY
            else -> AchievementPossibility.IMPOSSIBLE
        }
    }

    fun loadBalanceDifference(
        context: Context,
        currentYear: Int,
        currentMonth: Int,
        reviewTargetMonth: String
    ) {
        viewModelScope.launch {
            // Both totals cover the start of the current month through the end of the review
            // month, and a null total counts as 0.
            val income = moneyRepository.getTotalAmount(
                DateUtils.getStartOfMonth(context, currentYear, currentMonth).millis,
                getEndOfMonth(context, reviewTargetMonth).millis,
                "income",
                0
            )
            val payment = moneyRepository.getTotalAmount(
                DateUtils.getStartOfMonth(context, currentYear, currentMonth).millis,
                getEndOfMonth(context, reviewTargetMonth).millis,
                "payment",
                0
            )
            _balanceDifference.value = (income ?: 0.0) - (payment ?: 0.0)
        }
    }

    fun isAfterMonth(context: Context, reviewTargetMonth: String, year: Int, month: Int): Boolean {
        val d = getEndOfMonth(context, reviewTargetMonth)
        val c = DateUtils.getEndOfMonth(context, year, month)
        // True when the review month ends in the same month as the given year and month or later.
        return ((d == c) or d.isAfter(c))
    }

}
