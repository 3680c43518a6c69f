/*
 * Lists each store's bargains by name and last refresh time, rebinding from the array last set.
 * The tap handler is set on each bind and passes the url and name of the bargain at that row to
 * the listener. Rows are inflated with the context given to the constructor.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.obsavan.android.R
import net.obsavan.android.data.model.BargainModel
import net.obsavan.android.view.fragment.BargainListFragment

/**
 * Rows of the bargain list: the store's name and when its bargains were refreshed; a tap hands the
 * bargain's url and name to the listener.
 */
class BargainAdapter(
    private val context: Context,
    private val listener: BargainListFragment.OnSelectStoreListener,
) : RecyclerView.Adapter<BargainAdapter.ViewHolder>() {

    private var items: Array<BargainModel> = emptyArray()

    /**
     * Only swaps the array; a caller that wants the rows redrawn calls one of the notify methods
     * afterwards.
     */
    fun setItems(items: Array<BargainModel>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bargain, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bargain = items[position]
        holder.name.text = bargain.name
        // The refresh value is passed as the format argument of the bargain_refreshed_at string.
        holder.refreshed.text = context.getString(R.string.bargain_refreshed_at, bargain.refreshed)
        // The handler captures the bargain bound at this position, and it is replaced each time
        // the row is rebound.
        holder.itemView.setOnClickListener { listener.onSelectStore(bargain.url, bargain.name) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.bargain_name)
        val refreshed: TextView = view.findViewById(R.id.bargain_refreshed)
    }
}
