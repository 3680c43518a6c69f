/*
 * Turns hidden accounts, securities and point balances into a grouped list, with one card for each
 * online account that owns hidden children and one final card for every manual account.
 * updateAccounts buckets the children by online account id, gives each security a cycled tint
 * colour, and fills the shared `items` list and the `childItemsByAccountId` lookup. The binding
 * methods then read that lookup for card titles. They inflate one child row for each model into
 * the card's LinearLayout, and that container is emptied first because recycled holders keep their
 * old rows. Row clicks, and clicks on the card icon, go to the OnItemClickListener.
 */
package net.obsavan.android.view.adapter

import alert.ImageLoader
import android.content.Context
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.res.AppResourceIds.DrawableIds
import app.res.AppResourceIds.LayoutIds
import app.res.AppResourceIds.ResourceIds
import app.res.AppResourceIds.ResourceIdsPrimary
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.view.RoundImageView

class HiddenAccountListAdapter(
    private val context: Context,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Appends one row for each hidden account to the card, after any rows already there.
     * `rowOffset` turns the local index into the card-wide position, so the divider is hidden only
     * when this row is the card's overall last row.
     */
    private fun addAccountRows(
        viewHolder: OnlineAccountViewHolder,
        items: ArrayList<AccountModel>,
        rowOffset: Int,
        listLastItemIndex: Int
    ) {
        // Rows are inflated with attachToRoot false and then added by addView, so each row keeps
        // the container's layout params and is placed explicitly at the end.
        for (item in items) {
            val row =
                LayoutInflater.from(viewHolder.childContainer.context)
                    .inflate(
                        ResourceIdsPrimary.item_hidden_online_child,
                        viewHolder.childContainer,
                        false
                    )
            val title = row.findViewById<TextView>(ResourceIds.account_name)
            val accountImage = row.findViewById<RoundImageView>(ResourceIds.account_icon)
            val premiumMark = row.findViewById<View>(ResourceIds.premium_mark)
            premiumMark.isVisible = item.isPremium

            title.text = item.name
            ImageLoader.loadAccountIcon(context, item, accountImage)
            viewHolder.childContainer.addView(row, viewHolder.childContainer.childCount)
            row.setOnClickListener { listener.onClickOnlineAccount(item) }

            val divider = row.findViewById<View>(ResourceIds.divider)
            divider.isGone = items.indexOf(item) + rowOffset == listLastItemIndex
        }
    }

    /**
     * Does the same as addAccountRows for securities, but tints a shared default security image
     * with the colour that updateAccounts gave the item.
     */
    private fun addSecurityRows(
        viewHolder: OnlineAccountViewHolder,
        items: ArrayList<SecurityModel>,
        rowOffset: Int,
        listLastItemIndex: Int
    ) {
        for (item in items) {
            val row =
                LayoutInflater.from(viewHolder.childContainer.context)
                    .inflate(
                        ResourceIdsPrimary.item_hidden_online_child,
                        viewHolder.childContainer,
                        false
                    )
            val title = row.findViewById<TextView>(ResourceIds.account_name)
            val accountImage = row.findViewById<RoundImageView>(ResourceIds.account_icon)
            val premiumMark = row.findViewById<View>(ResourceIds.premium_mark)
            premiumMark.isVisible = item.isPremium

            title.text = item.websiteName
            ImageLoader.loadTintedImage(
                context,
                "https://assets.example/public/images/accounts/defaults/securities.png",
                item.iconColor,
                true,
                accountImage
            )
            viewHolder.childContainer.addView(row, viewHolder.childContainer.childCount)
            row.setOnClickListener { listener.onClickSecurity(item) }

            val divider = row.findViewById<View>(ResourceIds.divider)
            divider.isGone = items.indexOf(item) + rowOffset == listLastItemIndex
        }
    }

    /**
     * Does the same as addAccountRows for point balances, all tinted with the single default icon
     * colour instead of a cycled one.
     */
    private fun addPointRows(
        viewHolder: OnlineAccountViewHolder,
        items: ArrayList<PointBalanceModel>,
        rowOffset: Int,
        listLastItemIndex: Int
    ) {
        for (item in items) {
            val row =
                LayoutInflater.from(viewHolder.childContainer.context)
                    .inflate(
                        ResourceIdsPrimary.item_hidden_online_child,
                        viewHolder.childContainer,
                        false
                    )
            val title = row.findViewById<TextView>(ResourceIds.account_name)
            val accountImage = row.findViewById<RoundImageView>(ResourceIds.account_icon)
            val premiumMark = row.findViewById<View>(ResourceIds.premium_mark)
            premiumMark.isVisible = item.isPremium

            title.text = item.name
            ImageLoader.loadTintedImage(
                context,
                "https://assets.example/public/images/accounts/defaults/point.png",
                ContextCompat.getColor(context, DrawableIds.default_icon_color),
                true,
                accountImage
            )
            viewHolder.childContainer.addView(row, viewHolder.childContainer.childCount)
            row.setOnClickListener { listener.onClickPoint(item) }

            val divider = row.findViewById<View>(ResourceIds.divider)
            divider.isGone = items.indexOf(item) + rowOffset == listLastItemIndex
        }
    }

    /**
     * Hierarchy:
     *  Each online account item in a list contains the child items.
     * the child items contain the list of account, security, and point items.
     */
    private val iconColors = ArrayList<Int>()
    /**
     * Counts up through one updateAccounts call so that consecutive securities take consecutive
     * palette entries; it is reset to 0 at the start of each call.
     */
    private var colorIndex = 0
    /**
     * Maps each online account id to its model. updateAccounts fills it and bindOnlineAccount
     * reads it for the card title and the settings click. updateManualAccounts leaves it
     * untouched.
     */
    private val childItemsByAccountId = LongSparseArray<OnlineAccountModel>()
    private val items = mutableListOf<HiddenAccountListItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Type 0 is an online-account card and type 1 is the manual-accounts card; onCreateViewHolder
     * and onBindViewHolder depend on the same two numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].state) {
            ItemState.Online -> 0
            ItemState.Manual -> 1
        }
    }

    /**
     * Casts the holder by view type. Because onCreateViewHolder builds the holder from the same
     * type, the cast matches unless `items` changes without a notify.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (getItemViewType(position)) {
            0 -> {
                val onlineAccountViewHolder = holder as OnlineAccountViewHolder
                item.onlineAccountModel?.let {
                    bindOnlineAccount(onlineAccountViewHolder, it)
                }
            }

            1 -> {
                val manualAccountViewHolder = holder as ManualAccountViewHolder
                item.manualAccounts?.let {
                    bindManualAccounts(manualAccountViewHolder, it)
                }
            }
        }
    }

    /**
     * Any view type other than 0 gets the manual layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(ResourceIdsPrimary.item_hidden_online_account, parent, false)
                OnlineAccountViewHolder(
                    view
                )
            }

            else -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(ResourceIdsPrimary.item_hidden_manual_account, parent, false)
                ManualAccountViewHolder(
                    view
                )
            }
        }
    }

    /**
     * Rebuilds the whole list. It puts online-account cards first, in the order of
     * `onlineAccounts`, and adds one manual card at the end only if some hidden account is not
     * online.
     */
    fun updateAccounts(
        onlineAccounts: List<OnlineAccountModel>,
        hiddenAccounts: List<AccountModel>,
        hiddenSecurities: List<SecurityModel>,
        hiddenPoints: List<PointBalanceModel>
    ) {
        items.clear()
        childItemsByAccountId.clear()
        onlineAccounts.forEach {
            childItemsByAccountId.put(it.id, it)
        }

        // Buckets children by online account id. A lookup that misses returns a new empty
        // OnlineChildItems as its default, and that default is only stored by the `put` that
        // follows, so the put must stay.
        val childItems = LongSparseArray<OnlineChildItems>()
        hiddenAccounts.forEach {
            if (it.isOnlineAccount) {
                val items = childItems[it.onlineAccountId.toLong(), OnlineChildItems()]
                items.accountItems.add(it)
                childItems.put(it.onlineAccountId.toLong(), items)
            }
        }
        colorIndex = 0
        // The palette is reloaded on each call, so colours follow the current resources and the
        // list never grows across calls.
        loadIconColors()
        hiddenSecurities.forEach {
            // The colour index wraps with modulo. With a palette of 5, the sixth security gets
            // index 5 % 5 = 0, which is the default colour again.
            it.iconColor = iconColors[colorIndex++ % iconColors.size]
            val items = childItems[it.onlineAccountId, OnlineChildItems()]
            items.securityItems.add(it)
            childItems.put(it.onlineAccountId, items)
        }
        hiddenPoints.forEach {
            val items = childItems[it.onlineAccountId, OnlineChildItems()]
            items.pointItems.add(it)
            childItems.put(it.onlineAccountId, items)
        }

        // An online account with no hidden children gets no card. Children whose online account id
        // is not in `onlineAccounts` are grouped but never shown.
        onlineAccounts.forEach { onlineAccountModel ->
            val childItem = childItems[onlineAccountModel.id] ?: return@forEach
            // Each card holds a one-entry array keyed by its account id; bindOnlineAccount reads
            // that id back with keyAt(0).
            val tmpLongSparseArray = LongSparseArray<OnlineChildItems>()
            tmpLongSparseArray.append(onlineAccountModel.id, childItem)
            items.add(
                HiddenAccountListItem(
                    onlineAccountModel = tmpLongSparseArray,
                    state = ItemState.Online
                )
            )
        }

        val manualAccounts = mutableListOf<AccountModel>()
        hiddenAccounts.forEach { accounts ->
            if (!accounts.isOnlineAccount) {
                manualAccounts.add(accounts)
            }
        }

        if (manualAccounts.isNotEmpty()) {
            items.add(
                HiddenAccountListItem(
                    manualAccounts = manualAccounts,
                    state = ItemState.Manual
                )
            )
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the list with only the manual-accounts card, or with nothing if no manual accounts
     * are given, and drops every online card.
     */
    fun updateManualAccounts(hiddenAccounts: List<AccountModel>) {
        items.clear()

        val manualAccounts = mutableListOf<AccountModel>()
        hiddenAccounts.forEach { accounts ->
            if (!accounts.isOnlineAccount) {
                manualAccounts.add(accounts)
            }
        }

        if (manualAccounts.isNotEmpty()) {
            items.add(
                HiddenAccountListItem(
                    manualAccounts = manualAccounts,
                    state = ItemState.Manual
                )
            )
        }
        notifyDataSetChanged()
    }

    /**
     * Describes one card. Online cards fill `onlineAccountModel` and manual cards fill
     * `manualAccounts`, and `state` decides which field onBindViewHolder reads.
     */
    data class HiddenAccountListItem(
        val onlineAccountModel: LongSparseArray<OnlineChildItems>? = null,
        val manualAccounts: List<AccountModel>? = null,
        val state: ItemState
    )

    /**
     * Holds the hidden children of one online account, grouped by kind, in the order they arrived.
     */
    data class OnlineChildItems(
        val accountItems: ArrayList<AccountModel> = arrayListOf(),
        val securityItems: ArrayList<SecurityModel> = arrayListOf(),
        val pointItems: ArrayList<PointBalanceModel> = arrayListOf()
    )

    enum class ItemState {
        Online,
        Manual
    }

    /**
     * Receives row and card clicks. Online-account, security and point clicks come from rows
     * inside an online card, and the settings click comes from that card's icon.
     */
    interface OnItemClickListener {
        fun onClickOnlineAccount(accountModel: AccountModel)
        fun onClickPoint(pointBalanceModel: PointBalanceModel)
        fun onClickSecurity(securityModel: SecurityModel)
        fun onClickManualAccount(accountModel: AccountModel)
        fun onClickOnlineAccountSetting(onlineAccountModel: OnlineAccountModel)
    }

    private fun bindOnlineAccount(
        viewHolder: OnlineAccountViewHolder,
        items: LongSparseArray<OnlineChildItems>
    ) {
        // The card's array holds one entry, so index 0 gives its online account id.
        val targetAccountId = items.keyAt(0)
        val accountModel = childItemsByAccountId[targetAccountId]
        viewHolder.nameView.text = accountModel?.officialWebsite?.name
        // The click does nothing if the id has no entry in the lookup, which can happen after
        // updateManualAccounts.
        viewHolder.iconView.setOnClickListener {
            accountModel?.let { listener.onClickOnlineAccountSetting(it) }
        }

        // A recycled holder still holds the previous card's rows, and without this removal new
        // rows would pile up after them.
        viewHolder.childContainer.removeAllViews()
        val accountItems = items[targetAccountId].accountItems
        val securityItems = items[targetAccountId].securityItems
        val pointItems = items[targetAccountId].pointItems

        // The rows run accounts first, then securities, then points, numbered across the whole
        // card. For example, 2 accounts, 1 security and 3 points give a last index of 5.
        val rowLastItemIndex = accountItems.size + securityItems.size + pointItems.size - 1

        addAccountRows(
            viewHolder,
            accountItems,
            0,
            rowLastItemIndex
        )
        // The security offset is the account count, which is 0 when there are no accounts, in
        // either branch.
        addSecurityRows(
            viewHolder,
            securityItems,
            if (accountItems.isEmpty()) {
                0
            } else {
                accountItems.size
            },
            rowLastItemIndex
        )
        // The point offset is the number of accounts plus securities. With 2 accounts and 1
        // security it is 3, so the third point row gets 2 + 3 = 5 and loses its divider.
        addPointRows(
            viewHolder,
            pointItems,
            if (accountItems.isEmpty()) {
                0
            } else {
                accountItems.size
            } + if (securityItems.isEmpty()) {
                0
            } else {
                securityItems.size
            },
            rowLastItemIndex
        )
    }

    /**
     * Rebuilds the manual card from scratch with one row for each account, and hides the divider
     * only on the last row.
     */
    private fun bindManualAccounts(
        viewHolder: ManualAccountViewHolder,
        items: List<AccountModel>
    ) {
        viewHolder.container.removeAllViews()
        items.forEach {
            val row =
                LayoutInflater.from(viewHolder.container.context)
                    .inflate(
                        ResourceIdsPrimary.item_manual_account_row,
                        viewHolder.container,
                        false
                    )
            val textView = row.findViewById<TextView>(ResourceIds.account_name)
            val roundImageView = row.findViewById<RoundImageView>(ResourceIds.account_icon)
            textView.text = it.name
            ImageLoader.loadAccountIcon(context, it, roundImageView)
            viewHolder.container.addView(row)
            row.setOnClickListener { view ->
                listener.onClickManualAccount(it)
            }
            val divider = row.findViewById<View>(ResourceIds.manual_divider)
            divider.isGone = items.indexOf(it) == items.size - 1
        }
    }

    /**
     * Builds the security tint palette with the default icon colour at index 0, then the two
     * colour-array resources in order.
     */
    private fun loadIconColors() {
        iconColors.clear()
        iconColors.add(ContextCompat.getColor(context, DrawableIds.default_icon_color))
        iconColors.addAll(context.resources.getIntArray(LayoutIds.icon_colors).asIterable())
        iconColors.addAll(
            context.resources.getIntArray(LayoutIds.icon_colors_extra).asIterable()
        )
    }

    /**
     * Caches the views of an online-account card. `iconView` is the card-level icon that opens the
     * account's settings.
     */
    class OnlineAccountViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal val nameView: TextView =
            itemView.findViewById(ResourceIds.online_account_name)
        internal val childContainer: LinearLayout =
            itemView.findViewById(ResourceIds.child_container)
        internal val iconView: RoundImageView =
            itemView.findViewById(ResourceIds.account_icon)
    }

    /**
     * Caches the manual card's row container, which reuses the same child_container id as the
     * online card.
     */
    private class ManualAccountViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal val container: LinearLayout =
            itemView.findViewById(ResourceIds.child_container)
    }
}
