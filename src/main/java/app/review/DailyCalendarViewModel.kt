/*
 * Computes, for each day of a date range, whether any money entry or day-of-month memo falls on
 * that day. Money dates and memo keys are merged as formatted date strings. Each day in the range
 * is formatted the same way and looked up in that set, and the resulting flag list is published
 * through result.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.MoneyRepository
import org.joda.time.DateTime
import org.joda.time.Days

class DailyCalendarViewModel(
    private val moneyRepository: MoneyRepository,
    private val dayOfMonthMemoRepository: DayOfMonthMemoRepository
) : ViewModel() {

    private val resultLiveData = MutableLiveData<List<Boolean>>()
    val result: LiveData<List<Boolean>> get() = resultLiveData

    fun loadDailyFlags(startDate: DateTime, endDate: DateTime): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val moneys = moneyRepository.getMoneyListByPeriod(startDate.millis, endDate.millis)
            val memos = dayOfMonthMemoRepository.getDayOfMonthMemo(startDate.millis, endDate.millis)

            // Entries without a date are dropped before formatting.
            val input = moneys.mapNotNull { it.dateTime }
            val fromMoneys = input.map { DateUtils.formatDate(it) }
            val merged = (fromMoneys + memos.keys).distinct()

            // The day count is inclusive: equal start and end give one flag, and a start on the
            // 1st with an end on the 31st gives 31.
            val days = Days.daysBetween(startDate, endDate).days + 1
            val result = (0 until days).map { day ->
                val calendar = startDate.plusDays(day)
                merged.contains(DateUtils.formatDate(calendar.millis))
            }

            // postValue is used because this runs on an IO thread.
            resultLiveData.postValue(result)
        }
    }
}
