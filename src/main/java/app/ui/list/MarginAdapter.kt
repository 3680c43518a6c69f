/*
 * Supplies a single banner row with fixed title and description texts, spaced by top and bottom
 * margins given to the constructor.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBannerBinding
import app.res.ResourceIds2

class MarginAdapter(private val topMargin: Float, private val bottomMargin: Float) : RecyclerView.Adapter<MarginAdapter.MarginViewHolder>() {

    class MarginViewHolder(private val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Besides the margins, this also sets the banner texts, so it is the holder's whole bind
         * step.
         */
        fun applyMargins(topMargin: Float, bottomMargin: Float) {
            val root = binding.root
            (root.layoutParams as ViewGroup.MarginLayoutParams).also {
                // toInt truncates toward zero, so a margin of 12.7f becomes 12 pixels.
                it.topMargin = topMargin.toInt()
                it.bottomMargin = bottomMargin.toInt()
                // Assigning the params back requests a new layout, so the changed margins take
                // effect.
                root.layoutParams = it
            }
            binding.subtitleText.setText(ResourceIds2.bannerDescription)
            binding.titleText.setText(ResourceIds2.bannerTitle)
        }
    }

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarginViewHolder {
        val binding = ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MarginViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MarginViewHolder, position: Int) {
        holder.applyMargins(topMargin, bottomMargin)
    }
}
