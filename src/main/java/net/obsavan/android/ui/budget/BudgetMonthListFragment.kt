/*
 * Reads the year from the arguments that newInstance writes, asks the current user's budget
 * repository about each of the twelve months while the view is created, and hands the rows to
 * BudgetMonthListAdapter inside a plain ListView built in code. Taps reach the parent fragment
 * only through BudgetMonthListClickListener; with any other parent they do nothing.
 */
package net.obsavan.android.ui.budget

import adapter.BudgetMonthListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import app.repository.provider.BudgetRepositoryHolder
import app.res.ResourceIds2
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication

/**
 * 予算の月一覧: the twelve months of one year, each with its budget total and whether the month
 * has a budget of its own or follows the default. A tap hands the month to the parent fragment.
 */
class BudgetMonthListFragment : Fragment() {

    interface BudgetMonthListClickListener {
        fun onClickMonth(year: Int, month: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // requireArguments throws when the fragment was not made by newInstance, since nothing
        // else sets the year.
        val year = requireArguments().getInt(ARG_YEAR)
        val userId = (context.applicationContext as ZaimApplication).currentUserId().toLong()
        val repository = BudgetRepositoryHolder.getRepository(context, userId)
        // Two repository calls per month, run synchronously on the main thread while the view is
        // built: 24 calls for one year.
        val items = (1..12).map { month ->
            val mode = if (repository.getItemsByMonth(year, month).isNotEmpty())
                getString(ResourceIds2.budgetHighlightedMode)
            else
                getString(R.string.budget_default_mode)
            BudgetMonthListAdapter.BudgetMonthItem(year, month, mode, repository.getTotalBudgetOfMonth(year, month))
        }

        val list = ListView(context)
        list.adapter = BudgetMonthListAdapter(context, items)
        // items is the same list the adapter was given, so the tapped position maps back to its
        // month.
        list.setOnItemClickListener { _, _, position, _ ->
            (parentFragment as? BudgetMonthListClickListener)?.onClickMonth(year, items[position].month)
        }
        return list
    }

    companion object {
        private const val ARG_YEAR = "year"

        fun newInstance(year: Int): BudgetMonthListFragment {
            val fragment = BudgetMonthListFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_YEAR, year) }
            return fragment
        }
    }
}
