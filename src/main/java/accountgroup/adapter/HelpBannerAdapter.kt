/*
 * Shows a single fixed row whose label text and click action are given at construction.
 * getItemCount always returns 1, and each bind writes the label and replaces the row's click
 * listener.
 */
package accountgroup.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconTextItemBinding

class HelpBannerAdapter(
    private val content: String,
    private val onHelpClicked: () -> Unit
) : RecyclerView.Adapter<HelpBannerAdapter.HelpBannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpBannerViewHolder {
        val binding = IconTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HelpBannerViewHolder(binding)
    }

    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: HelpBannerViewHolder, position: Int) {
        holder.bind(content) { onHelpClicked() }
    }

    class HelpBannerViewHolder(private val binding: IconTextItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(content: String, onHelpClicked: () -> Unit) {
            binding.label.text = content
            // The listener is set on the container view rather than the label, so a tap anywhere
            // on that container calls onHelpClicked.
            binding.container.setOnClickListener { onHelpClicked() }
        }
    }
}
