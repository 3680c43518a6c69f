/*
 * Lists genres for reordering, optionally preceded by a premium row that reports taps to the
 * listener. The list passed in becomes the adapter's own backing list, so inserting the
 * placeholder or moving rows also changes the caller's list. When hasPlaceholder is false, index 0
 * holds an empty GenreModel shown as the premium row, and currentGenres strips it back out. Drag
 * handles appear after setDragEnabled(true), and their touches go to listener.onDragClick with the
 * row's holder.
 */
package net.obsavan.android.view.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextRowBinding
import app.binding.LinearTextBinding
import net.obsavan.android.data.model.GenreModel
import res.ResourceIds
import app.storage.UiUtils

class GenreSettingListAdapter(
	genreList: MutableList<GenreModel>,
	private val iconName: String,
	private val iconColor: String,
	private val listener: OnItemClickListener,
	// When false, a placeholder item for the premium row is inserted at the top
	private val hasPlaceholder: Boolean
) : RecyclerView.Adapter<GenreSettingListAdapter.BaseViewHolder>()
{
	/**
	 * Read in onBindViewHolder; setDragEnabled changes it and rebinds every row.
	 */
	private var dragEnabled = false
	/**
	 * Same list object as genreList, not a copy.
	 */
	private val genres: MutableList<GenreModel> = genreList

	init
	{
		if (!hasPlaceholder)
		{
			// This empty model only reserves index 0 for the premium row; PremiumViewHolder never
			// reads its fields.
			this.genres.add(0, GenreModel())
		}
	}

	/**
	 * The position is an adapter position that includes the placeholder, so with a premium row
	 * getGenre(1) is the first real genre.
	 */
	fun getGenre(position: Int): GenreModel
	{
		return genres[position]
	}

	override fun getItemCount(): Int
	{
		return genres.size
	}

	override fun getItemViewType(position: Int): Int
	{
		return if (!hasPlaceholder && position == 0)
		{
			// 100 selects the premium row and 101 a genre row in onCreateViewHolder.
			100
		}
		else
		{
			101
		}
	}

	val currentGenres: List<GenreModel>
		get()
		{
			return if (!hasPlaceholder)
			{
				// Drops the placeholder: [placeholder, A, B] gives [A, B].
				genres.drop(1)
			}
			else
			{
				this.genres
			}
		}

	/**
	 * Moves one entry in the backing list, e.g. from 1 to 3 turns [P, A, B, C] into [P, B, C, A].
	 */
	fun moveItem(from: Int, to: Int)
	{
		notifyItemMoved(from, to)

		val temp = genres[from]
		genres.removeAt(from)
		genres.add(to, temp)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder
	{
		val inflater = LayoutInflater.from(parent.context)
		return if (viewType == 100)
		{
			PremiumViewHolder(LinearTextBinding.inflate(inflater, parent, false))
		}
		else
		{
			GenreViewHolder(ImageTextRowBinding.inflate(inflater, parent, false))
		}
	}

	fun setDragEnabled(enabled: Boolean)
	{
		dragEnabled = enabled
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: BaseViewHolder, position: Int)
	{
		when (holder)
		{
			is PremiumViewHolder ->
			{
				holder.bind {
					listener.onPremiumItemClick()
				}
			}
			is GenreViewHolder ->
			{
				holder.bind(
					genres[position], iconName, iconColor, dragEnabled,
					{ v -> listener.onItemClick(v, position) },
					{ listener.onDragClick(holder) },
				)
			}
		}
	}

	fun setGenres(genreModels: List<GenreModel>)
	{
		// Refills the shared backing list in place, then re-adds the placeholder that clear()
		// removed.
		genres.clear()
		genres.addAll(genreModels)
		if (!hasPlaceholder)
		{
			genres.add(0, GenreModel())
		}
		notifyDataSetChanged()
	}

	// region ViewHolder
	sealed class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

	class PremiumViewHolder(private val binding: LinearTextBinding) : BaseViewHolder(binding.root)
	{
		fun bind(onPremiumItemClicked: () -> Unit)
		{
			binding.labelText.setText(ResourceIds.premium_genre_description)

			itemView.setOnClickListener { onPremiumItemClicked() }
		}
	}

	class GenreViewHolder(private val binding: ImageTextRowBinding) : BaseViewHolder(binding.root)
	{
		private val categoryIcon: ImageView
			get() = binding.icon
		private val content: RelativeLayout
			get() = binding.container
		private val dragHandle: ImageView
			get() = binding.secondIcon
		private val categoryName: TextView
			get() = binding.text

		fun bind(
			genre: GenreModel, iconName: String, iconColor: String, dragEnabled: Boolean,
			onItemClicked: (View) -> Unit, onDragClicked: () -> Unit
		)
		{
			val context = binding.root.context

			categoryIcon.setImageResource(UiUtils.getCategoryIconRes(context, iconName))
			categoryIcon.setColorFilter(UiUtils.toColorInt(iconColor), PorterDuff.Mode.SRC_IN)
			categoryName.text = genre.name

			// The click reports the container view rather than the view the listener receives.
			content.setOnClickListener { view -> onItemClicked(content) }

			// Handle displaying drag handle
			dragHandle.visibility = if (dragEnabled) View.VISIBLE else View.GONE
			// Returning false leaves the touch unconsumed, and onDragClicked runs for every touch
			// event on the handle, including moves and lifts.
			dragHandle.setOnTouchListener { v, event ->
				onDragClicked()
				false
			}
		}
	}
	// endregion

	interface OnItemClickListener
	{
		fun onItemClick(view: View?, position: Int)
		fun onDragClick(viewHolder: RecyclerView.ViewHolder?)
		fun onPremiumItemClick()
	}

	companion object
}
