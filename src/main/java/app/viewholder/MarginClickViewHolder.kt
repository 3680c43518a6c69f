/*
 * Wraps a profile card that runs a Runnable on tap and is pushed down by an extra top margin fixed
 * when the holder is built.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProfileCardBinding

class MarginClickViewHolder(private val binding: ProfileCardBinding, marginDpSize: Int) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.apply {
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            // marginDpSize is added unchanged to the existing top margin in pixels, once per
            // holder, so 8 on a 16 margin gives 24.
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
