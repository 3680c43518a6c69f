package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import net.obsavan.android.R
import net.obsavan.android.data.model.AccountTutorialModel

/**
 * The accounts chosen in the tutorial, one of which the user picks to connect first: picking one
 * unpicks the others, and the new list goes to the listener.
 */
class AccountConfirmAdapter(
    private val listener: Listener,
    private var items: List<Item>,
) : RecyclerView.Adapter<AccountConfirmAdapter.ViewHolder>() {

    interface Listener {
        fun onAccountListChanged(accountListData: List<Item>)
        fun onItemClicked(position: Long)
    }

    /** One chosen account, and whether it is the one picked. */
    data class Item(val account: AccountTutorialModel.Account, val isChecked: Boolean)

    class ViewHolder(val radioButton: RadioButton) : RecyclerView.ViewHolder(radioButton)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_account_confirm, parent, false) as RadioButton)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.radioButton.text = item.account.label
        holder.radioButton.isChecked = item.isChecked
        holder.radioButton.setOnClickListener {
            val picked = holder.bindingAdapterPosition
            items = items.mapIndexed { index, it -> it.copy(isChecked = index == picked) }
            notifyDataSetChanged()
            listener.onItemClicked(picked.toLong())
            listener.onAccountListChanged(items)
        }
    }
}
