/*
 * Backs a RecyclerView screen of discovery entries, built from eight row kinds chosen by each
 * FindListAdapterItem's viewType. getItemViewType turns that enum into its ordinal.
 * onCreateViewHolder maps the ordinal back to a holder class and gives it its binding and the
 * matching constructor callbacks. onBindViewHolder then picks the bind call by holder class. Rows
 * come from the adapter's own mutable items list, which setItems and replaceItem change with
 * direct notify calls. Discovery rows call onFetchSummary on each bind until their item is marked
 * as loaded.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintCardBinding
import app.binding.DetailListBinding
import app.binding.FindLimitDescriptionBinding
import app.binding.LinearTextBinding2
import app.binding.PairTextBinding
import app.binding.ProfileHeaderBinding2
import app.binding.RoundImageTextBinding
import app.money.CurrencyFormatter
import ad.BannerAdView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import androidx.core.content.ContextCompat
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.view.activity.FindTopActivity
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import res.R
import kotlin.random.Random

/**
 * Each callback is handed to the holder that fires it. The single adView instance is given to
 * every advertisement row.
 */
class FindListAdapter(
    private var items:             MutableList<FindListAdapterItem>,
    private val adView:            AdView,
    private val onCloseClicked:    () -> Unit,
    private val onPremiumDetailsClicked: () -> Unit,
    private val onEditClicked:     () -> Unit,
    private val onDiscoveryItemClicked:      (item: FindListAdapterItem) -> Unit,
    private val onNewDiscoveryClicked: () -> Unit,
    private val onRecommendItemClicked: (String) -> Unit,
    private val onGuideClicked:    () -> Unit,
    private val onFetchSummary:    (index: Int, item: DiscoveryModel) -> Unit
) : ListAdapter<FindListAdapter.FindListAdapterItem, RecyclerView.ViewHolder>(FindListItemDiffCallback()) {

    /**
     * The constant's ordinal is the integer view type. getItemViewType and onCreateViewHolder both
     * use ordinal, so reordering constants keeps the two sides in step.
     */
    enum class ViewType {
        DISCOVERY_LIMIT_DESCRIPTION,
        DISCOVERY_ITEM_HEADER,
        DISCOVERY_ITEM,
        NEW_DISCOVERY,
        RECOMMEND_HEADER,
        RECOMMEND_LIST,
        DISCOVERY_GUIDE,
        ADVERTISEMENT
    }

    /**
     * Equality is structural over all five fields, which the diff callback relies on. Only
     * discovery rows read min, total and isValueLoaded.
     */
    data class FindListAdapterItem(
        val viewType: ViewType,
        val discoveryModel: DiscoveryModel? = null,
        val min: Double? = null,
        val total: Double? = null,
        val isValueLoaded: Boolean = false
    )

    class DiscoveryLimitDescriptionHolder(
        private val binding: FindLimitDescriptionBinding,
        private val onCloseClickedCallback: () -> Unit,
        private val onDescriptionClickedCallback: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each bind sets new click listeners, which replace those left from the view's previous
         * use.
         */
        fun bind() = binding.apply {
            closeButton.setOnClickListener {
                onCloseClickedCallback.invoke()
            }
            descriptionButton.setOnClickListener {
                onDescriptionClickedCallback.invoke()
            }
        }
    }

    class DiscoveryItemHeaderHolder(
        private val binding: PairTextBinding,
        private val onEditClickedCallback: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind() = binding.apply {
            firstText.setOnClickListener {
                onEditClickedCallback.invoke()
            }
        }
    }

    class DiscoveryItemHolder(
        private val binding: ProfileHeaderBinding2,
        private val onItemClickedCallback: (item: FindListAdapterItem) -> Unit,
        private val onFetchSummary:        (index: Int, item: DiscoveryModel) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so the image, icon and texts are reset to defaults first. The
         * branches below then override only what this item's data supplies.
         */
        fun bind(index: Int, item: FindListAdapterItem) = binding.apply {

            // The placeholder loads first, so a recycled view does not keep another row's picture
            // when imageUrl is null or empty.
            Glide.with(root.context)
                .load(R.drawable.image_v4_undefined)
                .into(circleImage)
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                root.context,
                R.drawable.ic_xxhdpi_status_find
            )
            )
            fourthText.text = root.context.getString(R.string.find_amount_top_x_7)
            thirdText.text = root.context.getString(R.string.find_description_find_top_7)

            // This second assignment decides thirdText's default. It replaces the description
            // string set on the line above.
            thirdText.text = root.context.getString(R.string.find_condition_and)

            // With a null discoveryModel, the row keeps the defaults and still gets the click
            // listener.
            item.discoveryModel?.also { discoveryModel ->
                if (!discoveryModel.imageUrl.isNullOrEmpty()) {
                    Glide.with(root.context)
                        .load(discoveryModel.imageUrl)
                        .into(circleImage)
                }

                // This fires on every bind while isValueLoaded is false, passing the adapter
                // position so the caller can find the row again.
                if (!item.isValueLoaded) {
                    onFetchSummary(index, discoveryModel)
                }

                // categoryFindText is the comment only when name is null or empty. For example,
                // name "" and comment "x" take the find branch, while any non-empty name takes the
                // target branch.
                val categoryFindText = if  (!discoveryModel.name.isNullOrEmpty())
                { null } else { discoveryModel.comment }
                if (discoveryModel.name.isNullOrEmpty() &&
                    !categoryFindText.isNullOrEmpty()) {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                        root.context,
                        R.drawable.ic_xxhdpi_status_find
                    )
                    )
                    thirdText.text = root.context.getString(R.string.find_condition_and)

                    // A null total leaves fourthText at its default string.
                    item.total?.also {
                        fourthText.text = CurrencyFormatter.getInstance(root.context).formatWithSymbolScaled(it)
                    }
                } else {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                        root.context,
                        R.drawable.ic_xxhdpi_status_target
                    )
                    )
                    thirdText.text = root.context.getString(R.string.find_condition_target)

                    // A null min leaves fourthText at its default string.
                    item.min?.also {
                        fourthText.text = CurrencyFormatter.getInstance(root.context).formatWithSymbolScaled(it)
                    }
                }

                firstText.text = discoveryModel.title
                secondText.text = formatPeriod(
                    discoveryModel.startDate,
                    discoveryModel.endDate,
                    root.context
                )
            }

            // The click hands back the whole item, not only its discoveryModel.
            root.setOnClickListener {
                onItemClickedCallback.invoke(item)
            }
        }

        /**
         * Dates are parsed with the default_date_format pattern and printed with
         * formatted_date_format. DateTime.parse throws IllegalArgumentException when a string does
         * not match the pattern. When both dates are null, a single combined string is returned.
         */
        private fun formatPeriod(start: String?, end: String?, context: Context): String {
            if (start == null && end == null) {
                return context.getString(R.string.start_and_end_date_undefined)
            }
            val startDateString: String
            if (start == null) {
                startDateString = context.getString(R.string.start_date_undefined)
            } else {
                val formatter = DateTimeFormat.forPattern(context.getString(R.string.default_date_format))
                val startDate = DateTime.parse(start, formatter)
                startDateString = startDate.toString(context.getString(R.string.formatted_date_format))
            }
            val endDateString: String
            if (end == null) {
                endDateString = context.getString(R.string.start_date_undefined)
            } else {
                val formatter = DateTimeFormat.forPattern(context.getString(R.string.default_date_format))
                val endDate = DateTime.parse(end, formatter)
                endDateString = endDate.toString(context.getString(R.string.formatted_date_format))
            }
            // Both halves go into period_range_format as its two arguments, start first.
            return context.getString(R.string.period_range_format, startDateString, endDateString)
        }
    }

    class NewDiscoveryHolder(
        private val binding: RoundImageTextBinding,
        private val onEditNewFindClicked: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind() = binding.run {
            root.setOnClickListener {
                onEditNewFindClicked.invoke()
            }
        }
    }

    /**
     * Has no bind step; the row shows only its inflated layout.
     */
    class RecommendHeaderHolder(
        binding: LinearTextBinding2
    ) : RecyclerView.ViewHolder(binding.root)

    class RecommendListHolder(
        private val binding: DetailListBinding,
        private val onRecommendItemClicked: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        // Takes randomPickNum entries from a copy of the list, each one removed once picked.
        private fun pickRandomItems(list: List<FindTopActivity.RecommendListItem>, randomPickNum: Int): List<FindTopActivity.RecommendListItem> {
            val outItemList: MutableList<FindTopActivity.RecommendListItem> = ArrayList()
            val manipulateList: MutableList<FindTopActivity.RecommendListItem> = list.toMutableList()

            // Precondition: the list holds at least randomPickNum entries. Otherwise
            // Random.nextInt gets a size of 0 and throws. Removing each pick prevents duplicates.
            // For a list of 8, the random range shrinks 8, 7, 6, 5, 4 over five picks.
            for (i in 0..<randomPickNum) {
                val pickNumber = Random.nextInt(manipulateList.size)
                val item = manipulateList[pickNumber]
                outItemList.add(item)
                manipulateList.removeAt(pickNumber)
            }
            return outItemList
        }

        /**
         * A fresh random selection is made on every bind, so a row that is rebound after scrolling
         * can show other entries. The five rows read fixed indexes 0 to 4, so exactly five picks
         * are needed.
         */
        fun bind() = binding.apply {
            val outItemList: List<FindTopActivity.RecommendListItem> =
                pickRandomItems(FindTopActivity.getRecommendItems(), 5)

            titleText.text   = outItemList[0].iconText
            accountText.text = outItemList[0].text
            row1.setOnClickListener {
                // The text is read when the row is clicked, so it reports what the row shows at
                // that moment.
                onRecommendItemClicked(accountText.text.toString())
            }

            dateText.text = outItemList[1].iconText
            tagText.text  = outItemList[1].text
            row2.setOnClickListener {
                onRecommendItemClicked(tagText.text.toString())
            }

            amountText.text  = outItemList[2].iconText
            balanceText.text = outItemList[2].text
            row3.setOnClickListener {
                onRecommendItemClicked(balanceText.text.toString())
            }

            noteText.text = outItemList[3].iconText
            timeText.text  = outItemList[3].text
            row4.setOnClickListener {
                onRecommendItemClicked(timeText.text.toString())
            }

            categoryText.text = outItemList[4].iconText
            memoText.text    = outItemList[4].text
            row5.setOnClickListener {
                onRecommendItemClicked(memoText.text.toString())
            }
        }
    }

    class DiscoveryGuideHolder(
        private val binding: ConstraintCardBinding,
        private val onGuideClicked: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind() = binding.apply {
            root.setOnClickListener {
                onGuideClicked.invoke()
            }

        }
    }

    /**
     * The container is a plain FrameLayout built in onCreateViewHolder. The banner is added into
     * it at bind time.
     */
    class AdViewHolder(private val container: FrameLayout) : RecyclerView.ViewHolder(container) {

        fun bindAdView(adView: AdView) {
            // Clearing first keeps a rebound holder from stacking a second banner in the same
            // container.
            container.removeAllViews()
            BannerAdView(container.context).apply {
                setAdView(adView)
                container.addView(this)
            }
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it affect the
     * adapter. notifyDataSetChanged redraws every row without running the diff callback.
     */
    fun setItems(updateItems: MutableList<FindListAdapterItem>) {
        this.items = updateItems
        notifyDataSetChanged()
    }

    /**
     * The index must lie within items. The list is written in place and only that row is rebound,
     * which repeats its onFetchSummary check.
     */
    fun replaceItem(index: Int, updateItem: FindListAdapterItem) {
        items[index] = updateItem
        notifyItemChanged(index)
    }

    /**
     * Types and counts come from the items field, not from ListAdapter's own list.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType.ordinal
    }

    override fun getItemCount(): Int = items.size

    /**
     * The holder's class, fixed at creation by the view type, decides which bind runs. Only
     * discovery rows receive the position and item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DiscoveryLimitDescriptionHolder -> {
                holder.bind()
            }
            is DiscoveryItemHeaderHolder -> {
                holder.bind()
            }
            is DiscoveryItemHolder -> {
                holder.bind(position, items[position])
            }
            is NewDiscoveryHolder -> {
                holder.bind()
            }
            is RecommendHeaderHolder -> {

            }
            is RecommendListHolder -> {
                holder.bind()
            }
            is DiscoveryGuideHolder -> {
                holder.bind()
            }
            is AdViewHolder -> {
                holder.bindAdView(adView)
            }
            else -> {
                // Reached only for a holder class not created by onCreateViewHolder.
                throw IllegalStateException("Invalid view type.")
            }
        }
    }

    /**
     * Every inflate passes attachToRoot false, since RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.DISCOVERY_LIMIT_DESCRIPTION.ordinal -> {
                DiscoveryLimitDescriptionHolder(
                    FindLimitDescriptionBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ),
                    onCloseClicked,
                    onPremiumDetailsClicked
                )
            }
            ViewType.DISCOVERY_ITEM_HEADER.ordinal -> {
                DiscoveryItemHeaderHolder(
                    PairTextBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ),
                    onEditClicked
                )
            }
            ViewType.DISCOVERY_ITEM.ordinal -> {
                DiscoveryItemHolder(
                    ProfileHeaderBinding2.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ),
                    onDiscoveryItemClicked,
                    onFetchSummary
                )
            }
            ViewType.NEW_DISCOVERY.ordinal -> {
                NewDiscoveryHolder(
                    RoundImageTextBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ),
                    onNewDiscoveryClicked
                )
            }
            ViewType.RECOMMEND_HEADER.ordinal -> {
                RecommendHeaderHolder(
                    LinearTextBinding2.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                )
            }
            ViewType.RECOMMEND_LIST.ordinal -> {
                RecommendListHolder(
                    DetailListBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false),
                    onRecommendItemClicked
                )
            }
            ViewType.DISCOVERY_GUIDE.ordinal -> {
                DiscoveryGuideHolder(
                    ConstraintCardBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ),
                onGuideClicked
                )
            }
            ViewType.ADVERTISEMENT.ordinal -> {
                // The advertisement row is built in code, with full width, wrapped height and a
                // bottom margin from R.dimen.dp_8.
                AdViewHolder(FrameLayout(parent.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = parent.context.resources.getDimensionPixelSize(R.dimen.dp_8)
                    }
                })
            }
            else -> {
                // Reached only for an integer that matches no ViewType ordinal.
                throw IllegalStateException("Invalid view type.")
            }
        }
    }

    /**
     * Both checks use full equality, so any field change makes DiffUtil see a different item
     * rather than a changed one. The callback acts only through ListAdapter's own list; setItems
     * and replaceItem bypass it with direct notify calls.
     */
    private class FindListItemDiffCallback : DiffUtil.ItemCallback<FindListAdapterItem>() {

        override fun areItemsTheSame(
            oldItem: FindListAdapterItem,
            newItem: FindListAdapterItem
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: FindListAdapterItem,
            newItem: FindListAdapterItem
        ): Boolean {
            return oldItem == newItem
        }
    }
}
