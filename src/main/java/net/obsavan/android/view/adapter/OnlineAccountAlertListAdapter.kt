/*
 * Shows AlertItem entries that each carry their own row kind, so the caller decides where header
 * rows go. getItemViewType reads that kind and onCreateViewHolder inflates a title row or an
 * account row for it. onBindViewHolder fills account rows with the account's icon, name and alert
 * limits. Clicks on account rows go to an optional listener that can be set or cleared at any
 * time.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemBinding3
import app.binding.TitleBinding
import res.R
import alert.ImageLoader
import net.obsavan.android.data.model.AccountModel

class OnlineAccountAlertListAdapter(private val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnOnlineAccountAlertClickListener {
        fun onOnlineAccountAlertClick(onlineAccount: AccountModel)
    }

    enum class ViewType(val num: Int) {
        VIEW_TYPE_HEADER(0),
        VIEW_TYPE_ACCOUNT_ITEM(1),
    }

    /**
     * Header items leave onlineAccount null; account rows carry the account they show.
     */
    data class AlertItem(
        val onlineAccount: AccountModel? = null,
        val viewType: ViewType
    )

    private var alertList: List<AlertItem> = listOf()
    private var alertClickListener: OnOnlineAccountAlertClickListener? = null

    /**
     * Only swaps the reference and makes no notify call, so the caller must tell the adapter that
     * the data changed.
     */
    fun setAccountAlertList(accountAlertList: List<AlertItem>) {
        this.alertList = accountAlertList
    }

    fun setAlertClickListener(alertClickListener: OnOnlineAccountAlertClickListener) {
        this.alertClickListener = alertClickListener
    }

    fun clearAlertClickListener() {
        this.alertClickListener = null
    }

    override fun getItemCount(): Int {
        return alertList.size
    }

    override fun getItemViewType(position: Int): Int {
        return alertList[position].viewType.num
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any code other than the header's gets an account row.
        return if (viewType == ViewType.VIEW_TYPE_HEADER.num) {
            val binding = TitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HeaderViewHolder(binding)
        } else if (viewType == ViewType.VIEW_TYPE_ACCOUNT_ITEM.num) {
            val binding = ListItemBinding3.inflate(LayoutInflater.from(parent.context), parent, false)
            AccountItemViewHolder(binding)
        } else {
            val binding = ListItemBinding3.inflate(LayoutInflater.from(parent.context), parent, false)
            AccountItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val onlineAccount = alertList[position].onlineAccount
        // Items whose onlineAccount is null, such as headers, skip binding entirely.
        onlineAccount?.let { account ->
            val viewType = holder.itemViewType
            if (viewType == ViewType.VIEW_TYPE_HEADER.num) {
                // do nothing
            } else if (viewType == ViewType.VIEW_TYPE_ACCOUNT_ITEM.num) {
                val viewHolder = holder as AccountItemViewHolder
                // Logo
                ImageLoader.loadAccountIcon(context, account, viewHolder.binding.leadingIcon)
                // Title
                viewHolder.binding.titleText.text = account.name
                // A limit of 0 or less shows the off label. Take an alert that is on, group
                // "bank", overusingAlertValue 0 and decreasingBalanceAlertValue 5000: the subtitle
                // is the off label and the detail is the lower-limit string with 5000.
                if (account.isAlertOn) {
                    viewHolder.binding.subtitleText.text =
                            if (account.overusingAlertValue > 0)
                                context.getString(R.string.upper_limit, account.overusingAlertValue)
                            else
                                context.getString(R.string.label_warmimgoff)
                    // Only "bank" and "ec" accounts show a lower limit. For other accounts,
                    // INVISIBLE still reserves the detail text's space.
                    if (account.accountGroup == "bank" || account.accountGroup == "ec") {
                        viewHolder.binding.detailText.visibility = View.VISIBLE
                        viewHolder.binding.detailText.text =
                                if (account.decreasingBalanceAlertValue > 0)
                                    context.getString(R.string.lower_limit, account.decreasingBalanceAlertValue)
                                else
                                    context.getString(R.string.label_warmimgoff)
                    } else {
                        viewHolder.binding.detailText.visibility = View.INVISIBLE
                    }
                } else {
                    viewHolder.binding.subtitleText.text = context.getString(R.string.label_warmimgoff)
                    viewHolder.binding.detailText.visibility = View.INVISIBLE
                }
                // The listener is read on click, not on bind, so after clearAlertClickListener
                // clicks do nothing without a rebind.
                holder.itemView.setOnClickListener {
                    alertClickListener?.onOnlineAccountAlertClick(account)
                }
            }
        }
    }

    inner class HeaderViewHolder(private val binding: TitleBinding) : RecyclerView.ViewHolder(binding.root)

    inner class AccountItemViewHolder(val binding: ListItemBinding3) : RecyclerView.ViewHolder(binding.root)
}
