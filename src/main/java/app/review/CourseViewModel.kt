/*
 * Loads a user's course into LiveData together with the current user's premium flag, and converts
 * year/month pairs or date strings into period boundaries. loadCourse runs in viewModelScope and
 * posts one value, which is null when the user has no course. The start and end helpers hold no
 * state and pass their inputs to CalendarRepository2. isInFirstMonth builds its date through
 * DateUtils instead.
 */
package app.review

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import app.settings.CalendarRepository2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.UserRepository
import org.joda.time.DateTime

class CourseViewModel(
    private val courseRepository: CourseRepository,
    private val userRepository: UserRepository,
    private val settingDateUtils: CalendarRepository2,
) : ViewModel() {
    /**
     * Holds the course fields copied flat, plus isPremium taken from the current user at load
     * time.
     */
    data class CourseModelExtra(
        val id: Long,
        val courseType: String,
        val targetValue: Int?,
        val startYear: Int?,
        val startMonth: Int?,
        val endYear: Int?,
        val endMonth: Int?,
        val achievementDate: String?,
        val active: Int,
        val created: String,
        val modified: String,
        val isPremium: Boolean,
    )

    private val mutableCourseLiveData = MutableLiveData<CourseModelExtra?>()
    val courseLiveData: LiveData<CourseModelExtra?> = mutableCourseLiveData
    var selectedYear = 0

    fun loadCourse(userId: Int) {
        viewModelScope.launch {
            var courseModelExtra: CourseModelExtra? = null
            // When findByUserId yields null, this block is skipped and null is posted. Otherwise
            // the first emission of the current-user flow is awaited, and a null user counts as
            // not premium.
            courseRepository.findByUserId(userId)?.let { course ->
                userRepository
                    .findCurrentUser()
                    .first().let { user ->
                        courseModelExtra = CourseModelExtra(
                            course.id,
                            course.courseType,
                            course.targetValue,
                            course.startYear,
                            course.startMonth,
                            course.endYear,
                            course.endMonth,
                            course.achievementDate,
                            course.active,
                            course.created,
                            course.modified,
                            user?.isPremium ?: false,
                        )
                    }
            }
            // Reached once the current user has been read, so the LiveData is set once, with the
            // final value.
            mutableCourseLiveData.value = courseModelExtra
        }
    }

    fun getStartDate(year: Int, month: Int): DateTime = settingDateUtils.startOfPeriod(year, month)
    /**
     * Parses an ISO date string with Joda and keeps only its year and month, so 2023-05-17 and
     * 2023-05-01 give the same start of period.
     */
    fun getStartDateFromString(dateString: String): DateTime {
        val dateTime = DateTime.parse(dateString)
        return settingDateUtils.startOfPeriod(dateTime.year, dateTime.monthOfYear)
    }
    fun getEndDate(year: Int, month: Int): DateTime = settingDateUtils.endOfPeriod(year, month)
    /**
     * Reduces the parsed date to year and month in the same way, then passes them to endOfPeriod.
     */
    fun getEndDateFromString(dateString: String): DateTime {
        val dateTime = DateTime.parse(dateString)
        return settingDateUtils.endOfPeriod(dateTime.year, dateTime.monthOfYear)
    }

    // True while now is earlier than one month after the course's start date.
    fun isInFirstMonth(context: Context, course: CourseModel): Boolean {
        // The non-null assertions throw when the course lacks a start year or start month.
        val startDate = DateUtils.getDateTime(context, course.startYear!!, course.startMonth!!).toMutableDateTime()
        // Shifts the mutable copy in place, so a January start gives a February cutoff. Because
        // isBefore is strict, a now exactly at the cutoff returns false.
        startDate.addMonths(1)
        val now = DateTime.now()
        return now.isBefore(startDate)
    }
}
