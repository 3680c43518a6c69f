/*
 * Renders the course status in Compose from two state holders fed by LiveData: the course shown
 * and the month calendar. The CourseModel in the Intent is shown first. Once
 * CourseReviewViewModel3 delivers the stored courses for the user id, the first of them replaces
 * it both on screen and in CourseViewModel2. After the user confirms choosing another course, the
 * deletion result decides the next step: success opens CourseSelectActivity and closes this
 * screen, and failure shows a toast. The review months are rebuilt from the shown course on each
 * recomposition.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.preferences.DateUtils
import app.res.ResourceIds2
import app.review.CourseReviewViewModel3
import app.review.CourseViewModel2
import app.theme.ZaimTheme
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.view.adapter.CourseReviewListAdapter
import org.joda.time.DateTime

/**
 * The status of the user's course (CourseViewModel2): the course, its goal and start month, this
 * month's calendar with the days that have records, the months of the course to review
 * (CourseReviewViewModel3, each opening CourseReviewActivity), and choosing another course, which
 * deletes this one.
 */
class CourseStatusActivity : BaseActivity() {
    /**
     * Both view models come from the same factory, and the viewModels delegate keeps them across
     * configuration changes.
     */
    private val viewModel: CourseViewModel2 by viewModels {
        MainViewModelFactory.getInstance3(application as ZaimApplication)
    }
    private val reviewViewModel: CourseReviewViewModel3 by viewModels {
        MainViewModelFactory.getInstance3(application as ZaimApplication)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val course = intent.getSerializableExtra(EXTRA_COURSE) as CourseModel? ?: return finish()
        viewModel.setCourseModel(course)
        viewModel.loadCalendar()
        // These states are read inside setContent, so each assignment from an observer recomposes
        // the screen.
        val shown = mutableStateOf(course)
        // The first list holds each weekday's name and colour resource. The second holds each
        // calendar cell as a day label and a has-records flag, and a null cell is drawn empty. The
        // state stays null until the calendar LiveData emits, and until then no calendar is drawn.
        val calendar = mutableStateOf<Pair<List<Pair<String, Int>>, List<Pair<String, Boolean>?>>?>(null)
        // The stored course once loaded (it may have changed since the caller read it).
        reviewViewModel.reviewLiveData.observe(this) { stored ->
            stored.firstOrNull()?.let {
                // An empty stored list keeps showing the course from the Intent.
                viewModel.setCourseModel(it)
                shown.value = it
            }
        }
        viewModel.getCalendarLiveData().observe(this) { calendar.value = it }
        // The courses are loaded by the signed-in user id taken from the application.
        reviewViewModel.loadByUserId((application as ZaimApplication).getUserId())
        // Results other than Success and Failure, such as Idle, are ignored.
        viewModel.getDeletedLiveData().observe(this) {
            when (it) {
                is AuthResult.Success<*> -> {
                    startActivity(CourseSelectActivity.createIntent(this))
                    finish()
                }
                is AuthResult.Failure -> Toast.makeText(this, ResourceIds2.errorMessage, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
        setContent {
            ZaimTheme { CourseStatusScreen(shown.value, calendar.value) }
        }
    }

    @Composable
    private fun CourseStatusScreen(
        course: CourseModel,
        calendar: Pair<List<Pair<String, Int>>, List<Pair<String, Boolean>?>>?,
    ) {
        Scaffold(topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.course_status_screen_title)) },
                navigationIcon = {
                    IconButton(onClick = { finish() }) { Icon(Icons.Filled.ArrowBack, stringResource(R.string.course_status_back)) }
                },
            )
        }) { padding ->
            Column(
                Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(courseName(course), fontWeight = FontWeight.Bold)
                // The goal line needs an end month, so it is left out for the basic course and
                // while the view model reports the course incomplete. The !! below assume the end
                // year and month are set whenever this branch runs.
                if (!course.isBasicCourse && !viewModel.isIncomplete()) {
                    val end = DateTime(course.endYear!!, course.endMonth!!, 1, 0, 0).toString(getString(ResourceIds2.targetMonthFormat))
                    Text(stringResource(ResourceIds2.targetSummaryFormat, end, viewModel.formatTargetValue()))
                }
                val (startYear, startMonth) = viewModel.getStartYearMonth()
                Text(stringResource(R.string.course_status_started, startYear, startMonth))
                calendar?.let { MonthCalendar(it.first, it.second) }
                Text(stringResource(R.string.course_status_reviews), fontWeight = FontWeight.Bold)
                val reviews = reviewItems(course)
                // If the list has only section rows, it counts as having no review. The empty text
                // then shows, and the takeIf below yields null, which orEmpty turns into an empty
                // loop.
                if (reviews.none { it.viewType == CourseReviewListAdapter.ViewType.REVIEW }) {
                    Text(stringResource(R.string.course_status_no_review))
                }
                // Each year's section row follows its months, as the view model builds them; a
                // year with no month to review yet is no section.
                for (item in reviews.takeIf { list -> list.any { it.viewType == CourseReviewListAdapter.ViewType.REVIEW } }.orEmpty()) {
                    if (item.viewType == CourseReviewListAdapter.ViewType.SECTION) {
                        Text(item.sectionYear.toString(), fontWeight = FontWeight.Bold)
                    } else {
                        // Month rows must carry both y and m, and the click passes the same pair
                        // to openReview.
                        Text(
                            stringResource(R.string.course_status_review_month, item.y!!, item.m!!),
                            Modifier.fillMaxWidth().clickable { openReview(item.y, item.m) }.padding(vertical = 8.dp),
                        )
                    }
                }
                // This only opens the confirmation; the deletion starts from the dialog's positive
                // button.
                Button(onClick = { confirmDelete() }, Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.course_status_choose_another))
                }
            }
        }
    }

    /** The weekday headers in their colours, then the month's days; a day with records is marked. */
    @Composable
    private fun MonthCalendar(weekdays: List<Pair<String, Int>>, days: List<Pair<String, Boolean>?>) {
        Text(stringResource(R.string.course_status_calendar), fontWeight = FontWeight.Bold)
        Row {
            for ((name, color) in weekdays) {
                Text(name, Modifier.weight(1f).padding(2.dp), color = colorResource(color), textAlign = TextAlign.Center)
            }
        }
        // Cells are cut into rows of seven, and a short last row is padded with empty boxes. For
        // example, 31 cells give four full rows and a fifth row of three days and four blanks.
        for (week in days.chunked(7)) {
            Row {
                for (index in 0 until 7) {
                    val day = week.getOrNull(index)
                    Box(Modifier.weight(1f).padding(2.dp), contentAlignment = Alignment.Center) {
                        if (day != null) {
                            // A day with records gets a circle in the theme's primary colour at
                            // 30% alpha.
                            val marked = if (day.second) Modifier.background(MaterialTheme.colors.primary.copy(alpha = 0.3f), CircleShape) else Modifier
                            Box(marked.size(28.dp), contentAlignment = Alignment.Center) { Text(day.first) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Savings is checked before asset management, and any course that is neither is named as
     * basic.
     */
    private fun courseName(course: CourseModel): String = getString(
        when {
            course.isSavingCourse -> R.string.course_type_savings
            course.isAssetManagementCourse -> R.string.course_type_asset_management
            else -> R.string.basicCourseTitle
        }
    )

    /** The months reviewable so far; a course without its start (or, past basic, its end) has none. */
    private fun reviewItems(course: CourseModel): List<CourseReviewListAdapter.Item> =
        if (course.hasStartDate() && (course.isBasicCourse || course.endYear != null && course.endMonth != null)) {
            reviewViewModel.buildReviewList(this, course)
        } else {
            emptyList()
        }

    private fun openReview(year: Int, month: Int) {
        // The first of the month at midnight in the default time zone, turned into the short
        // string that CourseReviewActivity reads as its review month.
        val millis = DateTime(year, month, 1, 0, 0).millis
        startActivity(CourseReviewActivity.createIntent(this, DateUtils.convertTimeToShortString(millis)))
    }

    private fun confirmDelete() {
        AlertDialog.Builder(this)
            .setTitle(ResourceIds2.deleteDialogTitle)
            .setMessage(ResourceIds2.deleteDialogMessage)
            .setPositiveButton(ResourceIds2.deleteDialogPositive) { _, _ -> viewModel.deleteCourse() }
            .setNegativeButton(ResourceIds2.deleteDialogNegative, null)
            .show()
    }

    companion object {
        private const val EXTRA_COURSE = "course"

        fun createIntent(context: Context, course: CourseModel): Intent =
            Intent(context, CourseStatusActivity::class.java).putExtra(EXTRA_COURSE, course)
    }
}
