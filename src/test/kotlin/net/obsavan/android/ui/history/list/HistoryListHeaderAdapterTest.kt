/*
 * Tests the header adapter by giving it a list of header flags, then creating and binding each
 * position's holder by hand. A shared listener records filter clicks and the account ids sent by
 * the withdrawal button, so each test can check both the bound text and the callbacks. Each test
 * calls setHeaders before reading any row, and the second also sets the hide-filter flag before
 * its rows are bound. Rows are read back through view bindings, except the totals row.
 */
package net.obsavan.android.ui.history.list

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import app.binding.AccountDetailBinding
import app.binding.DetailTextBinding
import app.binding.ThumbnailCardBinding
import net.obsavan.android.R
import onboarding.course.model.DetailState2
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payments.CardPaymentSchedule

/**
 * The rows above the history list: the search filter it was searched by, the totals and a card's
 * next withdrawal, each made and bound by the header adapter as the list's RecyclerView does.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryListHeaderAdapterTest {
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
    private val opened = mutableListOf<Long>()
    private var filterClicks = 0
    /**
     * The listener only counts callbacks, so an assertion can tell whether a click reached it and
     * which account id came with it.
     */
    private val adapter = HistoryListHeaderAdapter(object : HistoryListHeaderAdapter.Listener {
        override fun onFilterClick() { filterClicks++ }
        override fun onViewWithdrawalAccountClick(accountId: Long) { opened += accountId }
    })
    private val parent = FrameLayout(context)

    /**
     * The withdrawal date here, 27 December 2026, is what the first test expects to see as
     * "2026/12/27".
     */
    private fun schedule() = CardPaymentSchedule(1L, 2L, "Card", null, "#336699", 3L, DateTime(2026, 12, 27, 0, 0), 12_000L)

    /**
     * Each call makes a new holder of the type the adapter reports for that position, so no holder
     * is reused between rows.
     */
    private fun row(position: Int): View {
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun headersShowFilterTotalAndWithdrawal() {
        adapter.setHeaders(listOf(
            HistoryListHeaderAdapter.HeaderFlag.ShowSearchFilter("2026-12-01 - 2026-12-31"),
            HistoryListHeaderAdapter.HeaderFlag.Total(DetailState2(null, "Total", "¥ 1,000", "Income ¥ 3,000 / Payment ¥ 2,000")),
            HistoryListHeaderAdapter.HeaderFlag.CardWithdrawal(schedule(), 7L),
        ))
        // There is one row per flag, in the given order: filter 0, total 1, withdrawal 2.
        assertEquals(3, adapter.itemCount)

        val filter = ThumbnailCardBinding.bind(row(0))
        assertEquals("2026-12-01 - 2026-12-31", filter.titleText.text.toString())
        filter.root.performClick()
        assertEquals(1, filterClicks)

        val total = DataBindingRow(row(1))
        assertEquals("¥ 1,000", total.binding.valueText.text.toString())
        assertEquals("Income ¥ 3,000 / Payment ¥ 2,000", total.binding.footerText.text.toString())

        val card = AccountDetailBinding.bind(row(2))
        assertEquals("2026/12/27", card.valueView.text.toString())
        assertEquals(View.VISIBLE, card.showWithdrawalAccountBalanceButton.visibility)
        // The flag was built with account 7, so the click must report 7.
        card.showWithdrawalAccountBalanceButton.performClick()
        assertEquals(listOf(7L), opened)
    }

    @Test
    fun bulkEditHidesFilterButtonAndNoAccountHidesWithdrawalButton() {
        adapter.setHeaders(listOf(
            HistoryListHeaderAdapter.HeaderFlag.ShowSearchFilter("Lunch"),
            HistoryListHeaderAdapter.HeaderFlag.CardWithdrawal(schedule(), 0L),
        ))
        // This is set after setHeaders and before any row is bound, so both rows below are bound
        // with it in force.
        adapter.setHideFilterButton(true)

        val filter = ThumbnailCardBinding.bind(row(0))
        assertEquals(View.GONE, filter.imageView.visibility)
        assertFalse(filter.root.isEnabled)
        filter.root.performClick()
        assertEquals(0, filterClicks)

        // This flag carries account 0, and with it the button is expected to be hidden.
        val card = AccountDetailBinding.bind(row(1))
        assertEquals(View.GONE, card.showWithdrawalAccountBalanceButton.visibility)
    }

    /** The totals row is a data binding; its binding is read back from the bound view. */
    private class DataBindingRow(view: View) {
        /**
         * getBinding returns null for a view that data binding did not inflate, so the !! fails
         * the test at this point.
         */
        val binding: DetailTextBinding = androidx.databinding.DataBindingUtil.getBinding(view)!!
    }
}
