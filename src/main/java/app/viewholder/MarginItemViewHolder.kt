/*
 * Wraps an item card that runs a Runnable on tap and adds a one-time extra top margin, given at
 * construction, to whatever the layout already set.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding2

class MarginItemViewHolder(private val binding: CardItemBinding2, marginDpSize: Int) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.apply {
            // The cast throws unless the root already has MarginLayoutParams; marginDpSize is then
            // added as pixels, and reassigning the params triggers a new layout.
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin + marginDpSize,
                layoutParams.rightMargin,
                layoutParams.bottomMargin)
            this.layoutParams = layoutParams
        }
    }

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onItemClick(onClick: Runnable, v: View?) = runAction(onClick)

    fun bind(onClick: Runnable) {
        binding.root.setOnClickListener { v -> onItemClick(onClick, v) }
    }
}
