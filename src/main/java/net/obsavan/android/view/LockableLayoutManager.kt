package net.obsavan.android.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager whose scrolling can be locked, so a chart in the list keeps a
 * drag to itself while the finger is on it.
 */
class LockableLayoutManager(context: Context?) : LinearLayoutManager(context) {

    private var scrollLocked = false

    fun setScrollLocked(isLocked: Boolean) {
        scrollLocked = isLocked
    }

    override fun canScrollVertically(): Boolean = !scrollLocked && super.canScrollVertically()
}
