/*
 * Counts the money records and day-of-month memo records up to a given time. It then decides
 * whether the total has crossed a new display threshold since the count last stored in settings.
 * loadCountsUntil reads all three values on the IO dispatcher and posts the sum, together with the
 * threshold flag, through countLiveData. saveLastDisplayedCount stores the count that later
 * comparisons are measured against. Both methods return their Job, so callers can wait for or
 * cancel the work.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.SettingRepository
import org.joda.time.DateTime
import state.RecordCountState.TotalRecordCount

class ReviewCountViewModel(
    private val moneyRepository: MoneyRepository,
    private val dayOfMonthMemoRepository: DayOfMonthMemoRepository,
    private val settingRepository: SettingRepository
) : ViewModel() {

    private val mutableCountLiveData: MutableLiveData<TotalRecordCount> = MutableLiveData()

    val countLiveData: LiveData<TotalRecordCount>
        get() = mutableCountLiveData

    fun loadCountsUntil(endDate: DateTime): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val moneyCount: Int = moneyRepository.fetchListByToEndWithoutBalanceCount(
                endDate.getMillis()).toInt()
            // A null memo count or a null stored count is treated as zero.
            val dayOfMonthMemoCount: Int = dayOfMonthMemoRepository.getDayOfMonthMemoToEndCount(
                endDate.getMillis())?.toInt() ?: 0
            val basicCourseInputCountLastDisplayed: Int =
                settingRepository.getBasicCourseLastInputCount() ?: 0
            val total = moneyCount + dayOfMonthMemoCount
            val isExceeding = isExceedingThreshold(total, basicCourseInputCountLastDisplayed)
            // postValue is used because this block runs on the IO dispatcher, off the main thread.
            mutableCountLiveData.postValue(TotalRecordCount(total, isExceeding))
        }
    }

    fun saveLastDisplayedCount(count: Int): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            settingRepository.saveBasicCourseInputCountLastDisplayed(count)
        }
    }

    // =========================================================================
    // Logic
    // =========================================================================

    // True when the count has passed the next 1000 (or, below 1000, the next 100) step
    // above the last displayed count, or has reached 50 for the first time.
    private fun isExceedingThreshold(currentCount: Int, lastDisplayedCount: Int): Boolean {
        // An unchanged or smaller count never triggers, whatever its size.
        return if (currentCount <= lastDisplayedCount) {
            false
        } else when {
            // The comparison is strictly greater. With a last count of 1234 the bound is 2000, so
            // a count of 2000 gives false and 2001 gives true.
            currentCount >= 1000 && currentCount > lastDisplayedCount / 1000 * 1000 + 1000 -> {
                true
            }
            // Counts of 1000 or more that fail the step above skip this branch and fall through to
            // the last one. With a last count of 250 the bound is 300, so 301 passes.
            currentCount >= 100 && currentCount < 1000 && currentCount > lastDisplayedCount / 100 * 100 + 100 -> {
                true
            }
            else -> {
                // Every count that failed the steps above reaches this line. It is true only when
                // the stored count was below 50 and the current count is at least 50. For example,
                // a last count of 120 with a current count of 180 gives false.
                currentCount >= 50 && lastDisplayedCount < 50
            }
        }
    }
}
