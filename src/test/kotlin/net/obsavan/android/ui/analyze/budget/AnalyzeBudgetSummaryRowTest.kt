/*
 * Builds one budget adapter item of view type 1 for a category with a 30,000 budget, then creates
 * and binds its view holder against a bare RecyclerView. It checks the row's height and its total
 * text, and checks that clicking the second caption starts the budget screen with the item's year
 * and month as extras.
 */
package net.obsavan.android.ui.analyze.budget

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import net.obsavan.android.R
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.data.model.CategoryModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The budget page's total row (the summary the view model puts first): one line with the month's
 * budget and its "Budget settings" link, which opens the budget screen on that month.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyzeBudgetSummaryRowTest {
    @Test
    fun theTotalRowWrapsItsLineAndItsLinkOpensTheMonthsBudget() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The RecyclerView only serves as the parent the row is inflated against; it is never
        // attached or laid out.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = AnalyzeBudgetAdapter(activity, object : AnalyzeBudgetAdapter.OnBudgetItemClickListener {
            override fun onIncomeOrTotalBudgetClick(mode: String) {}
            override fun onPaymentBudgetItemClick(categoryId: Long, categoryName: String?) {}
            override fun onPaymentHiddenItemClick() {}
        })
        // The item carries view type 1 and a year and month that must reappear as the intent
        // extras at the end. The second argument to updateItems is left null.
        adapter.updateItems(listOf(AnalyzeBudgetAdapter.ListItem(CategoryModel(temporalBudget = 30000.0), 1, 2026, 12)), null)

        val row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0))
        adapter.onBindViewHolder(row, 0)

        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.itemView.layoutParams.height)
        assertEquals(activity.getString(R.string.budget_total, CurrencyFormatter.getInstance(activity).formatWithSymbolScaled(30000.0)),
            row.itemView.findViewById<TextView>(R.id.caption3_first_text).text.toString())
        val link = row.itemView.findViewById<TextView>(R.id.caption3_second_text)
        assertEquals("Budget settings", link.text.toString())
        // The adapter was given this activity as its context, so the started intent is read off
        // this activity's shadow.
        link.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(BudgetActivity::class.java.name, opened.component!!.className)
        assertEquals(2026 to 12, opened.getIntExtra("open_target_year", 0) to opened.getIntExtra("open_target_month", 0))
    }
}
