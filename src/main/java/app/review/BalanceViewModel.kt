/*
 * Publishes a course update result and a monthly balance to the UI as LiveData. Both are computed
 * in coroutines on viewModelScope, so the work is cancelled when the ViewModel is cleared.
 * updateCourse forwards each result emitted by the repository's flow. calculateBalance subtracts
 * the payment total from the income total for a date range.
 */
package app.review

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import auth.AuthResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import org.joda.time.DateTime

class BalanceViewModel(
    private val storageSettingRepository: StorageSettingRepository,
    private val moneyRepository: MoneyRepository,
    private val courseRepository: CourseRepository
) : ViewModel() {

    private val _courseData = MutableLiveData<AuthResult>()
    val courseData: LiveData<AuthResult>
        get() = _courseData

    private val _balanceData = MutableLiveData<Double>()
    val balanceData: LiveData<Double>
        get() = _balanceData

    /**
     * Read from the settings repository on first access only; later setting changes are not seen
     * by this instance.
     */
    val currencyCode: String by lazy(storageSettingRepository::getUsingCurrencyCode)

    var reviewing = false

    fun updateCourse(courseType: String, achievementDate: String) {
        viewModelScope.launch {
            val flow =
                courseRepository.update(
                    courseType = courseType,
                    achievementDate = achievementDate
                )
            // Each emitted result replaces courseData's value, so observers may see only the
            // latest one.
            flow.collect {
                _courseData.value = it
            }
        }
    }

    fun calculateBalance(
        context: Context,
        year: Int,
        month: Int,
        reviewTargetMonth: String
    ) {
        viewModelScope.launch {
            // The range runs from the start of year/month to the end of reviewTargetMonth's month,
            // so it can span several months; a null total counts as 0.0.
            val totalIncome = moneyRepository.getTotalAmount(
                DateUtils.getStartOfMonth(context, year, month).millis,
                toEndOfMonth(context, reviewTargetMonth).millis,
                "income",
                0
            ) ?: 0.0

            val totalPayment = moneyRepository.getTotalAmount(
                DateUtils.getStartOfMonth(context, year, month).millis,
                toEndOfMonth(context, reviewTargetMonth).millis,
                "payment",
                0
            ) ?: 0.0

            // For example, income 1200.0 and payment 450.0 post 750.0; a negative value means
            // payments exceeded income.
            _balanceData.value = totalIncome - totalPayment
        }
    }

    /**
     * Only the year and month of the parsed date are used, so any day in a month gives that
     * month's end.
     */
    fun toEndOfMonth(context: Context, endDate: String): DateTime {
        val dateTime = DateUtils.parseDate(endDate, false)
        return DateUtils.getEndOfMonth(context, dateTime.year, dateTime.monthOfYear)
    }

}
