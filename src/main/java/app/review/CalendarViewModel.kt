/*
 * Holds calendar events for 12 months either side of the month the UI reports, loaded from the
 * calendar repository in the ViewModel's scope. onMonthChanged is the only entry point.
 * currentMonth, the centre of the last successful load, decides whether a call reloads. It is
 * reset to null when sync is off or the disabled calendar ids change, which forces the next call
 * to reload.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.repository.provider.CalendarRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CalendarEventModel
import net.obsavan.android.data.repository.CalendarRepository
import net.obsavan.android.data.repository.SettingRepository
import org.joda.time.DateTime
import org.joda.time.Months
import kotlin.math.abs

class CalendarViewModel(
    private val calendarRepository: CalendarRepository,
    private val settingRepository: SettingRepository,
) : ViewModel() {

    private val events = MutableLiveData<Map<String, List<CalendarEventModel>>>(emptyMap())

    fun getEvents(): LiveData<Map<String, List<CalendarEventModel>>> = events

    private var loadJob: Job? = null
    /**
     * Null means no window is loaded yet; it is set only after a load finishes without an
     * exception.
     */
    private var currentMonth: DateTime? = null

    /**
     * 指定日時の前後12ヶ月のイベントを読み込む。
     * 直近のロード基準から ±12ヶ月以内ならスキップ。超えたら再ロード。
     */
    fun onMonthChanged(dateTime: DateTime) {
        val userId = settingRepository.currentUserId
        if (!settingRepository.isCalendarSyncEnabled(userId)) {
            loadJob?.cancel()
            currentMonth = null
            events.value = emptyMap()
            return
        }

        currentMonth?.let {
            // monthsBetween counts whole months and abs makes the gap non-negative. For example, a
            // centre in January and a new date in the following December give 11 and the call is
            // skipped, while February a year later gives 13 and the window reloads.
            val diff = abs(Months.monthsBetween(dateTime, it).months)
            if (diff in -12..12) return
        }

        // Cancelling first stops a slower earlier load from overwriting the newer window with its
        // result.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val start = dateTime.minusMonths(12)
                val end = dateTime.plusMonths(12)
                val data = calendarRepository.findEventsByBetween(start, end)
                events.value = data ?: emptyMap()
                currentMonth = dateTime
            } catch (e: SecurityException) {
                events.value = emptyMap()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    companion object {
        @JvmField
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Throws IllegalStateException unless the extras carry the app's application
                // class, which both repository holders are given.
                check(application is ZaimApplication)
                return CalendarViewModel(
                    calendarRepository = CalendarRepositoryHolder.getRepository(application),
                    settingRepository = SettingRepositoryHolder.getRepository(application),
                ) as T
            }
        }
    }

    init {
        // Each distinct value, including the first one collected, drops the loaded centre so the
        // next onMonthChanged reloads even inside the 12-month range.
        calendarRepository.getDisabledCalendarIds()
            .distinctUntilChanged()
            .onEach { currentMonth = null }
            .launchIn(viewModelScope)
    }
}
