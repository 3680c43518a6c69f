/*
 * Lists attached images plus an add placeholder in a RecyclerView, and forwards each click to an
 * OnItemClickListener. The caller submits Item lists through ListAdapter. getItemViewType maps
 * each item to an ItemType ordinal, onCreateViewHolder maps that ordinal back to a view and
 * holder, and bindItem casts the holder to match. The editable flag is passed to every image view
 * as remote and can be switched later with setEditable, which rebinds all rows.
 */
package net.obsavan.android.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class AttachImageItemAdapter(
    editable: Boolean,
    private val listener: OnItemClickListener,
) : ListAdapter<AttachImageItemAdapter.Item, AttachImageItemAdapter.BaseViewHolder>(DIFF_CALLBACK) {

    /**
     * A Placeholder is a single object, so every placeholder in a list compares equal to every
     * other.
     */
    sealed interface Item {
        data class Image(val imagePath: String) : Item
        object Placeholder : Item
    }

    private enum class ItemType {
        PLACE_HOLDER,
        IMAGE;
    }

    interface OnItemClickListener {
        fun onImageClick(imagePath: String)
        fun onAddClick()
        fun onDeleteClick(imagePath: String)

        /**
         * Gives empty bodies to all three callbacks, so a subclass overrides only the ones it
         * needs.
         */
        abstract class DefaultOnItemClickListener : OnItemClickListener {
            override fun onImageClick(imagePath: String) {}
            override fun onAddClick() {}
            override fun onDeleteClick(imagePath: String) {}
        }
    }

    /**
     * Read only at bind time, so changing it alone does not update visible rows.
     */
    private var editable: Boolean = editable

    /**
     * Returns the enum ordinal: Placeholder gives 0 and Image gives 1, the same numbers
     * onCreateViewHolder matches on.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            Item.Placeholder -> ItemType.PLACE_HOLDER
            is Item.Image -> ItemType.IMAGE
        }.ordinal

    private fun bindItem(holder: BaseViewHolder, position: Int) {
        when (val item = getItem(position)) {
            // The casts hold because this holder was created for the same view type that
            // getItemViewType reports for this position.
            Item.Placeholder -> (holder as PlaceHolderViewHolder).bind(
                onClick = {
                    listener.onAddClick()
                }
            )
            is Item.Image -> (holder as ImageViewHolder).bind(
                item = item,
                remote = editable,
                onImageClick = { handleImageClick(it) },
                onDeleteClick = { handleDeleteClick(it) }
            )
        }
    }

    private fun handleImageClick(item: Item.Image) {
        listener.onImageClick(item.imagePath)
    }

    private fun handleDeleteClick(item: Item.Image) {
        listener.onDeleteClick(item.imagePath)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        when (viewType) {
            ItemType.PLACE_HOLDER.ordinal -> PlaceHolderViewHolder(PlaceHolderItemView(parent.context))
            ItemType.IMAGE.ordinal -> ImageViewHolder(AttachImageItemView(parent.context))
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * notifyDataSetChanged is needed because the item list itself does not change, so a submitted
     * diff would find nothing to rebind.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    companion object {
        const val MAX_IMAGE_COUNT = 8

        /**
         * Equality decides both identity and contents: Images are the same item exactly when their
         * paths match, so a changed path counts as a removal plus an insertion rather than an
         * update.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Item>() {
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Sealed, so the only holders are the two declared below.
     */
    sealed class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class ImageViewHolder(private val view: AttachImageItemView) : BaseViewHolder(view) {
        fun bind(
            item: Item.Image,
            remote: Boolean,
            onImageClick: (Item.Image) -> Unit,
            onDeleteClick: (Item.Image) -> Unit
        ) {
            view.url = item.imagePath
            view.remote = remote
            // The actions capture the bound item, so a recycled view reports the item from its
            // latest bind.
            view.primaryAction = { onImageClick(item) }
            view.secondaryAction = { onDeleteClick(item) }
        }
    }

    private class PlaceHolderViewHolder(private val view: PlaceHolderItemView) : BaseViewHolder(view) {
        fun bind(onClick: () -> Unit) {
            // The placeholder's content callback is the add action.
            view.content = onClick
        }
    }
}
