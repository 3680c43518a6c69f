/*
 * Supplies one ViewPager2 page for each PAGES constant, in declaration order. getItemCount is the
 * number of constants, and createFragment matches the position against each constant's ordinal, so
 * reordering the enum reorders the pages. Most page fragments receive the review month and the
 * course when they are created.
 */
package net.obsavan.android.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import solvonix.AssetReviewFragment
import solvonix.CourseReviewFragment3
import solvonix.CourseReviewFragment4
import solvonix.CourseSavingViewModel
import solvonix.SavingGoalFragment
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.view.fragment.CourseBarChartFragment

/**
 * 資産ビューのViewPager用FragmentAdapter.
 * スライド可能なページごとにFragmentと紐付け、スライド項目数を定義しています。
 * [createFragment]にてどのスライドでスライドされている際に、どのフラグメントが
 * 生成されるか定義できます。
 *
 * @param fragmentActivity Adapterを生成するための親Activity
 */
class AssetCourseViewPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val reviewTargetMonth: String,
    private val course: CourseModel
) : FragmentStateAdapter(fragmentActivity) {
    /**
     * 資産ビューのViewPager項目
     */
    enum class PAGES {
        /**
         * 表紙
         */
        COVER_PAGE,

        /**
         * 総資産
         */
        TOTAL_ASSET_PAGE,

        /**
         * 資産比率
         */
        ASSET_RATIO_PAGE,

        /**
         * 資産推移
         */
        ASSET_TRANSITION_PAGE,

        /**
         * ライフプランシミュレーション
         */
        LIFE_PLAN_SIMULATION_PAGE,

        /**
         * 裏表紙
         */
        BACK_COVER_PAGE
    }

    /**
     * スライドページ数
     */
    override fun getItemCount() = PAGES.entries.size

    /**
     * 指定したスライドページに対するフラグメントを生成する
     *
     * @param position ページの位置
     * @return 指定したスライド番号に表示するフラグメント
     */
    override fun createFragment(position: Int): Fragment {
        // ViewPager2 asks only for positions below getItemCount, here 0 to 5. For example,
        // position 3 is ASSET_TRANSITION_PAGE and gives a CourseBarChartFragment, while any
        // position outside the range throws.
        return when (position) {
            PAGES.COVER_PAGE.ordinal -> CourseReviewFragment4.newInstance(reviewTargetMonth, course)
            PAGES.TOTAL_ASSET_PAGE.ordinal -> SavingGoalFragment.newInstance(reviewTargetMonth, course)
            PAGES.ASSET_RATIO_PAGE.ordinal -> AssetReviewFragment.newInstance(reviewTargetMonth, course)
            PAGES.ASSET_TRANSITION_PAGE.ordinal -> CourseBarChartFragment.newInstance(reviewTargetMonth, course)
            // Unlike the other pages, this one is built with no month or course.
            PAGES.LIFE_PLAN_SIMULATION_PAGE.ordinal -> CourseSavingViewModel()
            PAGES.BACK_COVER_PAGE.ordinal ->CourseReviewFragment3.create(reviewTargetMonth, course)
            else -> throw IllegalStateException("Invalid adapter position.")
        }
    }
}
