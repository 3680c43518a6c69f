package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.view.adapter.AssetCourseViewPagerAdapter
import net.obsavan.android.view.adapter.BasicCourseViewPagerAdapter
import net.obsavan.android.view.adapter.SavingCourseViewPagerAdapter

/**
 * Pages through the review of one month of the user's course. The month comes as the extra the
 * notification list puts; the user's course type (savings, asset management or basic) and premium
 * flag choose the pages.
 */
class CourseReviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pager = ViewPager2(this).apply { id = View.generateViewId() }
        setContentView(pager)

        val reviewTargetMonth = intent.getStringExtra(EXTRA_REVIEW_TARGET_MONTH) ?: return finish()
        val userId = (application as ZaimApplication).getUserId()
        lifecycleScope.launch {
            val user = UserRepositoryProvider.getUserRepository(applicationContext).findCurrentUser().firstOrNull()
            val course = CourseRepositoryProvider.get(applicationContext, userId).findByUserId(userId)
            // Without a user or a course there is nothing to review.
            if (user == null || course == null) {
                finish()
                return@launch
            }
            pager.adapter = when {
                course.isSavingCourse -> SavingCourseViewPagerAdapter(this@CourseReviewActivity, reviewTargetMonth, course)
                course.isAssetManagementCourse -> AssetCourseViewPagerAdapter(this@CourseReviewActivity, reviewTargetMonth, course)
                else -> BasicCourseViewPagerAdapter(this@CourseReviewActivity, reviewTargetMonth, course, user.isPremium)
            }
        }
    }

    companion object {
        private const val EXTRA_REVIEW_TARGET_MONTH = "review_target_month"

        fun createIntent(context: Context, reviewTargetMonth: String): Intent =
            Intent(context, CourseReviewActivity::class.java).putExtra(EXTRA_REVIEW_TARGET_MONTH, reviewTargetMonth)
    }
}
