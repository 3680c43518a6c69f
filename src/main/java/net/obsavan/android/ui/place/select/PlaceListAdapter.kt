/*
 * Feeds a RecyclerView with a flat list of PlaceViewModel rows that mixes real places with
 * synthetic rows: section headers, empty-state messages, and add-place, search-on-map and
 * all-place actions. The synthetic rows are told apart from places only by sentinel placeUid
 * values. Each update method clears and rebuilds the list for one screen mode, then signals a full
 * data change. getItemViewType maps each row's placeUid to one of four view types,
 * onCreateViewHolder inflates the matching binding, and bindItem sends the row to a per-holder
 * bind extension that switches on placeUid again. Taps on action rows and place rows are forwarded
 * to the OnItemClickListener.
 */
package net.obsavan.android.ui.place.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconTextBinding
import app.binding.PlaceSelectBinding
import app.binding.TextBinding
import app.binding.TextViewBinding
import app.res.IdIds
import app.res.ResourceIds2
import app.res.StringIds
import app.storage.PlaceNameFormatter
import app.storage.StringUtils

/**
 * context supplies strings and dimension sizes for synthetic rows and empty-state messages, while
 * holders inflate from the parent's context.
 */
class PlaceListAdapter(
    private val context: Context,
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<PlaceListAdapter.BaseViewHolder>() {

    /**
     * Receives row taps; onItemClick is given the row's placeUid, then a keyword or the row text,
     * then the value built by resolvePlaceName, in that order.
     */
    interface OnItemClickListener {
        fun onItemClick(placeUid: String?, placeName: String?, telephoneNumber: String?)

        fun onAddPlaceClick()

        fun onSearchOnMapClick()

        fun onSearchNearbyPlaceClick()
    }

    /**
     * Sealed, so the when in bindItem covers every holder without an else branch.
     */
    sealed class BaseViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view)

    private class TitleViewHolder(
        private val binding: TextBinding,
    ) : BaseViewHolder(binding.root) {
        fun bindTitle(
            titleId: Int,
        ) {
            binding.textView.setText(titleId)
        }
    }

    private class EmptyViewHolder(
        binding: IconTextBinding,
    ) : BaseViewHolder(binding.root)

    /**
     * Serves every VIEW_TYPE_ITEM row, so real places and the add-place, search-place and
     * all-place action rows share the PlaceSelectBinding layout.
     */
    private class AddPlaceViewHolder(private val binding: PlaceSelectBinding) : BaseViewHolder(binding.root) {
        fun bind(
            viewModel: PlaceViewModel,
            onItemClicked: () -> Unit,
        ) {
            binding.setModel(viewModel)
            binding.listLayout.setOnClickListener { onItemClicked() }
            // Applies the new model at once, so a recycled row does not keep showing its previous
            // item until the next frame.
            binding.executePendingBindings()
        }
    }

    private class MessageViewHolder(private val binding: TextViewBinding) : BaseViewHolder(binding.root) {
        fun bindTextWithMargins(
            text: String,
            topMargin: Int = 0,
            bottomMargin: Int = 0,
        ) {
            binding.text.setText(text)
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.topMargin = topMargin
                this.bottomMargin = bottomMargin
            }.also {
                binding.root.layoutParams = it
            }
        }
    }

    /**
     * Backing list that every update method rebuilds from scratch; there is no diffing, so each
     * change is announced with notifyDataSetChanged.
     */
    private val items = mutableListOf<PlaceViewModel>()

    /**
     * Builds the category layout. Example: no recommended items and three in all gives a
     * list-title header plus three rows, four in total. If both lists are empty, the only row is
     * the empty-text row.
     */
    fun updateRecommendedAndAllItems(recommendViewModelList: List<PlaceViewModel>, allViewModelList: List<PlaceViewModel>) {
        items.clear()
        if (recommendViewModelList.isNotEmpty()) {
            items.add(createHeaderItem(RECOMMEND_TITLE_UID))
            items.addAll(recommendViewModelList)
        }
        if (allViewModelList.isNotEmpty()) {
            items.add(createHeaderItem(LIST_TITLE_UID))
            items.addAll(allViewModelList)
        }
        if (items.isEmpty()) {
            items.add(createEmptyTextItem())
        }
        notifyDataSetChanged()
    }

    /**
     * Builds the search layout. Example: text that stays non-empty after trimming, hasNextKey
     * false, two recents and an empty search list give add-place, search-place, the recently-used
     * header, two recents, the search-result header and an empty-state row, seven in total.
     */
    fun updateRecentlyUsedItems(
        recentlyUsedViewModels: List<PlaceViewModel>,
        searchResultViewModelList: List<PlaceViewModel>?,
        placeName: String,
        hasNextKey: Boolean,
    ) {
        items.clear()
        val normalizedSearchText = normalizePlaceName(placeName)

        // Action rows appear only when there is no next key and the trimmed search text is
        // non-empty.
        val showSearchRelated = !hasNextKey && normalizedSearchText.isNotEmpty()
        if (showSearchRelated) {
            items.add(createAddPlaceItem(normalizedSearchText))
            items.add(createSearchPlaceItem())
        }

        if (!hasNextKey) {
            items.add(createHeaderItem(RECENTLY_USED_TITLE_UID))
        }
        // The empty-state row is added whether or not hasNextKey is set.
        if (recentlyUsedViewModels.isEmpty()) {
            items.add(createStateItem(EMPTY_LIST_ITEM_UID))
        }
        items.addAll(recentlyUsedViewModels)

        // A null search list leaves out the whole search-result section. An empty list still shows
        // its header, followed by the empty-state row.
        if (!hasNextKey && searchResultViewModelList != null) {
            items.add(createHeaderItem(SEARCH_RESULT_TITLE_UID))
            if (searchResultViewModelList.isEmpty()) {
                items.add(createStateItem(EMPTY_LIST_ITEM_UID))
            }
            items.addAll(searchResultViewModelList)
        }
        notifyDataSetChanged()
    }

    /**
     * Builds the map-search layout. Example: hasNextKey true and an empty list give a single map
     * empty-state row. hasNextKey false, text "cafe" and two places give the add-place row plus
     * the two places.
     */
    fun updateMapItems(
        viewModelList: List<PlaceViewModel>,
        placeName: String,
        hasNextKey: Boolean,
    ) {
        items.clear()
        val normalizedSearchText = normalizePlaceName(placeName)
        val showAddPlace = !hasNextKey && normalizedSearchText.isNotEmpty()
        if (showAddPlace) {
            items.add(createAddPlaceItem(normalizedSearchText))
        }
        if (viewModelList.isEmpty()) {
            items.add(createStateItem(EMPTY_MAP_ITEM_UID))
        }
        items.addAll(viewModelList)
        notifyDataSetChanged()
    }

    /**
     * Prepends to whatever is already in the list without clearing it, so each call adds another
     * all-place row at position 0.
     */
    fun insertAllPlaceItem(keyword: String) {
        items.add(0, createAllPlaceItem(keyword))
        notifyDataSetChanged()
    }

    /**
     * The row text is the add-place format string with the trimmed search name substituted.
     */
    private fun createAddPlaceItem(searchPlaceName: String): PlaceViewModel {
        return PlaceViewModel(
            placeUid = ADD_PLACE_ITEM_UID,
            iconId = IdIds.icon_add_place,
            text = String.format(context.getString(StringIds.search_map_add_place_name), searchPlaceName),
            isShowSubText = 8,
        )
    }

    /**
     * keyword holds the search name wrapped in double quotes, so cafe becomes "cafe".
     * resolvePlaceName checks keyword before any other field.
     */
    private fun createAllPlaceItem(searchPlaceName: String): PlaceViewModel {
        return PlaceViewModel(
            placeUid = ALL_PLACE_ITEM_UID,
            iconId = IdIds.icon_all_place,
            text = "すべて",
            isShowSubText = 8,
            keyword = "\"${searchPlaceName}\"",
        )
    }

    private fun createSearchPlaceItem(): PlaceViewModel {
        val searchPlaceName = context.getString(StringIds.search_map_search_place_name)
        return PlaceViewModel(
            placeUid = SEARCH_PLACE_ITEM_UID,
            iconId = IdIds.icon_search_place,
            text = searchPlaceName,
            isShowSubText = 8,
        )
    }

    /**
     * Header and state rows carry only a placeUid. Their visible text is looked up from resources
     * at bind time.
     */
    private fun createHeaderItem(uid: String): PlaceViewModel =
        PlaceViewModel(placeUid = uid)

    private fun createStateItem(uid: String): PlaceViewModel =
        PlaceViewModel(placeUid = uid)

    private fun createEmptyTextItem(): PlaceViewModel =
        PlaceViewModel(placeUid = EMPTY_TEXT_ITEM_UID)

    override fun getItemCount(): Int = items.size

    /**
     * Any placeUid that is not a header or state sentinel, including the action rows, falls
     * through to VIEW_TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position].placeUid) {
            EMPTY_LIST_ITEM_UID,
            EMPTY_MAP_ITEM_UID,
            -> VIEW_TYPE_ITEM_STATE
            EMPTY_TEXT_ITEM_UID -> VIEW_TYPE_ELSE
            RECOMMEND_TITLE_UID,
            SEARCH_RESULT_TITLE_UID,
            LIST_TITLE_UID,
            RECENTLY_USED_TITLE_UID,
            -> VIEW_TYPE_TITLE
            else -> VIEW_TYPE_ITEM
        }

    /**
     * Takes the first of keyword, subText and tel that StringUtils.isNotEmpty accepts, or "" if
     * none is accepted, and passes it through PlaceNameFormatter.trim.
     */
    private fun resolvePlaceName(placeViewModel: PlaceViewModel): String =
        PlaceNameFormatter.trim(
            when {
                StringUtils.isNotEmpty(placeViewModel.keyword) -> placeViewModel.keyword
                StringUtils.isNotEmpty(placeViewModel.subText) -> placeViewModel.subText
                StringUtils.isNotEmpty(placeViewModel.tel) -> placeViewModel.tel
                else -> ""
            },
        )

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
    ) {
        holder.bindItem(position)
    }

    /**
     * Declared inside the adapter so the holder extensions can read items and context.
     * EmptyViewHolder has nothing to bind.
     */
    private fun BaseViewHolder.bindItem(position: Int) {
        val item = items[position]
        when (this) {
            is MessageViewHolder -> bind(item)
            is AddPlaceViewHolder -> bind(item)
            is TitleViewHolder -> bind(item)
            is EmptyViewHolder -> {
                // do nothing.
            }
        }
    }

    /**
     * The list empty-state gets a bottom gap and the map empty-state gets a top gap; each
     * explicitly zeroes the other side.
     */
    private fun MessageViewHolder.bind(item: PlaceViewModel) {
        when (item.placeUid) {
            EMPTY_LIST_ITEM_UID -> {
                val emptyBottomMargin: Int = context.resources.getDimensionPixelSize(ResourceIds2.space_16dp)
                bindTextWithMargins(
                    text = context.getString(StringIds.empty_search_result),
                    topMargin = 0,
                    bottomMargin = emptyBottomMargin,
                )
            }
            EMPTY_MAP_ITEM_UID -> {
                val emptyTopMargin: Int = context.resources.getDimensionPixelSize(ResourceIds2.space_16dp)
                bindTextWithMargins(
                    text = context.getString(StringIds.empty_map_search_result),
                    topMargin = emptyTopMargin,
                    bottomMargin = 0,
                )
            }
        }
    }

    /**
     * Chooses the tap handler by placeUid. Add-place and search-place rows call their listener
     * methods, and all other rows, real places included, go through invokeItemClick.
     */
    private fun AddPlaceViewHolder.bind(item: PlaceViewModel) {
        when (item.placeUid) {
            ADD_PLACE_ITEM_UID -> {
                bind(item) { invokeAddPlaceClick() }
            }
            SEARCH_PLACE_ITEM_UID -> {
                bind(item) { invokeSearchOnMapClick() }
            }
            else -> {
                bind(item) { invokeItemClick(item) }
            }
        }
    }

    /**
     * Only the four title sentinels reach this holder, because getItemViewType routes nothing else
     * to VIEW_TYPE_TITLE.
     */
    private fun TitleViewHolder.bind(item: PlaceViewModel) {
        when (item.placeUid) {
            LIST_TITLE_UID -> {
                bindTitle(StringIds.place_list_item_category)
            }
            RECOMMEND_TITLE_UID -> {
                bindTitle(StringIds.place_list_item_recommend)
            }
            SEARCH_RESULT_TITLE_UID -> {
                bindTitle(StringIds.search_map_map_title_main)
            }
            RECENTLY_USED_TITLE_UID -> {
                bindTitle(StringIds.search_recently_used_title)
            }
        }
    }

    private fun invokeAddPlaceClick() {
        listener.onAddPlaceClick()
    }

    private fun invokeSearchOnMapClick() {
        listener.onSearchOnMapClick()
    }

    /**
     * The third argument comes from resolvePlaceName, so it is the quoted keyword for the
     * all-place row and subText or tel for ordinary places.
     */
    private fun invokeItemClick(item: PlaceViewModel) {
        val subText = item.text
        val keyword = if (item.placeUid === ALL_PLACE_ITEM_UID) item.keyword else subText
        listener.onItemClick(
            item.placeUid,
            keyword,
            resolvePlaceName(item),
        )
    }

    /**
     * getItemViewType returns only the four declared view types, so the else branch is reached
     * only if a new type is added there without a holder here.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ITEM -> AddPlaceViewHolder(PlaceSelectBinding.inflate(inflater, parent, false))
            VIEW_TYPE_ITEM_STATE -> MessageViewHolder(TextViewBinding.inflate(inflater, parent, false))
            VIEW_TYPE_ELSE -> EmptyViewHolder(IconTextBinding.inflateIntoGroup(inflater, parent, false))
            VIEW_TYPE_TITLE -> TitleViewHolder(TextBinding.inflate(inflater, parent, false))
            else -> throw IllegalStateException("Invalid view type.")
        }
    }

    /**
     * Both update methods use this value for the emptiness check and for the add-place text, so
     * the two always agree.
     */
    private fun normalizePlaceName(value: String): String = PlaceNameFormatter.trim(value)

    /**
     * The sentinel uids share the placeUid field with real places and drive view-type selection,
     * binding and click routing.
     */
    companion object {
        private const val ADD_PLACE_ITEM_UID = "add_place"
        private const val SEARCH_PLACE_ITEM_UID = "search_place"
        private const val ALL_PLACE_ITEM_UID = "all_place"
        private const val EMPTY_TEXT_ITEM_UID = "empty_text"
        private const val EMPTY_LIST_ITEM_UID = "empty_list_content"
        private const val EMPTY_MAP_ITEM_UID = "empty_map_content"
        private const val RECOMMEND_TITLE_UID = "recommend_title"
        private const val SEARCH_RESULT_TITLE_UID = "search_result_title"
        private const val LIST_TITLE_UID = "list_title"
        private const val RECENTLY_USED_TITLE_UID = "recently_used_title"

        // The view type numbers only need to be distinct, because they are produced and consumed
        // inside this adapter.
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_TITLE = 2
        private const val VIEW_TYPE_ELSE = 3
        private const val VIEW_TYPE_ITEM_STATE = 4
    }
}
