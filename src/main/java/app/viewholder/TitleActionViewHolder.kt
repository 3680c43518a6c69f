/*
 * Shows a title taken from a string resource id and runs the given Runnable when the card root is
 * tapped. Each bind replaces both the title and the listener.
 */
package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardImageTextBinding

class TitleActionViewHolder(private val binding: CardImageTextBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onItemClick(onClick: Runnable, v: View) = runAction(onClick)

    fun bind(label: Int, onClick: Runnable) {
        binding.titleText.setText(label)
        binding.root.setOnClickListener { v -> onItemClick(onClick, v) }
    }
}
