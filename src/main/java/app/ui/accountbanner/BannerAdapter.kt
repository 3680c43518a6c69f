/*
 * Adapter that always shows exactly one banner row: getItemCount returns 1 and the position is
 * ignored. Each bind sets the row's top and bottom margins from dimension resources and fills its
 * button and text with fixed string resources.
 */
package app.ui.accountbanner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBannerBinding
import app.res.R

internal class BannerAdapter : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding = ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BannerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bindContent()
    }

    class BannerViewHolder(private val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindContent() {
            val context = binding.root.context
            // The cast to MarginLayoutParams holds because the row is inflated with the
            // RecyclerView as parent, and RecyclerView's layout params extend MarginLayoutParams.
            // The margins are reapplied on every bind.
            binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = context.resources.getDimensionPixelSize(R.dimen.item_banner_margin_top)
                bottomMargin = context.resources.getDimensionPixelSize(R.dimen.item_banner_margin_bottom)
            }
            binding.button.setText(R.string.update_banner_button_label)
            binding.text.setText(R.string.update_banner_text)
        }
    }

}
