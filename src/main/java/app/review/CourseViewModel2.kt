/*
 * Holds one course set by the caller and turns it, together with several repositories, into values
 * and LiveData streams for a course screen. setCourseModel must run before any method that reads
 * the course, because the field is lateinit and reading it earlier throws. Course deletion results
 * are published through LiveData, and for saving and asset courses a delete is chained into a
 * re-add of the same course type. loadCalendar builds the current month's weekday headers and day
 * cells on the IO dispatcher and posts them as a single pair. The premium flag is set as a side
 * effect when the first user emission arrives.
 */
package app.review

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.AppResourceIds
import auth.AuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants.SATURDAY
import org.joda.time.DateTimeConstants.SUNDAY
import org.joda.time.Days
import org.joda.time.Months
import java.util.Calendar
import java.util.Locale

class CourseViewModel2(private val context: Context, private val userRepository: UserRepository, private val courseRepository: CourseRepository, private val moneyRepository: MoneyRepository, private val memoRepository: DayOfMonthMemoRepository, private val storageSettingRepository: StorageSettingRepository) : ViewModel() {
  /**
   * Unset until setCourseModel runs; hasCourseModel is the only accessor that does not throw
   * before then.
   */
  private lateinit var courseModel: CourseModel

  private var premium = false
  val isPremium: Boolean get() = premium

  private var loaded = false
  val isLoaded: Boolean get() = loaded

  private val deletedLiveData = MutableLiveData<AuthResult>()
  private val savingCourseLiveData = MutableLiveData<AuthResult>()
  private val assetCourseLiveData = MutableLiveData<AuthResult>()
  /**
   * First list holds seven (short weekday name, resource id) headers; second holds (day number,
   * has money or memo) cells, led by null padding cells.
   */
  private val calendarLiveData = MutableLiveData<kotlin.Pair<List<kotlin.Pair<String, Int>>, List<kotlin.Pair<String, Boolean>?>>>()
  private val userLiveData: LiveData<UserModel>

  init {
    // Records the premium flag of the current user and passes on only non-null users
    userLiveData = userRepository.findCurrentUser().take(1)
        .transform {
          setPremium(it?.isPremium ?: false)
          // If the first emission is null, premium stays false and this LiveData never receives a
          // value.
          if (it != null) emit(it)
        }
        .asLiveData()
  }

  fun setCourseModel(courseModel: CourseModel) {
    this.courseModel = courseModel
  }

  fun hasAchievementDate(): Boolean {
    return courseModel.achievementDate != null
  }

  fun hasCourseModel(): Boolean {
    return ::courseModel.isInitialized
  }

  fun isIncomplete(): Boolean {
    // True when any of the five fields is null; formatTargetValue and hasStartedOverMonthAgo throw
    // on some of these nulls.
    return courseModel.targetValue == null || courseModel.startYear == null || courseModel.startMonth == null || courseModel.endYear == null || courseModel.endMonth == null
  }

