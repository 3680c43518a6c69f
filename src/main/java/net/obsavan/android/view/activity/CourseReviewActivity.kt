package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.repository.provider.CourseRepositoryProvider
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

/**
 * The review of a course month (the month's date as text): the user's course for that review,
 * with its target and period, and the way to the course status screen. A user without a course
 * sees that none is set.
 */
class CourseReviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val month = intent.getStringExtra(EXTRA_TARGET_MONTH).orEmpty()
        title = getString(R.string.course_review_title, month)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val courseText = TextView(this).apply { id = R.id.course_review_course }
        val statusButton = Button(this).apply {
            setText(R.string.course_review_status)
            isVisible = false
        }
        content.addView(courseText)
        content.addView(statusButton)
        setContentView(content)

        val application = application as ZaimApplication
        val repository = CourseRepositoryProvider.get(application, application.courseDataSource())
        lifecycleScope.launch {
            val course = repository.findByUserId(application.userId)
            if (course == null) {
                courseText.setText(R.string.course_review_no_course)
                return@launch
            }
            courseText.text = getString(
                R.string.course_review_course_format,
                course.courseType,
                course.targetValue ?: 0,
                "${course.startYear ?: "-"}/${course.startMonth ?: "-"}",
                "${course.endYear ?: "-"}/${course.endMonth ?: "-"}",
            )
            statusButton.isVisible = true
            statusButton.setOnClickListener {
                startActivity(CourseStatusActivity.createIntent(this@CourseReviewActivity, course))
            }
        }
    }

    companion object {
        private const val EXTRA_TARGET_MONTH = "target_month"

        @JvmStatic
        fun createIntent(context: Context, targetMonth: String): Intent =
            Intent(context, CourseReviewActivity::class.java).putExtra(EXTRA_TARGET_MONTH, targetMonth)
    }
}
