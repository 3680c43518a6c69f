/*
 * Shows the budget screens one level at a time inside a child container: first a year list, then a
 * month list after a year is clicked, then that month's category budgets after a month is clicked.
 * The two list fragments call back through the click-listener interfaces this class implements.
 * Each callback replaces the child container's contents and adds a back-stack entry, so Back moves
 * up one level. When built by newInstance with a year, the fragment opens that year and month
 * directly by replaying both callbacks after it places the year list.
 */
package net.obsavan.android.ui.budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.firebase.AppContextHolder
import logging.Logger
import net.obsavan.android.ui.budget.category.CategoryBudgetListFragment
import app.res.ResourceIds
import app.res.ResourceIdsPrimary

/**
 * 予算のフラグメント
 */
@StabilityInferred(parameters = 0)
class BudgetParentFragment :
    Fragment(),
    BudgetYearListFragment.BudgetYearListClickListener,
    BudgetMonthListFragment.BudgetMonthListClickListener {
    /**
     * Shows the category budget list for the chosen year and month, and the back-stack entry lets
     * Back return to that year's month list.
     */
    override fun onClickMonth(year: Int, month: Int) {
        val fragment = CategoryBudgetListFragment.Companion.newInstanceForMonth(year, month)
        val fm: FragmentManager = childFragmentManager
        fm.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
            .replace(ResourceIds.fragmentContainer, fragment)
            .commit()
    }

    override fun onClickYear(year: Int) {
        val fragment = BudgetMonthListFragment.Companion.newInstance(year)
        val fm: FragmentManager = childFragmentManager
        fm.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
            .replace(ResourceIds.fragmentContainer, fragment)
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.getInstance(AppContextHolder.instance).d("D/BudgetParentFragment onCreateView")
        return inflater.inflate(ResourceIdsPrimary.fragmentBudgetParent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On re-creation the child fragment manager restores its own fragments and back stack, so
        // placing the year list again would put a second copy on top.
        if (savedInstanceState != null) {
            // 一度初期化しているので、スキップ
            return
        }
        val fragment = BudgetYearListFragment()
        val fm: FragmentManager = childFragmentManager
        // The year list is committed without a back-stack entry, so it stays as the root and Back
        // cannot remove it.
        fm.beginTransaction()
            .replace(ResourceIds.fragmentContainer, fragment)
            .commit()

        // 初期表示の対象があるか確認.
        val args = arguments
        if (args == null) {
            return
        }
        // getInt returns 0 for a missing key, so arguments without a year end the setup at the
        // check below; the month is passed on as it is, 0 when it is absent.
        val year = args.getInt(BUNDLE_KEY_OPEN_TARGET_YEAR)
        val month = args.getInt(BUNDLE_KEY_OPEN_TARGET_MONTH)
        if (year == 0) {
            // 年がなければスキップ
            return
        }
        // Replaying both clicks leaves two back-stack entries: the screen shows that month's
        // categories, Back goes first to the year's month list, and Back again goes to the year
        // list.
        onClickYear(year)
        onClickMonth(year, month)
    }

    companion object {
        private const val BUNDLE_KEY_OPEN_TARGET_YEAR = "open_target_year"
        private const val BUNDLE_KEY_OPEN_TARGET_MONTH = "open_target_month"

        /**
         * インスタンスを生成
         */
        fun newInstance(year: Int, month: Int): BudgetParentFragment {
            val fragment = BudgetParentFragment()
            val args = Bundle()
            args.putInt(BudgetParentFragment.Companion.BUNDLE_KEY_OPEN_TARGET_YEAR, year)
            args.putInt(BudgetParentFragment.Companion.BUNDLE_KEY_OPEN_TARGET_MONTH, month)
            fragment.arguments = args
            return fragment
        }
    }
}
