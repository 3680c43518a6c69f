package net.obsavan.android.ui.analyze

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.onlineaccount.answer.ToolbarScrollListener

/**
 * A page of the analysis screen (budget, balance and its category / account pages, the detail
 * list): it keeps the period it shows (filter: "period", "start_date", "end_date"), tells its host
 * about clicks that leave the page and how far its list has scrolled.
 */
abstract class BaseAnalyzeContentsFragment : Fragment() {

    /** Clicks that open another screen, handled by the analysis screen or the balance page. */
    interface OnActionListener {
        fun onFilteredCategoryClicked(filterParams: Bundle, categoryId: Long, categoryName: String, dateString: String, periodType: String, analyzeType: String)
        fun onPaymentHiddenCategoryHistory(dateString: String, periodType: String)
        fun onIncomeHiddenCategoryHistory(dateString: String, periodType: String)
    }

    /** The screen whose header follows the list: moved by the scrolled distance, shown or hidden. */
    interface OnAnalyzeContentsScrolledListener {
        fun onMoved(distance: Int)
        fun onShow()
        fun onHide()
    }

    var analyzeType: String? = null
    var filter: Bundle? = null
    var date: String? = null
    var periodType: String? = null
    protected var scrollListener: ToolbarScrollListener? = null

    /** The hosts of this page: its parent fragment, the pages beside it and the activity. */
    protected val actionListeners: List<OnActionListener>
        get() = hosts().filterIsInstance<OnActionListener>()

    protected val pagerListener: OnAnalyzeContentsScrolledListener?
        get() = hosts().filterIsInstance<OnAnalyzeContentsScrolledListener>().firstOrNull()

    private fun hosts(): List<Any> {
        if (!isAdded) return emptyList()
        val parent = parentFragment
        // A page of the pager is a sibling of the analysis screen (the pager uses the screen's own
        // fragment manager); a page inside the balance page has that page as its parent.
        val siblings = if (parent == null) parentFragmentManager.fragments.filter { it !== this } else emptyList()
        return listOfNotNull(parent) + siblings + listOfNotNull(activity)
    }

    /** Keeps the period type and its label, which the click handlers pass on. */
    open fun updatePeriod(periodType: String?, dateString: String?) {
        this.periodType = periodType
        this.date = dateString
    }

    abstract fun loadPeriod(startDateString: String?, endDateString: String?, periodType: String?)

    abstract fun scrollTo(position: Int, isSmooth: Boolean)

    abstract fun resetScrollPosition()

    protected fun setupRecyclerView(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>?) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        val listener = object : ToolbarScrollListener(recyclerView.context) {
            override fun onShow() {
                pagerListener?.onShow()
            }

            override fun onHide() {
                pagerListener?.onHide()
            }

            override fun onOffsetChanged(dy: Int) {
                pagerListener?.onMoved(dy)
            }
        }
        scrollListener = listener
        recyclerView.addOnScrollListener(listener)
    }
}
