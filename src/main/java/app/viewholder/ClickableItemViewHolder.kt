/*
 * Makes the whole root card clickable, so each tap runs the Runnable from the most recent bind
 * call; rebinding swaps the listener and keeps no earlier one.
 */
package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardRootBinding

class ClickableItemViewHolder(private val binding: CardRootBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onItemClick(onClick: Runnable, v: View?) = runAction(onClick)

    fun bind(onClick: Runnable) {
        binding.root.setOnClickListener { v -> onItemClick(onClick, v) }
    }
}
