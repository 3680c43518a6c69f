/*
 * Estimates the yearly amount needed to reach a target asset total by a chosen age. It uses the
 * user's combined balances and the birth date stored in default shared preferences. load() sums
 * the balances in viewModelScope and stores the result twice: in a plain field that the getters
 * and calculateTotal read, and in a StateFlow for observers. Until that coroutine finishes, every
 * amount is computed from a total of 0. Age is read once from the stored birth date and cached,
 * while month spans are recomputed on each call.
 */
package app.review

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.preferences.DateUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.home.HomeWidgetType
import org.joda.time.DateTime
import org.joda.time.Months
import kotlin.math.ceil

/**
 * The context is cast to Application, so callers must pass the Application itself; an Activity
 * context would throw ClassCastException.
 */
class CalculatorViewModel(
    private val context: Context,
    private val securityRepository: SecurityRepository,
    private val accountRepository: AccountRepository,
    private val courseRepository: CourseRepository,
    private val settingRepository: SettingRepository
) : AndroidViewModel(
    context as Application
) {
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(getApplication())
    private val _total = MutableStateFlow<Long?>(null)
    /**
     * This stays 0 until load finishes, and the getters below read it directly.
     */
    private var _total_ = 0L

    /**
     * Lazy, so the birth date is read on first access only; a later change to "birth_date" in
     * preferences is not seen by this instance.
     */
    val age by lazy { calculateAge() }
    fun amountState(): StateFlow<Long?> = _total

    /**
     * Returns the cached age unchanged.
     */
    fun periodCount(): Int = age

    fun initialCount(): Int {
        val age = age
        // Floors the starting count at 60: age 42 gives 60, while age 63 gives 68.
        return if (age < 60) {
            60
        } else {
            age + 5
        }
    }

    fun initialAmount(): Long {
        // Example: a total of 15,000,000 gives 20,000,000, and a total of 25,000,000 gives
        // 35,000,000.
        return if (_total_ < 20_000_000L) {
            20_000_000L
        } else {
            _total_ + 10_000_000L
        }
    }

    fun minimumAmount(): Long {
        // Sits 10,000 above the current total, which is 0 before load() completes.
        return _total_ + 10_000
    }

    private fun getBirthDate(): DateTime {
        return DateTime(DateUtils.parseMillis(preferences.getString("birth_date", "0000-00-00") ?: "0000-00-00"))
    }

    private fun calculateAge(): Int {
        return DateUtils.calculateAge(getBirthDate())
    }

    private fun birthDateAfterYears(age: Int): DateTime {
        return getBirthDate().plusYears(age)
    }

    /**
     * Both endpoints are rebuilt by DateUtils.toDate from year and month values only, so the count
     * is made at month granularity. isValidCount measures a similar span from exact DateTimes
     * instead.
     */
    private fun getMonthsUntilAge(age: Int): Int {
        val yearMonth = DateUtils.currentYearMonth(context)
        val today = DateUtils.toDate(context, yearMonth[0], yearMonth[1])
        val targetDateYearMonth = DateUtils.toYearMonth(context, birthDateAfterYears(age))
        val endDate = DateUtils.toDate(context, targetDateYearMonth[0], targetDateYearMonth[1])
        // Goes negative when the birthday at the given age has already passed.
        return Months.monthsBetween(today, endDate).months
    }

    /**
     * Uses the same "asset_management" course key that CourseAccountViewModel.courseFlow reads.
     */
    fun registerPace(line: Int?, network: Int?, optional: Int?, path: Int?, usage: Int?) =
        courseRepository.add("asset_management", line, network, optional, path, usage)

    fun onPaceRegistered(widgetId: Int) {
        viewModelScope.launch {
            val widgets = settingRepository.getWidgetSetting(widgetId)
            // Changes nothing when the course widget is already listed, so repeated calls do not
            // add duplicates.
            if (widgets.contains(HomeWidgetType.ASSET_MANAGEMENT_COURSE.identifier).not()) {
                val dashboards = widgets.toMutableList()
                if (widgets.isEmpty()) {
                    dashboards.addAll(HomeWidgetType.INITIAL_SETTING)
                    // An empty layout is first filled with the default widgets; inserting at index
                    // 1 requires INITIAL_SETTING to hold at least one entry.
                    dashboards.add(1, HomeWidgetType.ASSET_MANAGEMENT_COURSE.identifier)
                } else {
                    // Keep the profile widget first when it is present
                    val index = if (widgets[0] == HomeWidgetType.PROFILE.identifier) {
                        1
                    } else {
                        0
                    }
                    dashboards.add(index, HomeWidgetType.ASSET_MANAGEMENT_COURSE.identifier)
                }
                settingRepository.saveWidgetSetting(widgetId, dashboards)
            }
        }
    }

    // Monthly shortfall scaled to a year, on top of the current total
    fun calculateTotal(age: Int, target: Long): Long {
        val months = getMonthsUntilAge(age)
        // The remaining gap is spread over the months, rounded up and scaled to a year. Example:
        // target 30,000,000, total 6,000,000 and 48 months give 24,000,000 / 48 = 500,000, times
        // 12 = 6,000,000, plus the total = 12,000,000.
        return (ceil((target - _total_) / months.toDouble()) * 12).toLong() + _total_
    }

    /**
     * True only when at least 12 whole months remain between now and the birthday at that age.
     */
    fun isValidCount(age: Int): Boolean {
        return Months.monthsBetween(
            DateTime.now(),
            getBirthDate().plusYears(age)
        ).months >= 12
    }

    fun load() {
        viewModelScope.launch {
            var total = 0L
            val accountList = ArrayList<AccountModel>()
            // Card-group accounts are dropped, and accounts with a hidden balance are kept in the
            // list but add nothing to the total.
            for (it in accountRepository.getAllItemAndBalanceExcludeShopping(10)) {
                if (it.accountGroup != "card") {
                    accountList.add(it)
                }
            }

            for (it in accountList) {
                if (it.isInvisibleBalance.not()) {
                    total += it.balance.toLong()
                }
            }

            for (it in securityRepository.findAll().orEmpty()) {
                total += it.value
            }

            // The field is assigned before the flow emits, so a collector that reacts by calling
            // the getters already sees the new total.
            _total_ = total
            _total.value = _total_
        }
    }

    companion object
}
