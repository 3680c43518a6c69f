package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.CourseModel
import res.R

/**
 * Shows the status of the user's course: its type, goal and period.
 */
class CourseStatusActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val course = intent.getSerializableExtra(EXTRA_COURSE) as CourseModel? ?: return finish()
        setContent {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.course_status_title, course.courseType))
                course.targetValue?.let { Text(stringResource(R.string.course_status_target, it)) }
                if (course.hasStartDate()) {
                    Text(
                        stringResource(
                            R.string.course_status_period,
                            "${course.startYear}/${course.startMonth}",
                            if (course.endYear != null) "${course.endYear}/${course.endMonth}" else "",
                        ),
                    )
                }
            }
        }
    }

    companion object {
        private const val EXTRA_COURSE = "course"

        fun createIntent(context: Context, course: CourseModel): Intent =
            Intent(context, CourseStatusActivity::class.java).putExtra(EXTRA_COURSE, course)
    }
}
