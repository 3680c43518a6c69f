/*
 * Puts each recommended item's label in a TextView created in code and turns a tap into an account
 * id for the listener.
 */
package net.obsavan.android.view.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.obsavan.android.data.model.RecommendAccountItemModel

/**
 * The horizontal row of recommended services above the add-account groups: one label each; a tap
 * reports the service's first website.
 */
class RecommendAccountAdapter(
    private val items: List<RecommendAccountItemModel>,
    private val listener: AccountListAdapter.OnRecommendClickListener
) : RecyclerView.Adapter<RecommendAccountAdapter.ViewHolder>() {

    class ViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    /**
     * The list is held as given and nothing replaces it, so showing other items needs a new
     * adapter.
     */
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.label
        holder.label.setOnClickListener {
            // Only the first website's accountId is reported; an item with no websites does
            // nothing when tapped.
            item.website.firstOrNull()?.let { listener.onRecommendItemClick(it.accountId) }
        }
    }
}
