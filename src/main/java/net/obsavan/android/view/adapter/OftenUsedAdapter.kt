/*
 * Builds one list from two data sets: a settings row at position 0, one card per often-used entry,
 * a header row, then one row per recently-used entry. setOftenUsedList turns each OftenUsed into
 * an observable DataItem through buildOftenUsedItem. setRecentlyUsedList stores the
 * StartingBindingState objects unchanged. Both setters replace their list and rebind everything.
 * getItemViewType maps a position to a code from 0 to 3, onCreateViewHolder inflates the layout
 * for that code, and onBindViewHolder recomputes the code to pick the list and index. Clicks go to
 * the OnItemClickListener given at construction.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.storage.UiUtils
import app.money.CurrencyFormatter
import app.binding.GuidelineBinding2
import app.binding.GuidelineCardBinding
import res.R
import net.obsavan.android.domain.oftenused.OftenUsed
import onboarding.course.model.DataItem
import onboarding.course.model.StartingBindingState

class OftenUsedAdapter(mContext: Context, mListener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for the four clickable parts: the manual-add link in the empty settings row, a
     * recently-used row, an often-used card and the settings link.
     */
    interface OnItemClickListener {
        fun onOftenUsedManualClick()
        fun onRecentlyUsedClick(id: Long)
        fun onOftenUsedClick(id: Long)
        fun onSettingClick()
    }

    private val recentlyUsedList: MutableList<StartingBindingState> = mutableListOf()
    private val oftenUsedList: MutableList<DataItem> = mutableListOf()
    private val listener: OnItemClickListener
    private val context: Context

    init {
        this.context = mContext
        this.listener = mListener
    }

    /**
     * The list is cleared and refilled rather than kept as the caller's list. notifyDataSetChanged
     * is needed because the header and every recently-used row shift when the often-used count
     * changes; going from 2 to 3 entries moves the header from position 3 to 4.
     */
    fun setOftenUsedList(oftenUsedList: List<OftenUsed>) {
        this.oftenUsedList.clear()
        this.oftenUsedList.addAll(oftenUsedList.map { oftenUsed ->
            buildOftenUsedItem(oftenUsed, context)
        })
        notifyDataSetChanged()
    }

    /**
     * Copies one OftenUsed into a new DataItem. The amount text, detail color and icon tint mode
     * are the same for every kind. Title, subtitle and icons follow one of three layouts chosen by
     * categoryName.
     */
    private fun buildOftenUsedItem(oftenUsed: OftenUsed, context: Context): DataItem {
        val item = DataItem()

        item.oftenUsedId = oftenUsed.oftenUsedId
        // oftenUsed.date is turned into a string, parsed to a scaled amount and formatted with the
        // currency symbol to give the value text.
        val currencyFormatter = CurrencyFormatter.getInstance(context)
        item.value.set(currencyFormatter.formatWithSymbol(
            currencyFormatter.parseDefaultScaled(oftenUsed.date.toString())
        ))
        item.detailTextColor.set(ContextCompat.getColor(context, R.color.gray))
        item.iconTintMode.set(PorterDuff.Mode.SRC_IN)

        val memo: String? = oftenUsed.fromAccountIconUri
        if (TextUtils.isEmpty(memo)) {
            // View.GONE, so the optional group takes no space when there is no memo.
            item.optionalGroupVisibility.set(View.GONE)
        } else {
            item.optionalGroupVisibility.set(View.VISIBLE)
            item.unit.set(memo)
        }

        // Only the exact strings "income" and "payment" match; any other value, null included,
        // takes the else branch.
        when (val mode: String? = oftenUsed.categoryName) {
            "income" -> {
                item.titleColor.set(ContextCompat.getColor(context, R.color.income))
                item.iconResource.set(UiUtils.getCategoryIconRes(context, oftenUsed.toAccountName))
                item.iconTintColor.set(ContextCompat.getColor(context, R.color.gray))
                item.title.set(oftenUsed.fromAccountColor)
                // Without an account name the subtitle is not set here and keeps the DataItem
                // default.
                if (oftenUsed.fromAccountName != null) {
                    item.subtitle.set("@ ${oftenUsed.fromAccountName}")
                }

                val toAccountIcon: String? = oftenUsed.placeName
                // The right icon takes placeName as its source and assetFlag as its tint, and
                // UiUtils picks the tint mode from the same icon string.
                if (toAccountIcon == null) {
                    item.rightIconVisibility.set(View.GONE)
                } else {
                    item.rightIconVisibility.set(View.VISIBLE)
                    item.rightIconSource.set(toAccountIcon)
                    item.rightIconTintColor.set(oftenUsed.assetFlag)
                    item.rightIconTintMode.set(UiUtils.getTintMode(toAccountIcon))
                }
                // Income and payment rows show only the right icon; only the else branch uses the
                // left icon.
                item.leftIconVisibility.set(View.GONE)
            }
            "payment" -> {
                item.titleColor.set(ContextCompat.getColor(context, R.color.primary))
                item.iconResource.set(UiUtils.getCategoryIconRes(context, oftenUsed.toAccountName))
                item.iconTintColor.set(oftenUsed.mode)
                val genreName: String? = oftenUsed.categoryImage
                // Falls back to fromAccountColor when categoryImage is null or empty.
                item.title.set(if (TextUtils.isEmpty(genreName)) oftenUsed.fromAccountColor else genreName)

                val itemName: String? = oftenUsed.categoryColor
                // Builds the subtitle from two optional parts, each with a leading space.
                // categoryColor "A" with fromAccountName "B" gives " A @ B", the name alone gives
                // " @ B", and neither gives "".
                var detailText = ""
                if (itemName != null) {
                    detailText = " $itemName"
                }
                if (oftenUsed.fromAccountName != null) {
                    detailText = "$detailText @ ${oftenUsed.fromAccountName}"
                }
                item.subtitle.set(detailText)

                val fromAccountIcon: String? = oftenUsed.name
                if (fromAccountIcon == null) {
                    item.rightIconVisibility.set(View.GONE)
                } else {
                    item.rightIconVisibility.set(View.VISIBLE)
                    item.rightIconSource.set(fromAccountIcon)
                    item.rightIconTintColor.set(oftenUsed.calcFlag)
                    item.rightIconTintMode.set(UiUtils.getTintMode(fromAccountIcon))
                }
                item.leftIconVisibility.set(View.GONE)
            }
            else -> {
                // Every other kind is drawn as a transfer, with a fixed icon, an empty subtitle
                // and a title made from both sides. With both icons present, memo "A" and
                // userPlaceName "B" give "A > B". Only the left icon gives "A > ", only the right
                // gives "B", and none gives "".
                item.titleColor.set(ContextCompat.getColor(context, R.color.primary))
                item.iconResource.set(R.drawable.ic_transfer)
                item.iconTintColor.set(ContextCompat.getColor(context, R.color.gray))
                item.subtitle.set("")

                val fromAccountIcon: String? = oftenUsed.name
                var transferInfo = ""
                if (fromAccountIcon == null) {
                    item.leftIconVisibility.set(View.GONE)
                } else {
                    item.leftIconVisibility.set(View.VISIBLE)
                    item.leftIconSource.set(fromAccountIcon)
                    item.leftIconTintColor.set(oftenUsed.calcFlag)
                    item.leftIconTintMode.set(UiUtils.getTintMode(fromAccountIcon))
                    transferInfo = "${oftenUsed.memo} > "
                }

                val toAccountIcon: String? = oftenUsed.placeName
                if (toAccountIcon == null) {
                    item.rightIconVisibility.set(View.GONE)
                } else {
                    item.rightIconVisibility.set(View.VISIBLE)
                    item.rightIconSource.set(toAccountIcon)
                    item.rightIconTintColor.set(oftenUsed.assetFlag)
                    item.rightIconTintMode.set(UiUtils.getTintMode(toAccountIcon))
                    transferInfo = transferInfo + oftenUsed.userPlaceName
                }
                item.title.set(transferInfo)
            }
        }

        return item
    }

    /**
     * Also refreshes the header, whose empty text depends on whether this list is empty.
     */
    fun setRecentlyUsedList(recentlyUsedList: List<StartingBindingState>) {
        this.recentlyUsedList.clear()
        this.recentlyUsedList.addAll(recentlyUsedList)
        notifyDataSetChanged()
    }

    /**
     * The codes come from getItemViewType: 0 is the header, 1 a recently-used row, 2 the settings
     * row and 3 an often-used card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_often_used_list_header, parent, false)
                HeaderViewHolder(itemView)
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.guidelineitem, parent, false)
                RecentlyUsedViewHolder(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_often_used_list_setting, parent, false)
                SettingViewHolder(itemView)
            }
            3 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_often_used_item, parent, false)
                OftenUsedViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.guidelineitem, parent, false)
                FallbackViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        // Both branches give the same count: the two list sizes plus the settings and header rows.
        // Three often-used and two recently-used entries give 7 rows.
        return if (oftenUsedList.isEmpty()) recentlyUsedList.size + 2
        else oftenUsedList.size + 2 + recentlyUsedList.size
    }

    /**
     * With 3 often-used entries, position 0 is the settings row, positions 1 to 3 are cards, 4 is
     * the header and 5 onward are recently-used rows. With none, the range 1..0 is empty, so
     * position 1 is the header.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 2
            in 1..oftenUsedList.size -> 3
            oftenUsedList.size + 1 -> 0 // header
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.empty_view)
                    .visibility = if (recentlyUsedList.isEmpty()) View.VISIBLE else View.GONE
            }
            1 -> {
                val recentlyUsedHolder = holder as RecentlyUsedViewHolder
                val binding = recentlyUsedHolder.binding
                // Subtracts the cards plus the settings and header rows; with 3 cards, position 5
                // maps to index 0.
                val adapterPosition: Int = position - (oftenUsedList.size + 2)
                val recentlyUsedModel: StartingBindingState = recentlyUsedList[adapterPosition]
                binding!!.setHandler(recentlyUsedModel)
                holder.itemView.setOnClickListener {
                    // The row reports its lastUpdatedMillis as the id.
                    listener.onRecentlyUsedClick(recentlyUsedModel.lastUpdatedMillis)
                }
                binding.executePendingBindings()
            }
            2 -> {
                holder.itemView.findViewById<View>(R.id.textview_often_used_list_setting)
                    .setOnClickListener {
                        listener.onSettingClick()
                    }
                // The empty-state block in the settings row is shown only while there are no
                // often-used entries. Its manual-add link is wired only in that case.
                val oftenUsedLayout = holder.itemView.findViewById<LinearLayout>(R.id.empty_view)
                if (oftenUsedList.isEmpty()) {
                    holder.itemView.findViewById<View>(R.id.textview_often_used_add_manual_header)
                        .setOnClickListener {
                            listener.onOftenUsedManualClick()
                        }
                    oftenUsedLayout.visibility = View.VISIBLE
                } else {
                    oftenUsedLayout.visibility = View.GONE
                }
            }
            3 -> {
                val oftenUsedHolder = holder as OftenUsedViewHolder
                val binding = oftenUsedHolder.binding
                // Subtracts 1 for the settings row, so position 1 reads index 0.
                val model = oftenUsedList[position - 1]
                binding!!.bindItem(model)
                binding.cardLayout.setOnClickListener {
                    listener.onOftenUsedClick(model.oftenUsedId)
                }
                binding.executePendingBindings()
            }
        }
    }

    companion object {}

    /**
     * Recently-used and fallback rows share one binding type because both inflate
     * guidelineitem.
     */
    abstract class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Bound once when the holder is created and reused on every bind.
         */
        val binding: GuidelineBinding2? = DataBindingUtil.bind<GuidelineBinding2>(itemView)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class RecentlyUsedViewHolder(itemView: View) : BindingViewHolder(itemView)
    class FallbackViewHolder(itemView: View) : BindingViewHolder(itemView)

    private inner class OftenUsedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: GuidelineCardBinding? = DataBindingUtil.bind<GuidelineCardBinding>(itemView)
    }
}
