/*
 * Turns vertical scroll deltas into an offset kept between 0 and the list padding, and reports
 * that offset after every scroll step. When scrolling stops, it snaps to fully shown or fully
 * hidden and calls onShow or onHide only if the offset actually has to move. Subclasses supply the
 * three callbacks.
 */
package app.onlineaccount.answer

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.storage.UiUtils

abstract class ToolbarScrollListener(context: Context) : RecyclerView.OnScrollListener() {
    private val threshold = UiUtils.getListPadding(context)
    /**
     * The last snapped state; it chooses which snap rule applies when scrolling stops.
     */
    private var shown = true
    private var offset = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // The offset accumulates only while it can still move in the direction of the scroll.
        if ((offset < threshold && dy > 0) || (offset > 0 && dy < 0)) {
            offset += dy
        }

        // The offset is clamped before it is reported, so onOffsetChanged only ever sees
        // 0..threshold, and this step's own position, even when the step overshot.
        if (offset > threshold) {
            offset = threshold
        } else if (offset < 0) {
            offset = 0
        }
        onOffsetChanged(offset)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Once scrolling stops, snap to either fully shown or fully hidden
            if (shown) {
                // With a threshold of 100 px: a shown state hides once the offset passes 10. A
                // hidden state with offset 20 shows, since 100 − 20 = 80 > 70, while offset 40
                // stays hidden.
                if (offset > 10) updateHidden() else updateShown()
            } else {
                if (threshold - offset > 70) updateShown() else updateHidden()
            }
        }
    }

    private fun updateHidden() {
        // onOffsetChanged is not called when snapping, so the subclass learns of the jump only
        // through onHide or onShow.
        if (offset < threshold) {
            onHide()
            offset = threshold
        }
        shown = false
    }

    private fun updateShown() {
        if (offset > 0) {
            onShow()
            offset = 0
        }
        shown = true
    }

    /**
     * Returns to the shown state and fires both callbacks, whatever the current offset is.
     */
    fun reset() {
        offset = 0
        shown = true
        onOffsetChanged(0)
        onShow()
    }

    abstract fun onShow()

    abstract fun onHide()

    abstract fun onOffsetChanged(dy: Int)

    companion object
}
