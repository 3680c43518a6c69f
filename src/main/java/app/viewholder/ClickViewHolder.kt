/*
 * Binds a label card so that tapping its root runs the given Runnable, replacing any listener set
 * by an earlier bind of this recycled holder.
 */
package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardLabelBinding

class ClickViewHolder(private val binding: CardLabelBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onItemClick(onClick: Runnable, v: View) = runAction(onClick)

    fun bind(onClick: Runnable) {
        binding.root.setOnClickListener { v -> onItemClick(onClick, v) }
    }
}
