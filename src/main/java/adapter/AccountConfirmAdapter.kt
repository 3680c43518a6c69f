/*
 * Keeps its own copy of the rows and, on a tap, rebuilds that copy so only the tapped row is
 * checked, then redraws every row. After each tap it hands the new list to the listener first and
 * reports the tapped index second.
 */
package adapter

import alert.ImageLoader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.UiUtils
import net.obsavan.android.R
import net.obsavan.android.data.model.AccountTutorialModel

/** The accounts ticked in the tutorial's first step; a tap picks that one (and only that one). */
class AccountConfirmAdapter(
    private val listener: Listener,
    items: List<Item>,
) : RecyclerView.Adapter<AccountConfirmAdapter.ViewHolder>() {

    interface Listener {
        /** The list after a pick, the picked account marked. */
        fun onAccountListChanged(accountListData: List<Item>)

        /**
         * The tapped adapter position, widened to Long.
         */
        fun onItemClicked(position: Long)
    }

    data class Item(val account: AccountTutorialModel.Account, val isChecked: Boolean)

    /**
     * Copied with toList, so later changes to the caller's list do not reach the adapter, and the
     * adapter's replacements do not reach the caller.
     */
    private var items = items.toList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_account_tutorial_confirm, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.account.label
        holder.radio.isChecked = item.isChecked
        ImageLoader.loadTintedImage(holder.itemView.context, item.account.iconUrl, UiUtils.toColorInt(item.account.iconColor), true, holder.icon)
        holder.itemView.setOnClickListener {
            // Read at tap time rather than captured from position, because rows can move after
            // binding; NO_POSITION means the holder is no longer bound to a row, so the tap is
            // ignored.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            // For example, with three rows and a tap on index 1, the flags become false, true,
            // false, whatever was checked before.
            items = items.mapIndexed { index, it -> it.copy(isChecked = index == at) }
            // A full refresh, since both the old and the new checked rows change.
            notifyDataSetChanged()
            listener.onAccountListChanged(items)
            listener.onItemClicked(at.toLong())
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.account_tutorial_icon)
        val label: TextView = view.findViewById(R.id.account_tutorial_label)
        val radio: RadioButton = view.findViewById(R.id.account_tutorial_radio)
    }
}
