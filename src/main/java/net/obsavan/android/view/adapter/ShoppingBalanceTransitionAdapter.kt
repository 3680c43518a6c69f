/*
 * Shows balance-transition rows, each with a year-month date and a currency amount. setItems
 * copies the given list and triggers a full rebind. onCreateViewHolder inflates one row layout.
 * onBindViewHolder fills the row through ShoppingBalanceViewHolder.bind and attaches a click
 * handler that passes the row's item to the listener.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import net.obsavan.android.R
import org.joda.time.DateTime

class ShoppingBalanceTransitionAdapter(
        private val context: Context,
        private val listener: OnShoppingBalanceTransitionAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * DateTime.parse must accept the date string, and the amount is shown as currency. startDate
     * and endDate are not read in this file.
     */
    class ShoppingBalanceTransition(
            val date: String,
            val amount: Long,
            val startDate: DateTime,
            val endDate: DateTime
    )

    private var items: List<ShoppingBalanceTransition> = ArrayList()

    /**
     * Both fields are set from the constructor in init, so itemContext is non-null when
     * onBindViewHolder applies !! to it.
     */
    private var itemContext: Context? = null
    private var clickListener: OnShoppingBalanceTransitionAdapterListener? = null

    init {
        itemContext = context
        this.clickListener = listener
    }

    /**
     * 残高推移のモデル一覧を更新する
     */
    fun setItems(dataList: List<ShoppingBalanceTransition>) {
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // setItems is called again.
        this.items = dataList.toMutableList()
        notifyDataSetChanged()
    }

    interface OnShoppingBalanceTransitionAdapterListener {

        /** アイテムクリックイベント */
        fun onItemClick(data: ShoppingBalanceTransition?)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ShoppingBalanceViewHolder).bind(itemContext!!, items, position)
        // The handler is replaced on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener { v ->
            clickListener?.onItemClick(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.shop_config_balance_transition_item, parent, false)
        return ShoppingBalanceViewHolder(itemView)
    }

    class ShoppingBalanceViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var dateView: TextView = itemView.findViewById<View>(R.id.shop_config_balance_transition_date) as TextView
        private var amountView: TextView = itemView.findViewById<View>(R.id.shop_config_balance_transition_amount) as TextView

        /**
         * アイテムUIを推移に基づき更新する
         */
        fun bind(context: Context, list: List<ShoppingBalanceTransition?>?, position: Int) {
            if (list != null) {
                val item: ShoppingBalanceTransition? = list[position]
                if (item != null) {
                    // Throws if the string is not in a form DateTime.parse accepts. The display
                    // pattern comes from the format_year_month2 resource.
                    val parsedDate: DateTime = DateTime.parse(item.date)
                    dateView.text = parsedDate.toString(context.getString(R.string.format_year_month2))
                    // The Long amount is converted to Double before it is formatted with the
                    // currency symbol.
                    amountView.text = CurrencyFormatter.getInstance(context).formatWithSymbolScaled(item.amount.toDouble())
                }
            }
        }
    }
}
