/*
 * Builds a padded vertical column of two buttons in code. Each button starts CourseSettingActivity
 * through the factory for its course type, so the type travels as that screen's course_type extra.
 * This screen keeps no state and does not finish after a choice, so it stays on the back stack.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity

/**
 * Course selection: the courses the user can set up (savings, asset management); choosing one
 * opens its course setting screen.
 */
class CourseSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.course_select_title)
        // 16dp converted to pixels for the current screen density.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(Button(this).apply {
            id = R.id.course_select_savings
            setText(R.string.course_type_savings)
            setOnClickListener { startActivity(CourseSettingActivity.createSavingsIntent(this@CourseSelectActivity)) }
        })
        content.addView(Button(this).apply {
            id = R.id.course_select_asset_management
            setText(R.string.course_type_asset_management)
            setOnClickListener { startActivity(CourseSettingActivity.createAssetManagementIntent(this@CourseSelectActivity)) }
        })
        setContentView(content)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, CourseSelectActivity::class.java)
    }
}
