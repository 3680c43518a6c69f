/*
 * Lists payment categories and ends with one settings row. setViewModelList replaces the list and
 * rebinds every row. getItemViewType marks the last position as the settings row, and bindItem
 * dispatches on the holder's class to give each row its click action. A category click passes the
 * bound view model to the Listener, and the settings row calls onSettingClick.
 */
package net.obsavan.android.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageGuidelineBinding
import app.binding.ContentBaseBinding
import onboarding.course.model.ContentViewModel

class PaymentCategoryAdapter(private val listener: Listener) : RecyclerView.Adapter<PaymentCategoryAdapter.BaseViewHolder>() {

    private val viewModelList: MutableList<ContentViewModel> = mutableListOf()

    /**
     * Sealed, so the only holders are the two private subclasses below.
     */
    sealed class BaseViewHolder protected constructor(view: View) : RecyclerView.ViewHolder(view)

    interface Listener {
        fun onPaymentCategoryClick(viewModel: ContentViewModel)
        fun onSettingClick()
    }

    companion object

    fun setViewModelList(viewModelList: List<ContentViewModel>) {
        this.viewModelList.clear()
        this.viewModelList.addAll(viewModelList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The codes match getItemViewType; any other code throws IllegalStateException.
        return when (viewType) {
            0 -> {
                val binding = ContentBaseBinding.inflate(layoutInflater, parent, false)
                CategoryViewHolder(binding)
            }
            1 -> {
                val binding = ImageGuidelineBinding.inflate(layoutInflater, parent, false)
                (SettingViewHolder(binding))
            }
            else -> throw IllegalStateException("Invalid view type.")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: BaseViewHolder, position: Int) {
        // Category rows index viewModelList directly because the settings row comes after all of
        // them.
        when (holder) {
            is CategoryViewHolder -> holder.bindCategory(viewModelList[position]) { category ->
                listener.onPaymentCategoryClick(category)
            }
            is SettingViewHolder -> holder.bindSettingClick {
                listener.onSettingClick()
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the settings entry, so an empty list still shows it.
        return viewModelList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 4 view models there are 5 rows: positions 0 to 3 are categories (0) and position 4
        // is the settings row (1).
        return if (position == itemCount - 1) 1 else 0
    }

    private class CategoryViewHolder(private val binding: ContentBaseBinding) : BaseViewHolder(binding.root) {
        fun bindCategory(category: ContentViewModel, onCategoryClicked: (ContentViewModel) -> Unit) {
            binding.setViewModel(category)
            binding.root.setOnClickListener {
                onCategoryClicked.invoke(category)
            }
        }
    }

    private class SettingViewHolder(private val binding: ImageGuidelineBinding) : BaseViewHolder(binding.root) {
        fun bindSettingClick(onSettingClicked: () -> Unit) {
            binding.root.setOnClickListener {
                onSettingClicked.invoke()
            }
        }
    }
}
