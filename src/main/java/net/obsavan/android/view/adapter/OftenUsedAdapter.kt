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

/**
 * Rows run in a fixed order: the setting row at 0, one row per often-used entry, a header, then
 * the recently-used entries. getItemCount, getItemViewType and onBindViewHolder all depend on this
 * order.
 */
class OftenUsedAdapter(mContext: Context, mListener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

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
     * Rebuilds every display item from scratch and redraws all rows. Row positions shift with the
     * list size, so a full refresh keeps every row in step.
     */
    fun setOftenUsedList(oftenUsedList: MutableList<OftenUsed>) {
        this.oftenUsedList.clear()
        this.oftenUsedList.addAll(oftenUsedList.map { oftenUsed ->
            buildOftenUsedItem(oftenUsed, context)
        })
        notifyDataSetChanged()
    }

    /**
     * Turns an entry into ready-to-bind display state. "income" and "payment" get category
     * styling; any other mode, including null, is drawn as a transfer between accounts.
     */
    private fun buildOftenUsedItem(oftenUsed: OftenUsed, context: Context): DataItem {
        val item = DataItem()

        item.oftenUsedId = oftenUsed.oftenUsedId
        val currencyFormatter = CurrencyFormatter.getInstance(context)
        // Goes through a string and parseDefaultScaled so the stored amount is scaled the way the
        // formatter expects before the symbol is added.
        item.amountText.set(currencyFormatter.formatWithSymbol(
            currencyFormatter.parseDefaultScaled(oftenUsed.amount.toString())
        ))
        item.iconTint.set(ContextCompat.getColor(context, R.color.gray))
        item.tintMode.set(PorterDuff.Mode.SRC_IN)

        val memo: String? = oftenUsed.comment
        if (TextUtils.isEmpty(memo)) {
            // 8 is the View.GONE value, so the optional group takes no space when there is no
            // memo.
            item.optionalGroupVisibility.set(8)
        } else {
            item.optionalGroupVisibility.set(View.VISIBLE)
            item.memoText.set(memo)
        }

        when (val mode: String? = oftenUsed.mode) {
            "income" -> {
                item.leadingIconTint.set(ContextCompat.getColor(context, R.color.income))
                item.iconRes.set(UiUtils.getCategoryIconRes(context, oftenUsed.categoryImage))
                item.mainTint.set(ContextCompat.getColor(context, R.color.gray))
                item.titleText.set(oftenUsed.categoryName)
                if (oftenUsed.placeName != null) {
                    item.detailText.set("@ ${oftenUsed.placeName}")
                }

                val toAccountIcon: String? = oftenUsed.toAccountIcon
                if (toAccountIcon == null) {
                    item.thirdGroupVisibility.set(8)
                } else {
                    item.thirdGroupVisibility.set(View.VISIBLE)
                    item.thirdGroupIcon.set(toAccountIcon)
                    item.thirdGroupColor.set(oftenUsed.toAccountColor)
                    item.thirdGroupTintMode.set(UiUtils.getTintMode(toAccountIcon))
                }
                item.secondGroupVisibility.set(8)
            }
            "payment" -> {
                item.leadingIconTint.set(ContextCompat.getColor(context, R.color.primary))
                item.iconRes.set(UiUtils.getCategoryIconRes(context, oftenUsed.categoryImage))
                item.mainTint.set(oftenUsed.categoryColor)
                val genreName: String? = oftenUsed.genreName
                item.titleText.set(if (TextUtils.isEmpty(genreName)) oftenUsed.categoryName else genreName)

                val itemName: String? = oftenUsed.itemName
                // detailText ends up as " item @ place", " item", " @ place" or an empty string,
                // depending on which parts are present.
                var name2 = ""
                if (itemName != null) {
                    name2 = " $itemName"
                }
                if (oftenUsed.placeName != null) {
                    name2 = "$name2 @ ${oftenUsed.placeName}"
                }
                item.detailText.set(name2)

                val fromAccountIcon: String? = oftenUsed.fromAccountIcon
                if (fromAccountIcon == null) {
                    item.thirdGroupVisibility.set(8)
                } else {
                    item.thirdGroupVisibility.set(View.VISIBLE)
                    item.thirdGroupIcon.set(fromAccountIcon)
                    item.thirdGroupColor.set(oftenUsed.fromAccountColor)
                    item.thirdGroupTintMode.set(UiUtils.getTintMode(fromAccountIcon))
                }
                item.secondGroupVisibility.set(8)
            }
            else -> {
                item.leadingIconTint.set(ContextCompat.getColor(context, R.color.primary))
                item.iconRes.set(R.drawable.ic_transfer)
                item.mainTint.set(ContextCompat.getColor(context, R.color.gray))
                // Transfers show their account route in the title, so the detail line stays empty.
                item.detailText.set("")

                val fromAccountIcon: String? = oftenUsed.fromAccountIcon
                var transferInfo = ""
                if (fromAccountIcon == null) {
                    item.secondGroupVisibility.set(8)
                } else {
                    item.secondGroupVisibility.set(View.VISIBLE)
                    item.secondGroupIcon.set(fromAccountIcon)
                    item.secondGroupColor.set(oftenUsed.fromAccountColor)
                    item.secondGroupTintMode.set(UiUtils.getTintMode(fromAccountIcon))
                    transferInfo = "${oftenUsed.fromAccountName} > "
                }

                val toAccountIcon: String? = oftenUsed.toAccountIcon
                if (toAccountIcon == null) {
                    item.thirdGroupVisibility.set(8)
                } else {
                    item.thirdGroupVisibility.set(View.VISIBLE)
                    item.thirdGroupIcon.set(toAccountIcon)
                    item.thirdGroupColor.set(oftenUsed.toAccountColor)
                    item.thirdGroupTintMode.set(UiUtils.getTintMode(toAccountIcon))
                    // The title reads "from > to". If there is no from-account icon, it holds only
                    // the to-account name.
                    transferInfo = transferInfo + oftenUsed.toAccountName
                }
                item.titleText.set(transferInfo)
            }
        }

        return item
    }

    fun setRecentlyUsedList(recentlyUsedList: MutableList<StartingBindingState>) {
        this.recentlyUsedList.clear()
        this.recentlyUsedList.addAll(recentlyUsedList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_often_used_list_header, parent, false)
                HeaderViewHolder(itemView)
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_starting_binding_item, parent, false)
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
                    .inflate(R.layout.list_starting_binding_item, parent, false)
                FallbackViewHolder(itemView)
            }
        }
    }

    /**
     * The setting row and the header are always present, so an adapter with both lists empty still
     * shows 2 rows. Both branches give the same total.
     */
    override fun getItemCount(): Int {
        return if (oftenUsedList.isEmpty()) recentlyUsedList.size + 2
        else oftenUsedList.size + 2 + recentlyUsedList.size
    }

    /**
     * With 3 often-used items, position 0 is type 2, positions 1..3 are type 3, position 4 is the
     * header (type 0), and 5 onward are type 1. With an empty list, 1..0 is an empty range, so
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
                // The header's empty message shows only while there are no recently-used entries.
                holder.itemView.findViewById<TextView>(R.id.empty_view)
                    .visibility = if (recentlyUsedList.isEmpty()) View.VISIBLE else View.GONE
            }
            1 -> {
                val recentlyUsedHolder = holder as RecentlyUsedViewHolder
                val binding = recentlyUsedHolder.binding
                // Recently-used rows begin after the setting row, the often-used rows and the
                // header. With 3 often-used items, position 5 maps to index 0.
                val adapterPosition: Int = position - (oftenUsedList.size + 2)
                val recentlyUsedModel: StartingBindingState = recentlyUsedList[adapterPosition]
                // The binding may be null if the inflated layout is not a data-binding layout. The
                // !! turns that into a crash here.
                binding!!.setRecentlyUsed(recentlyUsedModel)
                holder.itemView.setOnClickListener {
                    listener.onRecentlyUsedClick(recentlyUsedModel.id)
                }
                binding.executePendingBindings()
            }
            2 -> {
                holder.itemView.findViewById<View>(R.id.textview_often_used_list_setting)
                    .setOnClickListener {
                        listener.onSettingClick()
                    }
                val oftenUsedLayout = holder.itemView.findViewById<LinearLayout>(R.id.empty_view)
                // The manual-add link gets its listener only while the often-used list is empty,
                // the same time its container is visible.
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
                val binding2 = oftenUsedHolder.binding
                // Subtracts the setting row at position 0, so position 1 maps to index 0.
                val model = oftenUsedList[position - 1]
                binding2!!.setOftenUsed(model)
                binding2.linearLayoutContainerCardContent.setOnClickListener {
                    listener.onOftenUsedClick(model.oftenUsedId)
                }
                binding2.executePendingBindings()
            }
        }
    }

    companion object

    /**
     * Recently-used and fallback rows share one binding type because both inflate
     * list_starting_binding_item.
     */
    abstract class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
