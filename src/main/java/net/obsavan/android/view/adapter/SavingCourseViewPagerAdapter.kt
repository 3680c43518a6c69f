/*
 * Supplies the seven pages of a monthly saving-course review to a ViewPager2, with each page a
 * fragment built for the review month and, except one, for the course. The order of the PAGES enum
 * decides which page appears at each position, and getItemCount follows the enum size.
 */
package net.obsavan.android.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import solvonix.CompareLastMonthFragment
import solvonix.CourseReviewFragment2
import solvonix.CourseReviewFragment5
import solvonix.ReviewSummaryFragment
import solvonix.SavingsFragment
import solvonix.SavingsReviewFragment
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.view.fragment.SavingPredictionFragment

class SavingCourseViewPagerAdapter(
    fragmentActivity: FragmentActivity, private val reviewTargetMonth: String,
    private val course: CourseModel
) : FragmentStateAdapter(fragmentActivity) {
    /**
     * Gives 7 pages, one for each entry in PAGES.
     */
    override fun getItemCount(): Int {
        return PAGES.entries.size
    }

    /**
     * Each position is matched against an enum ordinal, so position 0 is the cover and position 6
     * is the back cover. The compare page gets only the month. Positions outside 0 to 6 throw.
     */
    override fun createFragment(position: Int): Fragment {
        if (position == PAGES.COVER_PAGE.ordinal) {
            return CourseReviewFragment5.newInstance(reviewTargetMonth, course)
        }
        if (position == PAGES.SAVING_REVIEW_MONTH_PAGE.ordinal) {
            return SavingsFragment.newInstance(reviewTargetMonth, course)
        }
        if (position == PAGES.SAVING_SO_FAR_PAGE.ordinal) {
            return SavingsReviewFragment.newInstance(reviewTargetMonth, course)
        }
        if (position == PAGES.SAVING_PREDICTION_PAGE.ordinal) {
            return SavingPredictionFragment.newInstance(reviewTargetMonth, course)
        }
        if (position == PAGES.SPENDING_TOP_PAGE.ordinal) {
            return ReviewSummaryFragment.newInstance(reviewTargetMonth, course)
        }
        if (position == PAGES.SPENDING_COMPARE_PAGE.ordinal) {
            return CompareLastMonthFragment.newInstance(reviewTargetMonth)
        }
        if (position == PAGES.BACK_COVER_PAGE.ordinal) {
            return CourseReviewFragment2.newInstance(reviewTargetMonth, course)
        }
        throw IllegalStateException("Invalid adapter position")
    }

    /**
     * Reordering these entries reorders the pages. A new entry also needs its own branch in
     * createFragment, or selecting its position throws.
     */
    enum class PAGES {
        COVER_PAGE,
        SAVING_REVIEW_MONTH_PAGE,
        SAVING_SO_FAR_PAGE,
        SAVING_PREDICTION_PAGE,
        SPENDING_TOP_PAGE,
        SPENDING_COMPARE_PAGE,
        BACK_COVER_PAGE
    }
}
