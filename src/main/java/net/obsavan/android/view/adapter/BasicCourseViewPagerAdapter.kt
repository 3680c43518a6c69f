/*
 * Supplies the pages of a monthly review to a ViewPager2 and creates one fragment per position.
 * The premium flag, fixed at construction, picks which page list applies. PAGES has 7 entries,
 * including a premium-plan page, and PREMIUMPAGES has 6 without it. getItemCount and
 * createFragment both branch on the same flag, so a position is always read against the enum whose
 * size was reported. Page order follows enum declaration order, since positions are compared with
 * ordinals.
 */
package net.obsavan.android.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import solvonix.BackCoverPageFragment
import solvonix.MonthlyPaymentReviewPageFragment
import solvonix.MonthlyReviewFragment
import solvonix.ReviewBudgetFragment
import solvonix.ReviewCalendarFragment
import solvonix.ReviewFragment
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.view.fragment.RecommendPremiumPlanFragment

class BasicCourseViewPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val reviewTargetMonth: String,
    private val course: CourseModel,
    private val premium: Boolean
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Standard order: RECOMMEND_PREMIUM_PLAN_PAGE at ordinal 5 pushes BACK_COVER_PAGE to ordinal
     * 6.
     */
    enum class PAGES {
        COVER_PAGE,
        RECORDED_DAYS_PAGE,
        TOTAL_RECORD_COUNT_PAGE,
        MONTHLY_PAYMENT_REVIEW_PAGE,
        BUDGET_AND_PERFORMANCE,
        RECOMMEND_PREMIUM_PLAN_PAGE,
        BACK_COVER_PAGE
    }
    /**
     * Same order without the premium-plan page, so BACK_COVER_PAGE is ordinal 5 here.
     */
    enum class PREMIUMPAGES {
        COVER_PAGE,
        RECORDED_DAYS_PAGE,
        TOTAL_RECORD_COUNT_PAGE,
        MONTHLY_PAYMENT_REVIEW_PAGE,
        BUDGET_AND_PERFORMANCE,
        BACK_COVER_PAGE
    }

    /**
     * Example: position 5 yields RecommendPremiumPlanFragment for a standard user but
     * BackCoverPageFragment for a premium one.
     */
    override fun createFragment(position: Int): Fragment {
        return if (premium) {
            createPremiumPage(position)
        } else {
            createStandardPage(position)
        }
    }

    /**
     * Each branch compares the position with one ordinal, so reordering PAGES reorders the pages
     * without changing this code. Every page except the premium-plan one receives
     * reviewTargetMonth and course.
     */
    private fun createStandardPage(position: Int): Fragment {
        return when {
            position == PAGES.COVER_PAGE.ordinal -> {
                MonthlyReviewFragment.newInstance(reviewTargetMonth, course)
            }
            position == PAGES.RECORDED_DAYS_PAGE.ordinal -> {
                ReviewCalendarFragment.newInstance(reviewTargetMonth, course)
            }
            position == PAGES.TOTAL_RECORD_COUNT_PAGE.ordinal -> {
                ReviewFragment.newInstance(reviewTargetMonth, course)
            }
            position == PAGES.MONTHLY_PAYMENT_REVIEW_PAGE.ordinal -> {
                MonthlyPaymentReviewPageFragment.newInstance(reviewTargetMonth, course)
            }
            position == PAGES.BUDGET_AND_PERFORMANCE.ordinal -> {
                ReviewBudgetFragment.newInstance(reviewTargetMonth, course)
            }
            position == PAGES.RECOMMEND_PREMIUM_PLAN_PAGE.ordinal -> {
                // Built without the month or the course.
                RecommendPremiumPlanFragment()
            }
            position == PAGES.BACK_COVER_PAGE.ordinal -> {
                BackCoverPageFragment.newInstance(reviewTargetMonth, course)
            }
            else -> {
                // Reached only for positions outside 0 to 6, beyond the count reported by
                // getItemCount.
                throw IllegalStateException("Invalid adapter position.")
            }
        }
    }

    /**
     * Mirrors createStandardPage with PREMIUMPAGES ordinals: positions 0 to 4 build the same
     * fragments as the standard list, and only position 5 differs.
     */
    private fun createPremiumPage(position: Int): Fragment {
        return when {
            position == PREMIUMPAGES.COVER_PAGE.ordinal -> {
                MonthlyReviewFragment.newInstance(reviewTargetMonth, course)
            }
            position == PREMIUMPAGES.RECORDED_DAYS_PAGE.ordinal -> {
                ReviewCalendarFragment.newInstance(reviewTargetMonth, course)
            }
            position == PREMIUMPAGES.TOTAL_RECORD_COUNT_PAGE.ordinal -> {
                ReviewFragment.newInstance(reviewTargetMonth, course)
            }
            position == PREMIUMPAGES.MONTHLY_PAYMENT_REVIEW_PAGE.ordinal -> {
                MonthlyPaymentReviewPageFragment.newInstance(reviewTargetMonth, course)
            }
            position == PREMIUMPAGES.BUDGET_AND_PERFORMANCE.ordinal -> {
                ReviewBudgetFragment.newInstance(reviewTargetMonth, course)
            }
            position == PREMIUMPAGES.BACK_COVER_PAGE.ordinal -> {
                BackCoverPageFragment.newInstance(reviewTargetMonth, course)
            }
            else -> {
                // Reached only for positions outside 0 to 5.
                throw IllegalStateException("Invalid adapter position.")
            }
        }
    }

    /**
     * Uses entries, so adding an enum value changes the page count; the matching create method
     * then needs a branch for it or throws.
     */
    override fun getItemCount(): Int {
        return if (premium) {
            PREMIUMPAGES.entries.size
        } else {
            PAGES.entries.size
        }
    }
}
