/*
 * Two fragment pager setups for the budget screens share one abstract base over
 * FragmentStatePagerAdapter. One is a two-tab pager holding a category list and a per-month budget
 * page. The other is a single-page pager that shows only the simple category list.
 */
package adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.obsavan.android.ui.budget.BudgetParentFragment
import net.obsavan.android.ui.budget.category.CategoryBudgetListFragment
import app.res.ResourceIds2

abstract class BudgetPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    class BudgetTabsAdapter(
        private val context: Context,
        fm: FragmentManager,
        private val year: Int,
        private val month: Int,
    ) : BudgetPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Page 0 is the category list; page 1 is built for the year and month given to the
                // adapter.
                0 -> CategoryBudgetListFragment.newInstance()
                1 -> BudgetParentFragment.newInstance(year, month)
                else -> throw IllegalStateException("Max tab count is 2")
            }
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                // Titles follow the same order as getItem. Out-of-range positions get an empty
                // title here, where getItem throws for them.
                0 -> context.getString(ResourceIds2.budgetCategoryTabTitle)
                1 -> context.getString(ResourceIds2.budgetMonthTabTitle)
                else -> ""
            }
        }

        companion object
    }

    class BudgetCategoryAdapter(fm: FragmentManager) : BudgetPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Ignores position, since with a count of one only page 0 is requested.
            return CategoryBudgetListFragment.newInstanceSimple(true)
        }

        override fun getCount(): Int {
            return 1
        }
    }
}
