package net.obsavan.android.customview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical grid layout manager that reports each scroll step it lays out to its listener (the
 * calendar reads the month shown at the top from it).
 */
class ScrollingDetectGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    interface OnScrollingListener {
        fun onScrolling(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State)
    }

    private var onScrollingListener: OnScrollingListener? = null

    fun setOnScrollingListener(listener: OnScrollingListener?) {
        onScrollingListener = listener
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        onScrollingListener?.onScrolling(scrolled, recycler, state)
        return scrolled
    }
}
