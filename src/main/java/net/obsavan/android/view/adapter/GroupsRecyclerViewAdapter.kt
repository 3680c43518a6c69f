/*
 * Shows a household income summary row, one row per group and a footer row for adding a group.
 * Adapter position 0 is the summary, positions 1 to groups.size map to groups[position - 1], and
 * the last position is the footer, so changes notify at index + 1. Adding, removing, updating or
 * replacing groups recomputes the summary model, which is created on first use and bound to the
 * summary row. Taps on group rows and on the footer go to one listener, with the footer passing
 * GroupViewModel.addGroupItem.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.BaseFragmentBinding
import app.binding.GroupItemBinding
import app.binding.SheetBinding
import alert.ImageLoader
import net.obsavan.android.view.model.GroupViewModel
import app.model.HouseholdIncomeViewModel

class GroupsRecyclerViewAdapter(private val context: Context, private val listener: OnItemClickListener) :
	RecyclerView.Adapter<GroupsRecyclerViewAdapter.BaseViewHolder>()
{
	private var groups: MutableList<GroupViewModel> = ArrayList()
	private var summaryModel: HouseholdIncomeViewModel? = null

	/**
	 * Linear search by id; returns 0 when no group matches, so callers then act on the group at
	 * index 0.
	 */
	private fun indexOfGroup(groupId: Long): Int
	{
		var i = 0

		for (group in groups)
		{
			if (group.getGroupId() == groupId)
			{
				return i
			}

			i++
		}

		return 0
	}

	fun addGroup(data: GroupViewModel)
	{
		groups.add(data)
		updateSummary()
		// The new group sits at list index size - 1, which is adapter position size because the
		// summary holds 0; a third group is notified at 3.
		notifyItemInserted(groups.size)
	}

	fun removeGroup(groupId: Long)
	{
		val index = indexOfGroup(groupId)

		groups.removeAt(index)
		updateSummary()
		notifyItemRemoved(index + 1)
	}

	override fun getItemCount(): Int
	{
		// Two extra rows: the summary at the start and the footer at the end.
		return groups.size + 2
	}

	override fun getItemViewType(position: Int): Int
	{
		// Only the summary and the footer when there are no groups
		if (itemCount == 2)
		{
			return if (position == 0) 0 else 2
		}

		// Show summary at beginning
		if (position == 0) return 0

		// Show normal group
		if (position - 1 < groups.size) return 1

		// Show footer
		return 2
	}

	fun updateGroup(data: GroupViewModel)
	{
		val index = indexOfGroup(data.getGroupId())

		groups[index] = data
		updateSummary()
		notifyItemChanged(index + 1)
	}

	fun renameGroup(groupId: Long, name: String?)
	{
		val index = indexOfGroup(groupId)
		groups[index].setInputText(name)
		notifyItemChanged(index + 1)
	}

	private fun updateSummary()
	{
		var recurringIncome = 0.0
		var specificIncome = 0.0

		for (group in groups)
		{
			recurringIncome += group.getCurrentBalance()
			specificIncome += group.getPaymentBalance()
		}

		// Recurring balances are multiplied by 12 and the specific total added once: recurring 100
		// and specific 50 give 100 * 12 + 50 = 1250.
		var estimatedIncome = recurringIncome * 12 + specificIncome

		// Created lazily, so before the first updateSummary the summary row binds null.
		val summary = if (summaryModel == null) {
			HouseholdIncomeViewModel().also {
				summaryModel = it
			}
		} else {
			summaryModel
		}

		// Non-null here because the branch above either kept an existing model or created one.
		summary!!.updateIncome(context, estimatedIncome)
	}

	fun getGroups(): List<GroupViewModel>
	{
		// Returns the live backing list, not a copy.
		return groups
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder
	{
		val inflater = LayoutInflater.from(parent.context)
		return when (viewType)
		{
			0 -> SummaryViewHolder(SheetBinding.inflate(inflater, parent, false))
			2 -> FooterViewHolder(BaseFragmentBinding.inflate(inflater, parent, false))
			else -> GroupViewHolder(GroupItemBinding.inflate(inflater, parent, false))
		}
	}

	override fun onBindViewHolder(holder: BaseViewHolder, position: Int)
	{
		when (holder)
		{
			is SummaryViewHolder ->
			{
				holder.bind(summaryModel)
			}
			is GroupViewHolder ->
			{
				// position - 1 skips the summary row.
				holder.bind(groups[position - 1]) { group -> listener.onItemClick(group) }
			}
			is FooterViewHolder ->
			{
				holder.bind { listener.onItemClick(GroupViewModel.addGroupItem) }
			}
		}
	}

	fun setGroups(groupList: MutableList<GroupViewModel>)
	{
		// Keeps the caller's list object itself, so later add, remove and update calls change that
		// list too.
		groups = groupList
		updateSummary()
		notifyDataSetChanged()
	}

	// region ViewHolder
	sealed class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

	class GroupViewHolder(private val binding: GroupItemBinding) : BaseViewHolder(binding.root)
	{
		fun bind(group: GroupViewModel, onItemClicked: (GroupViewModel) -> Unit)
		{
			binding.viewModel = group
			binding.executePendingBindings()

			// Load the group's avatar image
			if (!TextUtils.isEmpty(group.getImageUrl()))
			{
				ImageLoader.loadCircleImage(binding.root.context, group.getImageUrl(), binding.icon)
			}

			binding.root.setOnClickListener { onItemClicked(group) }
		}
	}

	class SummaryViewHolder(private val binding: SheetBinding) : BaseViewHolder(binding.root)
	{
		fun bind(model: HouseholdIncomeViewModel?)
		{
			binding.setModel(model)
			binding.executePendingBindings()
		}
	}

	class FooterViewHolder(private val binding: BaseFragmentBinding) : BaseViewHolder(binding.root)
	{
		fun bind(onFooterClicked: () -> Unit)
		{
			binding.root.setOnClickListener { view -> onFooterClicked() }
		}
	}
	// endregion

	fun interface OnItemClickListener
	{
		fun onItemClick(group: GroupViewModel)
	}

	companion object
}
