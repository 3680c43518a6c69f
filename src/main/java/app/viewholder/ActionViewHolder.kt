/*
 * Wraps a card item so that a tap anywhere on its root runs the Runnable passed to bind. Each bind
 * replaces the earlier listener, so a recycled row runs only its latest action.
 */
package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding

class ActionViewHolder(private val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onItemClick(onClick: Runnable, v: View) = runAction(onClick)

    fun bind(onClick: Runnable) {
        binding.root.setOnClickListener { v -> onItemClick(onClick, v) }
    }
}
