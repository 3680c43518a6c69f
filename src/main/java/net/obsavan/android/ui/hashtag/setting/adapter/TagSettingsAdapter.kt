/*
 * Builds the tag settings screen as one flat list of five kinds of rows and binds each kind to its
 * own view holder. updateTags rebuilds the whole list in a fixed order: a user-defined header, one
 * row per user tag, an add row, a recommend header, then one row per recommended tag. The items
 * list is shared with ItemTouchCallback, which removes user-defined rows on swipe and hands their
 * id back through onItemSwiped. The add row forwards clicks to onAddClicked. The exposed
 * itemTouchHelper has to be attached to a RecyclerView for swiping to take effect.
 */
package net.obsavan.android.ui.hashtag.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding2 as CardItemBinding
import app.binding.ConstraintLayoutBinding
import app.binding.DividerTextBinding2 as DividerTextBinding
import app.binding.LabelBinding4 as LabelBinding
import app.res.R
import net.obsavan.android.data.model.MoneyTagId
import net.obsavan.android.data.model.MoneyTagModel

class TagSettingsAdapter(
    context: Context,
    private val onAddClicked: () -> Unit,
    internal val onItemSwiped: (MoneyTagId) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changed both here and by ItemTouchCallback.onSwiped; each entry's viewType decides its row
     * kind, and only user-defined tag rows carry a moneyTagModel.
     */
    internal var items: MutableList<TagListItem> =
        mutableListOf()

    /**
     * Built during construction with this adapter passed to the callback, so the callback reads
     * and edits the same items list.
     */
    val itemTouchHelper: ItemTouchHelper = createItemTouchHelper(context)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Returns the enum's num, 1 to 5, which onCreateViewHolder maps back to a holder class.
        return items[position].viewType.num
    }

    private fun createItemTouchHelper(context: Context): ItemTouchHelper {
        return ItemTouchHelper(ItemTouchCallback(context, this))
    }

    fun updateTags(
        userDefinedTags: List<MoneyTagModel>,
        recommendTags: List<String>,
    ) {
        // Clearing first makes every call a full replacement. With 2 user tags and 3 recommended
        // tags the list holds 8 rows: the header at 0, the tags at 1 and 2, the add row at 3, the
        // recommend header at 4 and the recommended tags at 5 to 7.
        items.clear()
        items.add(TagListItem(viewType = ViewType.VIEW_TYPE_USER_DEFINED_TAG_HEADER))
        userDefinedTags.forEach { tag ->
            items.add(TagListItem(moneyTagModel = tag, viewType = ViewType.VIEW_TYPE_USER_DEFINED_TAG))
        }
        items.add(TagListItem(viewType = ViewType.VIEW_TYPE_ADD_USER_DEFINED_TAG))
        items.add(TagListItem(viewType = ViewType.VIEW_TYPE_RECOMMEND_TAG_HEADER))
        recommendTags.forEach { recommendTag ->
            items.add(TagListItem(recommendTag = recommendTag, viewType = ViewType.VIEW_TYPE_RECOMMEND_TAG))
        }
        // The whole list is rebuilt, so a full change notification is used instead of item-level
        // ones.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Headers need no binding because their text is set when they are inflated; tag rows bind
        // their text, and the add row gets a new click listener each time it is bound.
        when (holder) {
            is TagViewHolder -> {
                val item = items[position]
                holder.bind(item)
            }

            is AddTagViewHolder -> {
                holder.bindOnClickListener {
                    onAddClicked()
                }
            }

            is UserDefinedHeaderViewHolder -> {
            }

            is RecommendHeaderViewHolder -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == ViewType.VIEW_TYPE_USER_DEFINED_TAG_HEADER.num -> {
                UserDefinedHeaderViewHolder(
                    ConstraintLayoutBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ).apply { textView.setText(R.string.tag_settings_user_defined_header) }
                )
            }

            // User-defined and recommended tags share TagViewHolder and its layout; they differ
            // only in which TagListItem field bind reads.
            viewType == ViewType.VIEW_TYPE_USER_DEFINED_TAG.num -> {
                TagViewHolder(
                    DividerTextBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }

            viewType == ViewType.VIEW_TYPE_ADD_USER_DEFINED_TAG.num -> {
                AddTagViewHolder(CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { caption.setText(R.string.tag_settings_add_row) })
            }

            viewType == ViewType.VIEW_TYPE_RECOMMEND_TAG_HEADER.num -> {
                RecommendHeaderViewHolder(LabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .apply { label.setText(R.string.tag_settings_recommend_header) })
            }

            viewType == ViewType.VIEW_TYPE_RECOMMEND_TAG.num -> {
                TagViewHolder(DividerTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            else -> {
                // Unknown view types fall back to a plain tag row.
                TagViewHolder(DividerTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    /**
     * Header and add rows leave both fields null; tag rows from updateTags set exactly one of
     * them.
     */
    data class TagListItem(
        val moneyTagModel: MoneyTagModel? = null,
        val recommendTag: String? = null,
        val viewType: ViewType,
    )

    enum class ViewType(val num: Int) {
        VIEW_TYPE_USER_DEFINED_TAG_HEADER(1),
        VIEW_TYPE_USER_DEFINED_TAG(2),
        VIEW_TYPE_ADD_USER_DEFINED_TAG(3),
        VIEW_TYPE_RECOMMEND_TAG_HEADER(4),
        VIEW_TYPE_RECOMMEND_TAG(5),
    }

    class UserDefinedHeaderViewHolder(binding: ConstraintLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    class RecommendHeaderViewHolder(binding: LabelBinding) : RecyclerView.ViewHolder(binding.root)

    class TagViewHolder(
        private val binding: DividerTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(tagListItem: TagListItem) {
            // Shows the user tag's name first and falls back to the recommended string; if neither
            // is set, the text is set to null.
            binding.textView.text = tagListItem.moneyTagModel?.name ?: tagListItem.recommendTag
        }
    }

    class AddTagViewHolder(
        private val binding: CardItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindOnClickListener(onClickListener: View.OnClickListener) {
            // The listener is set on the whole card, so a tap anywhere on the row triggers it.
            binding.root.setOnClickListener(onClickListener)
        }
    }
}
