package net.obsavan.android.ui.history.list.item

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import alert.NativeAdBinder
import app.binding.HistoryFragmentBinding
import app.binding.HistoryItemBinding2
import net.obsavan.android.presentation.view.viewmodel.HistoryModel
import net.obsavan.android.ui.history.list.HistoryListAdapter

/**
 * One history row: the model bound to the row's views, its clicks handed to the adapter's callbacks,
 * and, on the row that opens a month, a native ad in the row's content frame unless the user is
 * premium.
 */
class HistoryItemViewHolder(private val binding: HistoryFragmentBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        model: HistoryModel,
        highlighted: Boolean,
        isFirstOfMonth: Boolean,
        isPremium: Boolean,
        onClick: (Long) -> Unit,
        onCategoryIconClick: (Long) -> Unit,
        onDateClick: (Int, Int, Int) -> Unit,
        onLongClick: (Long) -> Unit
    ) {
        model.setHighlighted(highlighted)
        model.setItemClickListener(object : HistoryListAdapter.OnItemClickListener {
            override fun onCategoryIconClick(id: Long) = onCategoryIconClick(id)
            override fun onClickItem(id: Long) = onClick(id)
            override fun onClickDateButton(year: Int, month: Int, day: Int) = onDateClick(year, month, day)
        })
        model.setItemLongClickListener(object : HistoryListAdapter.OnItemLongClickListener {
            override fun onLongClickItem(id: Long) = onLongClick(id)
        })
        binding.setModel(model)
        binding.executePendingBindings()

        val hideAd = isPremium || !isFirstOfMonth
        if (hideAd) {
            NativeAdBinder.loadAd2(true, binding.contentFrame, binding)
        } else {
            // A recycled row may have had its frame hidden.
            binding.contentFrame.visibility = View.VISIBLE
            val adBinding = HistoryItemBinding2.inflate(LayoutInflater.from(itemView.context), binding.contentFrame, false)
            NativeAdBinder.loadAd2(false, binding.contentFrame, adBinding)
        }
    }
}
