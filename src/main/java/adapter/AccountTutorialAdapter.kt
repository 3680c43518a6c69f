package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import net.obsavan.android.R
import net.obsavan.android.data.model.AccountTutorialModel

/** The account tutorial's accounts as tick boxes; each tick is reported to the listener by position. */
class AccountTutorialAdapter(
    private val listener: Listener,
    private val items: List<Item>,
) : RecyclerView.Adapter<AccountTutorialAdapter.ViewHolder>() {

    interface Listener {
        fun onItemCheckedChanged(check: Boolean, item: Int)
    }

    /** One account offered, and whether the user ticked it. */
    data class Item(val account: AccountTutorialModel.Account, val isChecked: Boolean)

    class ViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_account_tutorial, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = item.account.label
        holder.checkBox.isChecked = item.isChecked
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            listener.onItemCheckedChanged(checked, holder.bindingAdapterPosition)
        }
    }
}
