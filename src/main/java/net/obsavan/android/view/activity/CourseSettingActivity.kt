package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity
import solvonix.CloseFragment
import solvonix.InfoFragment

/**
 * Course setting screen, opened after the premium plan for the course the user chose there
 * (savings or asset management): shows which course is being set and hosts its setup steps. The
 * savings course: its introduction, the monthly pace, then the pace summary. The asset management
 * course: its introduction, the accounts it counts, the birth date and the goal calculator, then
 * the pace summary.
 */
class CourseSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_setting)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.title_course_setting)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { finish() }
        val savings = intent.getStringExtra(EXTRA_COURSE_TYPE) == TYPE_SAVINGS
        findViewById<TextView>(R.id.course_setting_type).setText(
            if (savings) R.string.course_type_savings else R.string.course_type_asset_management
        )
        if (savedInstanceState == null) {
            // Each course's steps replace each other in its own container, each kept on the back
            // stack.
            if (savings) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, CloseFragment.newInstance())
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, InfoFragment.create())
                    .commit()
            }
        }
    }

    companion object {
        private const val EXTRA_COURSE_TYPE = "course_type"
        private const val TYPE_SAVINGS = "savings"
        private const val TYPE_ASSET_MANAGEMENT = "asset_management"

        /** Without a course type the screen sets up the asset management course. */
        fun createIntent(context: Context): Intent = Intent(context, CourseSettingActivity::class.java)

        fun createSavingsIntent(context: Context): Intent =
            Intent(context, CourseSettingActivity::class.java).putExtra(EXTRA_COURSE_TYPE, TYPE_SAVINGS)

        fun createAssetManagementIntent(context: Context): Intent =
            Intent(context, CourseSettingActivity::class.java).putExtra(EXTRA_COURSE_TYPE, TYPE_ASSET_MANAGEMENT)
    }
}
