/*
 * Holds the course loaded for a user and turns one course into the rows of a monthly review list.
 * loadByUserId publishes the repository result through reviewLiveData as a list of zero or one
 * courses. buildReviewList is a plain synchronous call. It needs non-null start fields, and
 * non-null end fields when the course is not basic. It moves two date cursors forward together:
 * one is checked against the stop bound, and the other gives the year and month written into each
 * REVIEW item. handleYear inserts a SECTION item whenever the year changes, so each year's reviews
 * are followed by that year's section.
 */
package app.review

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.view.adapter.CourseReviewListAdapter
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import app.preferences.DateUtils

class CourseReviewViewModel3(
    private val courseRepository: CourseRepository
) : ViewModel() {

    private val mutableReviewLiveData = MutableLiveData<List<CourseModel>>()

    val reviewLiveData: LiveData<List<CourseModel>>
        get() = mutableReviewLiveData

    fun loadByUserId(userId: Int) {
        viewModelScope.launch {
            // A null result becomes an empty list, so observers always receive a list. The
            // coroutine runs on viewModelScope's main dispatcher, so value can be set directly.
            mutableReviewLiveData.value = listOfNotNull(courseRepository.findByUserId(userId))
        }
    }

    fun buildReviewList(context: Context, course: CourseModel): List<CourseReviewListAdapter.Item> {
        val currentDateTime = DateTime()

        // Keeps today's day and time but moves to the start year and month. Joda clamps the day,
        // so if today is the 31st and the course starts in February, this gives February's last
        // day.
        val currentYearDateTime = currentDateTime.withYear(course.startYear!!)
        val currentMonthOfYearDateTime =
            currentYearDateTime.withMonthOfYear(course.startMonth!!).toMutableDateTime()

        val firstMonthOfYearDateTime =
            DateUtils.getMonthStart(context, course.startYear!!, course.startMonth!!)
        // Loop counter that is compared against the stop bounds. It advances in step with the
        // label cursor above.
        val countMonthDateTime = firstMonthOfYearDateTime.toMutableDateTime()

        val items = ArrayList<CourseReviewListAdapter.Item>()
        // Because this starts at the start year, the first handleYear call adds no section.
        var previousYear = currentMonthOfYearDateTime.year

        // Exclusive stop bound: one month after the current month for a basic course, or one month
        // after the course's end month otherwise.
        val endMonthOfYearDateTime: DateTime = if (course.isBasicCourse) {
            val (currentYear, currentMonth) = DateUtils.getCurrentYearMonth(context)
            DateUtils.getMonthStart(context, currentYear, currentMonth).plusMonths(1)
        } else {
            DateUtils.getMonthStart(context, course.endYear!!, course.endMonth!!).plusMonths(1)
        }

        if (course.achievementDate != null) {
            // A string that Joda cannot parse throws here.
            val achievementDate = DateTime.parse(course.achievementDate!!)
            // Inclusive bound one month before the achievement month. For example, with a November
            // start and an achievement in February of the next year, the list is November,
            // December, that year's section, then January.
            val endMonthOfYearDateTime1 =
                DateUtils.getMonthStart(context, achievementDate.year, achievementDate.monthOfYear)
                    .minusMonths(1)
            while (!countMonthDateTime.isAfter(endMonthOfYearDateTime1)) {
                previousYear = handleYear(items, previousYear, currentMonthOfYearDateTime)
                items.add(
                    CourseReviewListAdapter.Item(
                        CourseReviewListAdapter.ViewType.REVIEW,
                        y = currentMonthOfYearDateTime.year,
                        m = currentMonthOfYearDateTime.monthOfYear
                    )
                )

                currentMonthOfYearDateTime.addMonths(1)
                countMonthDateTime.addMonths(1)
            }
        } else {
            val currentYearDateTime2 = DateTime().withYear(course.startYear!!)
            // A third cursor set to the first of the start month. It is used only by the check in
            // the loop condition against now.
            val currentMonthOfYearDateTime2 =
                DateUtils.getFirstDayOfMonth(currentYearDateTime2.withMonthOfYear(course.startMonth!!).withDayOfMonth(1))
                    .toMutableDateTime()
            // Stops at the exclusive end bound, or as soon as the day after DateUtils' month end
            // for the third cursor's month lies after now, whichever comes first.
            while (!(countMonthDateTime.isEqual(endMonthOfYearDateTime) || countMonthDateTime.isAfter(
                    endMonthOfYearDateTime
                ) || DateUtils.getMonthEnd(
                    context,
                    currentMonthOfYearDateTime2.year,
                    currentMonthOfYearDateTime2.monthOfYear
                ).plusDays(1).isAfter(DateTime.now()))
            ) {
                previousYear = handleYear(items, previousYear, currentMonthOfYearDateTime)
                items.add(
                    CourseReviewListAdapter.Item(
                        CourseReviewListAdapter.ViewType.REVIEW,
                        y = currentMonthOfYearDateTime.year,
                        m = currentMonthOfYearDateTime.monthOfYear
                    )
                )

                currentMonthOfYearDateTime.addMonths(1)
                countMonthDateTime.addMonths(1)
                currentMonthOfYearDateTime2.addMonths(1)
            }
        }

        // Closes the last year's group. If the loop never ran, this is the only item: a section
        // for the start year.
        items.add(
            CourseReviewListAdapter.Item(
                CourseReviewListAdapter.ViewType.SECTION,
                sectionYear = previousYear
            )
        )

        return items.toList()
    }

    // Adds a section for the previous year when the year changes and returns the current year.
    private fun handleYear(
        items: MutableList<CourseReviewListAdapter.Item>,
        previousYear: Int,
        current: MutableDateTime
    ): Int {
        if (previousYear != current.year) {
            items.add(
                CourseReviewListAdapter.Item(
                    CourseReviewListAdapter.ViewType.SECTION,
                    sectionYear = previousYear
                )
            )
        }
        return current.year
    }

}
