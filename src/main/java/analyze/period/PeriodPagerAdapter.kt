/*
 * Serves two tabs: position 0 shows the budget analysis fragment and position 1 the balance
 * analysis fragment. The count, titles and fragments must stay in step, because both lookups throw
 * for any other position.
 */
package analyze.period

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.analyze.balance.BalanceAnalyzeFragment
import app.res.R
import net.obsavan.android.ui.analyze.budget.AnalyzeBudgetFragment

/**
 * Pager adapter for the budget and balance analysis tabs.
 */
class PeriodPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Titles use the same position order as getItem, so 0 labels the budget tab.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.type_balance_budget)
            1 -> context.getString(R.string.type_balance_analyze)
            else -> throw IndexOutOfBoundsException("position $position is out of bounds")
        }
    }

    /**
     * Returns a new fragment instance for each call.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> AnalyzeBudgetFragment()
        1 -> BalanceAnalyzeFragment()
        else -> throw IndexOutOfBoundsException("position $position is out of bounds")
    }

    /**
     * Must match the number of branches above.
     */
    override fun getCount(): Int = 2
}
