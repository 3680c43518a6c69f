/*
 * Shows one dismissible header row above other content, or no row at all. showHeader decides the
 * item count. Tapping the header or its close button first hides the row, then tells the listener
 * which was tapped.
 */
package net.obsavan.android.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import binding.HeaderBinding
import app.res.IdIds
import app.res.ResourceIds2
import app.res.StringIds

/**
 * showHeader starts from the constructor value. It is only ever switched off, by hideHeader.
 */
class CalendarHistoryHeaderAdapter(
    private val listener: OnHeaderClickedListener,
    private var showHeader: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnHeaderClickedListener {
        fun onHeaderClicked()
        fun onCloseClicked()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = HeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HeaderViewHolder(binding)
    }

    private fun hideHeader() {
        showHeader = false
        notifyDataSetChanged()
    }

    /**
     * One row while shown, none once hidden.
     */
    override fun getItemCount(): Int = if (showHeader) 1 else 0

    /**
     * Both taps hide the header before calling the listener, so the row is already gone however
     * the listener reacts.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as HeaderViewHolder).bind(
            onHeaderClicked = {
                hideHeader()
                listener.onHeaderClicked()
            },
            onCloseClicked = {
                hideHeader()
                listener.onCloseClicked()
            }
        )
        // The cast assumes contentView's layout params are RecyclerView.LayoutParams, and it
        // throws otherwise. It sets a bottom margin and removes the side margins.
        val params = (holder.binding.contentView.layoutParams as RecyclerView.LayoutParams).also {
            it.bottomMargin = holder.itemView.context.resources.getDimensionPixelSize(
                StringIds.headerBottomMargin
            )
            it.marginStart = 0
            it.marginEnd = 0
        }
    }

    private class HeaderViewHolder(val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Called on every bind, so click listeners, icon and title are reapplied to recycled
         * holders.
         */
        fun bind(onHeaderClicked: () -> Unit, onCloseClicked: () -> Unit) {
            val context = binding.root.context
            binding.root.setOnClickListener {
                onHeaderClicked()
            }
            binding.closeButton.setOnClickListener {
                onCloseClicked()
            }
            binding.icon.setImageDrawable(AppCompatResources.getDrawable(context, IdIds.headerIcon))
            binding.titleText.text = context.getText(ResourceIds2.headerTitle)
        }
    }
}
