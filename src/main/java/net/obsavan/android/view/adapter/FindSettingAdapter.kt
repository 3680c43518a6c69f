/*
 * Shows a settings list whose first row is a title and whose other rows each show the title of a
 * DiscoveryModel, with a delete confirmation on tap. The adapter keeps its own items list and
 * count instead of reading ListAdapter's list, so submitItems and setEditable swap state and then
 * redraw every row. Row types come from ViewType ids in getItemViewType and are matched against
 * enum ordinals in onCreateViewHolder. The delete callback receives the adapter position of the
 * confirmed row.
 */
package net.obsavan.android.view.adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintTextBinding
import app.binding.ItemRowBinding
import net.obsavan.android.data.model.DiscoveryModel
import res.ResourceIds

class FindSettingAdapter(findSettingAdapterItems: List<FindSettingAdapter.FindSettingAdapterItem>, private val onDeleteClicked: (Int) -> Unit) :
	ListAdapter<FindSettingAdapter.FindSettingAdapterItem, RecyclerView.ViewHolder>(FindSettingAdapter.ItemDiffCallback())
{
	/**
	 * getItemViewType ignores each item's viewType field and treats index 0 as the title, so the
	 * first entry's contents are never shown.
	 */
	private var items: List<FindSettingAdapterItem>
	/**
	 * When true, rows show their icon and a tap no longer opens the delete dialog.
	 */
	private var editable: Boolean

	init
	{
		this.items = findSettingAdapterItems
		editable = false
	}

	override fun getItemCount(): Int
	{
		return items.size
	}

	override fun getItemViewType(position: Int): Int
	{
		return if (position == 0) ViewType.TITLE.id else ViewType.ITEM.id
	}

	fun submitItems(updateItems: List<FindSettingAdapterItem>)
	{
		items = updateItems
		notifyDataSetChanged()
	}

	fun setEditable(editable: Boolean)
	{
		this.editable = editable
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
	{
		// Position 0 is the title row, whose holder has nothing to bind.
		if (position > 0)
		{
			val itemViewHolder = holder as ItemViewHolder

			// The click lambda reads the adapter's editable field at tap time, not the value
			// passed to bind, and calls onDeleteClicked with the bound position only after the
			// user confirms.
			itemViewHolder.bind(items[position], editable) { v ->

				if (!editable)
				{
					AlertDialog.Builder(v.context).setTitle(ResourceIds.delete)
						.setMessage(ResourceIds.find_setting_delete_description)
						.setPositiveButton(ResourceIds.dialog_option_delete) { dialog, which ->
							onDeleteClicked(position)
						}
						.setNegativeButton(ResourceIds.cancel) { dialog, which ->
							// do nothing
						}
						.show()
				}
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
	{
		// getItemViewType returns ViewType.id while this compares ordinals; they agree only while
		// TITLE and ITEM keep ids 0 and 1 in declaration order.
		return if (viewType == ViewType.TITLE.ordinal)
		{
			TitleViewHolder(
				ConstraintTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			)
		}
		else if (viewType == ViewType.ITEM.ordinal)
		{
			ItemViewHolder(
				ItemRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			)
		}
		else 
		{
			// Reached only if a view type other than TITLE or ITEM gets to the adapter.
			throw IllegalStateException("Invalid view type.")
		}
	}

	enum class ViewType(val id: Int)
	{
		TITLE(0),
		ITEM(1),
	}

	data class FindSettingAdapterItem(
		val viewType: ViewType,
		val discoveryModel: DiscoveryModel?
	)

	class TitleViewHolder(private val binding: ConstraintTextBinding) : RecyclerView.ViewHolder(binding.root)

	class ItemViewHolder(private val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root)
	{
		fun bind(
			findSettingAdapterItem: FindSettingAdapterItem, editable: Boolean, onClickListener:
			View.OnClickListener
		)
		{
			val model = findSettingAdapterItem.discoveryModel

			// A null discoveryModel sets the label text to null, which the TextView shows as
			// empty.
			binding.label.text = model?.title
			binding.icon.visibility = if (editable) View.VISIBLE else View.GONE

			binding.root.setOnClickListener(onClickListener)
		}
	}

	/**
	 * Both checks use data-class equality, so an item counts as the same only when its viewType
	 * and discoveryModel are both equal.
	 */
	private class ItemDiffCallback : DiffUtil.ItemCallback<FindSettingAdapterItem>()
	{
		override fun areItemsTheSame(oldItem: FindSettingAdapterItem, newItem: FindSettingAdapterItem): Boolean
		{
			return oldItem == newItem
		}

		override fun areContentsTheSame(
			oldItem: FindSettingAdapterItem, newItem:
			FindSettingAdapterItem
		): Boolean
		{
			return oldItem == newItem
		}
	}
}
