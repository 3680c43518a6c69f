/*
 * Shows the account tutorial's offered accounts as rows with a label, a tinted icon and a tick
 * box. The adapter works on its own mutable copy of the items. A tap replaces the tapped item with
 * a copy whose tick is flipped, redraws that row and tells the listener the new state and the
 * row's position. The listener gets a position rather than an item, so it must resolve that
 * position against a list in the same order as the one passed in.
 */
package adapter

import alert.ImageLoader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.UiUtils
import net.obsavan.android.R
import net.obsavan.android.data.model.AccountTutorialModel

/** The accounts the account tutorial offers, each with a tick box; a tap ticks or unticks it. */
class AccountTutorialAdapter(
    private val listener: Listener,
    items: List<Item>,
) : RecyclerView.Adapter<AccountTutorialAdapter.ViewHolder>() {

    /**
     * Called once per tap, after the adapter's own copy is updated; item is the row's position at
     * the time of the tap.
     */
    interface Listener {
        fun onItemCheckedChanged(check: Boolean, item: Int)
    }

    /** An offered account, its kind (bank, card, ec, shop) and whether it is ticked. */
    data class Item(val account: AccountTutorialModel.Account, val type: String, val isChecked: Boolean)

    /**
     * A separate list from the one passed in, so flipping a tick never changes the caller's list;
     * items are immutable and are replaced whole.
     */
    private val items = items.toMutableList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_account_tutorial, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.account.label
        holder.check.isChecked = item.isChecked
        ImageLoader.loadTintedImage(holder.itemView.context, item.account.iconUrl, UiUtils.toColorInt(item.account.iconColor), true, holder.icon)
        holder.itemView.setOnClickListener {
            // Read when the tap happens rather than captured at bind time, because the row may
            // have moved since it was bound.
            val at = holder.bindingAdapterPosition
            // While the adapter's data is changing the holder has no position, and the tap is
            // ignored.
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            // For example, an unticked item at position 2 becomes ticked: the copy is stored, row
            // 2 rebinds, and the listener gets (true, 2).
            val checked = !items[at].isChecked
            items[at] = items[at].copy(isChecked = checked)
            notifyItemChanged(at)
            listener.onItemCheckedChanged(checked, at)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.account_tutorial_icon)
        val label: TextView = view.findViewById(R.id.account_tutorial_label)
        val check: CheckBox = view.findViewById(R.id.account_tutorial_check)
    }
}
