/*
 * Shows one string resource in the card's text view; bind takes a resource id, not text.
 */
package app.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardTextBinding

class TextViewHolder(private val binding: CardTextBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(resId: Int) {
        binding.text.setText(resId)
    }
}
