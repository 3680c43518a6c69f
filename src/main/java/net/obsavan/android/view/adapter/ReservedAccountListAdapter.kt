/*
 * Shows a list of online accounts by their official website name. setAccounts fills the adapter's
 * own list, and a tap on a row's search layout passes that account's website id to the listener.
 * getAccountName looks a name up by website id in the current list.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.RelativeBaseBinding
import app.res.ResourceIdsPrimary
import net.obsavan.android.data.model.OnlineAccountModel
import java.util.ArrayList

class ReservedAccountListAdapter(
    private val context: Context,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<ReservedAccountListAdapter.ReservedAccountViewHolder>() {
    private val accounts: MutableList<OnlineAccountModel> = ArrayList<OnlineAccountModel>()

    /**
     * Copies the list into the adapter's own list and redraws every row.
     */
    fun setAccounts(list: MutableList<OnlineAccountModel>) {
        this.accounts.clear()
        this.accounts.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return accounts.size
    }

    /**
     * Scans the list linearly and returns the first match. It returns "" when no account matches
     * or when the match has no official website.
     */
    fun getAccountName(websiteId: Int): String {
        for (account in accounts) {
            if (account.websiteId == websiteId) {
                return account.officialWebsite?.name ?: ""
            }
        }
        return ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservedAccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(ResourceIdsPrimary.itemReservedAccount, parent, false)
        return ReservedAccountViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReservedAccountViewHolder, position: Int) {
        val account = accounts[position]
        holder.binding.textTitle.setText(account.officialWebsite?.name)
        // The listener receives the website id rather than the position, so it does not need to
        // read the list back.
        holder.binding.layoutSearch.setOnClickListener { v: View? ->
            listener.onItemClick(
                account.websiteId
            )
        }
    }

    interface OnItemClickListener {
        fun onItemClick(websiteId: Int)
    }

    class ReservedAccountViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * DataBindingUtil.bind returns null if the view is not a data-binding layout, and the !!
         * then throws when the holder is created.
         */
        val binding: RelativeBaseBinding
                = DataBindingUtil.bind<RelativeBaseBinding>(view)!!
    }
}
