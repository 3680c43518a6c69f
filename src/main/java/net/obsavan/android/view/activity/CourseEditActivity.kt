/*
 * Shows a lead message and three number fields filled from the CourseModel passed in the Intent.
 * On save it checks the entries and sends the update through the course repository. A successful
 * update is followed by a fetch of the server's course into local storage, and only then does the
 * screen close; a failure leaves the screen open with a toast. The course type and start month are
 * carried over unchanged from the passed model, and only the goal and end month come from the
 * fields.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.repository.provider.CourseRepositoryProvider
import auth.AuthResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.CourseModel

/**
 * Course editing, opened from the course review pages: the goal amount and the end month of the
 * user's course, saved through the course repository. The flags the review pages put choose the
 * lead text (goal reached, goal out of reach, or a plain edit).
 */
class CourseEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val course = intent.getSerializableExtra(EXTRA_COURSE) as CourseModel? ?: return finish()
        title = getString(R.string.course_edit_title)
        // 16dp converted to pixels; for example, density 2.0 gives 32px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(this).apply {
            id = R.id.course_edit_message
            setText(
                when {
                    intent.getBooleanExtra(EXTRA_COMPLETED, false) ||
                        intent.getBooleanExtra(EXTRA_REVIEWING_ONLY, false) -> R.string.course_edit_message_completed
                    intent.getBooleanExtra(EXTRA_LEVEL_UP, false) -> R.string.course_edit_message_level_up
                    else -> R.string.course_edit_message
                }
            )
        })
        val target = numberField(R.id.course_edit_target, R.string.course_edit_target_hint, course.targetValue)
        val endYear = numberField(R.id.course_edit_end_year, R.string.course_edit_end_year_hint, course.endYear)
        val endMonth = numberField(R.id.course_edit_end_month, R.string.course_edit_end_month_hint, course.endMonth)
        content.addView(target)
        content.addView(endYear)
        content.addView(endMonth)
        content.addView(Button(this).apply {
            id = R.id.course_edit_save
            setText(R.string.course_edit_save)
            setOnClickListener {
                // Text that is empty or not a valid Int, including numbers too large for Int,
                // becomes null, which save rejects.
                save(course, target.text.toString().toIntOrNull(), endYear.text.toString().toIntOrNull(),
                    endMonth.text.toString().toIntOrNull())
            }
        })
        setContentView(content)
    }

    /**
     * The field accepts digits only. A null value leaves it empty, so only the hint shows.
     */
    private fun numberField(viewId: Int, hint: Int, value: Int?): EditText = EditText(this).apply {
        id = viewId
        setHint(hint)
        inputType = InputType.TYPE_CLASS_NUMBER
        value?.let { setText(it.toString()) }
    }

    private fun save(course: CourseModel, target: Int?, endYear: Int?, endMonth: Int?) {
        // Save rejects a missing goal, a goal of 0 or less, a missing year, or a month outside
        // 1..12; for example, month 0 or 13 fails. The end year is only checked for presence.
        if (target == null || target <= 0 || endYear == null || endMonth == null || endMonth !in 1..12) {
            Toast.makeText(this, R.string.course_edit_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        // The repository is obtained on each save for the current user id.
        val userId = (application as ZaimApplication).getUserId()
        val repository = CourseRepositoryProvider.get(applicationContext, userId)
        // The coroutine is tied to the activity's lifecycle, so destroying the screen cancels a
        // pending update and its follow-up fetch.
        lifecycleScope.launch {
            repository.update(course.courseType, target, course.startYear, course.startMonth, endYear, endMonth)
                .collect { result ->
                    when (result) {
                        is AuthResult.Success<*> -> {
                            // The local course is read back from the server, as the course sync does.
                            repository.fetchAndSaveToLocal().collect {}
                            // This runs only after the fetch flow has completed.
                            finish()
                        }
                        is AuthResult.Failure ->
                            Toast.makeText(this@CourseEditActivity, R.string.course_update_failed, Toast.LENGTH_SHORT).show()
                        is AuthResult.Idle -> Unit
                    }
                }
        }
    }

    companion object {
        private const val EXTRA_COURSE = "course"
        private const val EXTRA_REVIEWING_ONLY = "reviewing_only"
        private const val EXTRA_LEVEL_UP = "level_up"
        private const val EXTRA_COMPLETED = "is_completed"
        private const val EXTRA_BUSY = "busy"

        /**
         * Puts reviewing_only, which onCreate treats like is_completed when choosing the lead
         * text.
         */
        fun getIntent(context: Context, course: CourseModel, reviewingOnly: Boolean = false, levelUp: Boolean = false): Intent =
            Intent(context, CourseEditActivity::class.java)
                .putExtra(EXTRA_COURSE, course)
                .putExtra(EXTRA_REVIEWING_ONLY, reviewingOnly)
                .putExtra(EXTRA_LEVEL_UP, levelUp)

        /**
         * Puts is_completed and level_up. reviewing_only stays unset here, so it reads false.
         */
        fun createIntent(
            context: Context,
            course: CourseModel,
            levelUp: Boolean = false,
            isCompleted: Boolean = false,
            busy: Boolean = false,
        ): Intent =
            Intent(context, CourseEditActivity::class.java)
                .putExtra(EXTRA_COURSE, course)
                .putExtra(EXTRA_LEVEL_UP, levelUp)
                .putExtra(EXTRA_COMPLETED, isCompleted)
                .putExtra(EXTRA_BUSY, busy)
    }
}