  fun hasStartedOverMonthAgo(): Boolean {
    val calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH]
    val startYear = courseModel.startYear!!
    val startMonth = courseModel.startMonth!!
    val start = DateUtils.monthOf(context, startYear, startMonth)
    // Calendar.MONTH is zero-based, so adding 1 puts the current month on the same scale passed
    // for startMonth.
    val end = DateUtils.monthOf(context, year, month + 1)
    val diff = Months.monthsBetween(start, end)
    // For example, start month 3 and current month 5 of the same year gives 2, so true; the same
    // month gives 0, so false.
    return diff.months > 0
  }

  fun setPremium(premium: Boolean) {
    this.premium = premium
  }

  fun setLoaded(loaded: Boolean) {
    this.loaded = loaded
  }

  /**
   * Each call launches another collector in viewModelScope, so repeated calls publish results from
   * every running chain.
   */
  fun observeAssetCourse() {
    if (!courseModel.isAssetManagementCourse) return
    deleteCourseAndRefresh(courseModel.courseType).onEach {
      assetCourseLiveData.value = it
    }.launchIn(viewModelScope)
  }

  fun observeSavingCourse() {
    if (!courseModel.isSavingCourse) return
    deleteCourseAndRefresh(courseModel.courseType).onEach {
      savingCourseLiveData.value = it
    }.launchIn(viewModelScope)
  }

  fun formatTargetValue(): String {
    // Throws if targetValue is null; callers can guard with isIncomplete.
    return CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(courseModel.targetValue!!)
  }

  fun getAssetCourseLiveData(): LiveData<AuthResult> {
    return assetCourseLiveData
  }

  private fun deleteCourseAndRefresh(courseType: String): Flow<AuthResult> {
    // flatMapLatest switches to a new inner flow for each delete emission, cancelling an
    // unfinished add from an earlier emission.
    return courseRepository.delete(courseType).flatMapLatest {
      when (it) {
        AuthResult.Idle -> {
          flowOf(AuthResult.Idle)
        }
        is AuthResult.Success<*> -> {
          // Only a successful delete starts the re-add, and its results become this flow's
          // results.
          courseRepository.add(courseType)
        }
        is AuthResult.Failure -> {
          // The failure is copied into a new Failure with the same fields, and no add is
          // attempted.
          AuthResult.Failure(it.isNetworkError, it.errorCode, it.errorBody).let { flowOf(it) }
        }
      }
    }
  }

  fun deleteCourse() {
    viewModelScope.launch {
      // collectLatest cancels handling of a previous emission when a newer one arrives.
      courseRepository.delete(courseModel.courseType).collectLatest {
        deletedLiveData.value = it
      }
    }
  }

  fun loadCalendar() {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        val weekdays = buildWeekdayHeaders()
        val days = buildDays()
        // postValue is used because this runs on an IO thread rather than the main thread.
        calendarLiveData.postValue(kotlin.Pair(weekdays, days))
      }
    }
  }

  private fun buildDays(): MutableList<kotlin.Pair<String, Boolean>?> {
    val firstOfMonth = DateUtils.getMonthStart(context)
    val startDate = DateUtils.toDateTime(DateUtils.toStartOfMonth(firstOfMonth))
    val endDate = DateUtils.getMonthEnd(context)
    val daysInBetween = Days.daysBetween(DateTime(firstOfMonth), DateTime(endDate))
    // daysBetween excludes the end day, so adding 1 counts both ends; for example, 29 days between
    // the first and last day gives 30 cells.
    val daysInMonth = daysInBetween.days + 1
    val moneyList = moneyRepository.getMoneyListByPeriod(firstOfMonth.millis, endDate.millis)
    val memoMap = memoRepository.getDayOfMonthMemo(firstOfMonth.millis, endDate.millis)
    // Money entries without a dateTime are dropped, and the rest are formatted so they compare
    // against the memo keys as strings.
    val moneyDays = moneyList.mapNotNull { it.dateTime }.map { DateUtils.formatDate(it) }
    val days = moneyDays + memoMap.keys
    val uniqueDays = days.distinct()
    val monthDays = mutableListOf<kotlin.Pair<String, Boolean>?>()
    for (day in 0 until daysInMonth) {
      val dateTime = startDate.plusDays(day)
      val dayOfMonth = dateTime.dayOfMonth().get()
      val formattedDate = DateUtils.formatDate(dateTime.millis)
      monthDays.add(kotlin.Pair(dayOfMonth.toString(), uniqueDays.contains(formattedDate)))
    }
    val firstOfWeek = storageSettingRepository.getFirstOfWeek()
    // Joda numbers Monday 1 through Sunday 7, so % 7 turns Sunday into 0; with firstOfWeek 1 and a
    // Wednesday start, (3 - 1 + 7) % 7 gives 2 padding cells.
    val startDayOfWeek = (startDate.dayOfWeek().get() % 7 - firstOfWeek + 7) % 7
    // Empty cells so that the first day lands under its weekday column
    val emptyDays = mutableListOf<kotlin.Pair<String, Boolean>?>().apply {
      repeat(startDayOfWeek) {
        add(null)
      }
    }
    // Padding goes at the front so the first day sits under its weekday column.
    monthDays.addAll(0, emptyDays)
    return monthDays
  }

  private fun buildWeekdayHeaders(): MutableList<kotlin.Pair<String, Int>> {
    val firstOfMonth = DateUtils.toStartOfMonth(DateUtils.getMonthStart(context))
    val dateTime = DateUtils.toDateTime(firstOfMonth)
    val firstOfWeek = storageSettingRepository.getFirstOfWeek()
    val dayOfWeek = (dateTime.dayOfWeek().get() % 7 - firstOfWeek + 7) % 7
    // Steps back to the configured first weekday so the seven headers line up with the columns
    // used by buildDays.
    val startDate = dateTime.minusDays(dayOfWeek)
    val list = mutableListOf<kotlin.Pair<String, Int>>()
    repeat(7) { day ->
      val newDate = startDate.plusDays(day)
      val weekday = newDate.dayOfWeek().get()
      val date = newDate.dayOfWeek().getAsShortText(Locale.getDefault())
      // Sunday and Saturday each get their own resource, and every other day shares one.
      val drawable = when (weekday) {
        SUNDAY -> AppResourceIds.sunday
        SATURDAY -> AppResourceIds.saturday
        else -> AppResourceIds.weekday
      }
      list.add(kotlin.Pair(date, drawable))
    }
    return list
  }

  fun getDeletedLiveData(): LiveData<AuthResult> {
    return deletedLiveData
  }

  fun getCourseModel(): CourseModel {
    return courseModel
  }

  fun getCalendarLiveData(): LiveData<kotlin.Pair<List<kotlin.Pair<String, Int>>, List<kotlin.Pair<String, Boolean>?>>> {
    return calendarLiveData
  }

  fun getStartDateString(): String {
    val monthStart = DateTime.now()
    val firstDayOfMonth = DateUtils.firstDayOfMonth(context, monthStart.year, monthStart.monthOfYear).plusDays(1)
    // Today is formatted unless the day after this month's first day is still in the future, in
    // which case the date one month back is formatted; a null formatDate result throws.
    return if (firstDayOfMonth.isAfterNow) DateUtils.formatDate(DateTime.now().minusMonths(1).millis)!! else DateUtils.formatDate(DateTime.now().millis)!!
  }

  fun getSavingCourseLiveData(): LiveData<AuthResult> {
    return savingCourseLiveData
  }

  fun getStartYearMonth(): kotlin.Pair<Int, Int> {
    return when {
      courseModel.hasStartDate() -> {
        val startYear = courseModel.startYear!!
        val startMonth = courseModel.startMonth!!
        kotlin.Pair(startYear, startMonth)
      }
      else -> {
        // Without a stored start date, the first two values of the current month are used as the
        // year and month; fewer than two values would throw.
        val yearMonth = DateUtils.getThisMonth(context).take(2)
        kotlin.Pair(yearMonth[0], yearMonth[1])
      }
    }
  }

  fun getUserLiveData(): LiveData<UserModel> {
    return userLiveData
  }
}
