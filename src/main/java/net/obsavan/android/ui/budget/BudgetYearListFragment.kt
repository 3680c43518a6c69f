/*
 * Works out the current year, lists it with the year before and the year after, and formats each
 * year's budget total from the repository with CurrencyFormatter into one text row of a simple
 * ArrayAdapter. The years list and the rows share their order, so a tapped position maps straight
 * back to its year for the parent's BudgetYearListClickListener.
 */
package net.obsavan.android.ui.budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.repository.provider.BudgetRepositoryHolder
import net.obsavan.android.ZaimApplication

/**
 * 予算の年一覧: the previous, current and next budget year with each year's budget total. A tap
 * hands the year to the parent fragment, which opens that year's months.
 */
class BudgetYearListFragment : Fragment() {

    interface BudgetYearListClickListener {
        fun onClickYear(year: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val userId = (context.applicationContext as ZaimApplication).currentUserId().toLong()
        val repository = BudgetRepositoryHolder.getRepository(context, userId)
        // Only the first element of currentYearMonth is used, as the year.
        val currentYear = DateUtils.currentYearMonth(context)[0]
        val years = listOf(currentYear - 1, currentYear, currentYear + 1)
        val formatter = CurrencyFormatter.getInstance(context)
        // Each row is the year, two spaces, then the scaled total with its currency symbol; the
        // totals are read synchronously here.
        val rows = years.map { "$it  ${formatter.formatWithSymbolScaled(repository.getTotalBudgetOfYear(it))}" }

        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, rows)
        list.setOnItemClickListener { _, _, position, _ ->
            (parentFragment as? BudgetYearListClickListener)?.onClickYear(years[position])
        }
        return list
    }
}
