/*
 * Keeps its own list in favorites: the items property replaces or copies it, and moveItem reorders
 * it while a row is dragged. Each row reports a click or a touch on its drag handle to the
 * listener, and isDragEnabled decides whether every handle shows.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextRowBinding
import net.obsavan.android.data.model.FavoriteModel

/**
 * Often-used items of the category settings screen: one row per item with its name and, in sort
 * mode, a drag handle. Positions passed to the listener are list positions.
 */
class FavoriteListAdapter(
    private val context: Context,
    favoriteList: MutableList<FavoriteModel>,
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<FavoriteListAdapter.FavoriteViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
        fun onDragClick(viewHolder: RecyclerView.ViewHolder?)
    }

    /**
     * Copied at construction, so later changes to the caller's favoriteList do not reach the
     * adapter.
     */
    private val favorites = ArrayList<FavoriteModel>(favoriteList)

    /** Setting the items replaces the list and redraws it; reading gives a copy. */
    var items: List<FavoriteModel>
        get() = ArrayList(favorites)
        set(value) {
            favorites.clear()
            favorites.addAll(value)
            notifyDataSetChanged()
        }

    var isDragEnabled: Boolean = false
        set(value) {
            field = value
            // Every row is redrawn so that each handle's visibility follows the new mode.
            notifyDataSetChanged()
        }

    fun getItem(position: Int): FavoriteModel = favorites[position]

    /**
     * Example: moving from 0 to 2 on [A, B, C] removes A to give [B, C], then inserts it at 2 to
     * give [B, C, A]. No bounds are checked, so an index out of range throws.
     */
    fun moveItem(from: Int, to: Int) {
        notifyItemMoved(from, to)
        val model = favorites.removeAt(from)
        favorites.add(to, model)
    }

    override fun getItemCount(): Int = favorites.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        return FavoriteViewHolder(ImageTextRowBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val binding = holder.binding
        binding.text.text = favorites[position].name
        // The position is read at click time rather than captured at bind, so it stays correct
        // after moves; it can be NO_POSITION while the holder is not bound.
        binding.root.setOnClickListener { listener.onItemClick(it, holder.bindingAdapterPosition) }
        binding.secondIcon.visibility = if (isDragEnabled) View.VISIBLE else View.GONE
        binding.secondIcon.setOnTouchListener { _, _ ->
            listener.onDragClick(holder)
            // Returning false leaves the touch unconsumed, and onDragClick fires for every touch
            // event on the handle, not only the first.
            false
        }
    }

    class FavoriteViewHolder(val binding: ImageTextRowBinding) : RecyclerView.ViewHolder(binding.root)
}
