/*
 * Builds an empty full-width FrameLayout of a fixed height, in pixels, to serve as a spacer row.
 */
package app.viewholder

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class FixedHeightViewHolder private constructor(layout: FrameLayout, height: Int) : RecyclerView.ViewHolder(layout) {
    init {
        layout.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
            )
        }
    }

    /**
     * The default height of 0 gives a row that takes no vertical space.
     */
    constructor(context: Context, height: Int = 0) : this(FrameLayout(context), height)
}
