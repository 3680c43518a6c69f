/*
 * Supplies a single row showing a fixed title from a string resource.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TitleTextBinding
import app.res.ResourceIds2

class InfoAdapter : RecyclerView.Adapter<InfoAdapter.InfoViewHolder>() {

    class InfoViewHolder(private val binding: TitleTextBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindText() {
            // The text comes only from a resource id and no data is passed in, so rebinding the
            // recycled holder always shows the same title.
            binding.titleText.setText(ResourceIds2.infoTitle)
        }
    }

    /**
     * Always exactly one row, independent of any data.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        val binding = TitleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return InfoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.bindText()
    }
}
