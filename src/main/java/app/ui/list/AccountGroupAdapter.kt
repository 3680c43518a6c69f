/*
 * Shows account groups as a diffed list, one header row per group, and reports which group had its
 * remove icon tapped. onBindViewHolder hands each holder a callback that already carries its item,
 * so the holder never needs to know its position. The diff callback decides whether a submitted
 * list moves, inserts or rebinds rows.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemHeaderBinding2
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto

class AccountGroupAdapter(
    private val onRemoveClicked: (AccountGroupDto) -> Unit,
) : ListAdapter<AccountGroupDto, AccountGroupAdapter.AccountGroupViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = AccountGroupDiffCallback()
    }

    class AccountGroupViewHolder(private val binding: ItemHeaderBinding2) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Only the icon gets the click listener, not the whole row; each bind replaces the
         * previous listener, so a recycled holder never reports its old group.
         */
        fun bind(accountGroup: AccountGroupDto, onRemoveClicked: () -> Unit) {
            binding.title.text = accountGroup.name
            binding.icon.setOnClickListener { onRemoveClicked.invoke() }
        }
    }

    private class AccountGroupDiffCallback : DiffUtil.ItemCallback<AccountGroupDto>() {

        /**
         * Identity is decided by equals on the whole object, so a group that equals no longer
         * matches is treated as removed and inserted rather than updated.
         */
        override fun areItemsTheSame(oldItem: AccountGroupDto, newItem: AccountGroupDto): Boolean {
            return oldItem == newItem
        }

        // Compares by reference, so a new instance always counts as changed content.
        override fun areContentsTheSame(oldItem: AccountGroupDto, newItem: AccountGroupDto): Boolean {
            return oldItem === newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountGroupViewHolder {
        val binding = ItemHeaderBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return AccountGroupViewHolder(binding)
    }

    /**
     * The item is captured at bind time; after a new list is submitted, the row is rebound and
     * gets a fresh callback.
     */
    override fun onBindViewHolder(holder: AccountGroupViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item) { onRemoveClicked.invoke(item) }
    }
}
