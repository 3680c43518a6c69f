/*
 * Renders MoneySpentSettingViewModel category items in a RecyclerView through a ListAdapter. The
 * ListAdapter compares submitted lists with MoneySpentSettingDiffCallback and updates only the
 * rows that changed. Each holder binds its CategoryListItem as state, together with the shared
 * view model and the adapter's lifecycle owner, so all rows work with one view model instance.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.MoneySpentSettingBinding3 as MoneySpentSettingBinding
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel.CategoryListItem

/**
 * lifecycleOwner and viewModel are held for the adapter's lifetime and handed to every bound row.
 */
class MoneySpentSettingAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: MoneySpentSettingViewModel
) : ListAdapter<CategoryListItem, MoneySpentSettingAdapter.MoneySpentSettingViewHolder>(MoneySpentSettingDiffCallback) {

    private fun bindItem(holder: MoneySpentSettingViewHolder, position: Int) =
        holder.bind(getItem(position), lifecycleOwner, viewModel)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoneySpentSettingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MoneySpentSettingBinding.inflate(inflater, parent, false)
        return MoneySpentSettingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MoneySpentSettingViewHolder, position: Int) = bindItem(holder, position)

    class MoneySpentSettingViewHolder(private val binding: MoneySpentSettingBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CategoryListItem, lifecycleOwner: LifecycleOwner, viewModel: MoneySpentSettingViewModel) {
            // Setting the lifecycle owner lets LiveData expressions in the layout observe changes
            // and refresh the row.
            binding.lifecycleOwner = lifecycleOwner
            binding.setState(item)
            binding.setViewModel(viewModel)
            // Applies the new state at once, so a recycled row does not briefly show its previous
            // item.
            binding.executePendingBindings()
        }
    }

    private object MoneySpentSettingDiffCallback : DiffUtil.ItemCallback<CategoryListItem>() {

        /**
         * Rows are matched by id, so an item whose other fields change is updated in place rather
         * than removed and re-inserted.
         */
        override fun areItemsTheSame(oldItem: CategoryListItem, newItem: CategoryListItem)
                = oldItem.id == newItem.id

        /**
         * Any difference reported by CategoryListItem's equals causes the matched row to be bound
         * again.
         */
        override fun areContentsTheSame(oldItem: CategoryListItem, newItem: CategoryListItem)
                = oldItem == newItem
    }
}
