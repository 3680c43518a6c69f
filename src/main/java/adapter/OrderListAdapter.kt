/*
 * Supplies the rows of a list of order names, read from a string array resource. getView creates
 * or reuses a TextImageBinding row and caches its holder in the view tag. The holder sets the name
 * and decides whether the row's icon appears. The icon shows only at positions 4 and 5, and only
 * when the adapter is not readOnly.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.binding.TextImageBinding
import res.ArrayIds

class OrderListAdapter(context: Context, private val readOnly: Boolean) : BaseAdapter() {

    /**
     * Read once in the constructor, so the names stay fixed for the adapter's lifetime.
     */
    private val orders = context.resources.getStringArray(ArrayIds.orderNames)

    override fun getCount() = orders.size

    override fun getItem(position: Int): Any = orders[position]

    /**
     * The position doubles as the item id.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        val viewHolder: OrderViewHolder

        val updatedConvertView = if (convertView == null) {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = TextImageBinding.inflate(layoutInflater, parent, false)
            val view = binding.root
            viewHolder = OrderViewHolder(binding)
            view.tag = viewHolder
            view
        } else {
            viewHolder = convertView.tag as OrderViewHolder
            convertView
        }

        viewHolder.bind(readOnly, position, orders[position])

        return updatedConvertView
    }

    private class OrderViewHolder(private val binding: TextImageBinding) {

        fun bind(readOnly: Boolean, position: Int, order: String) {

            binding.titleView.text = order

            // Every path sets the icon's visibility, so a reused row never keeps the icon of its
            // previous position. Example: with readOnly false, position 4 shows the icon and
            // position 3 hides it; with readOnly true, every row hides it.
            if (!readOnly) {
                // 位置4と5の項目のみアイコンを表示する
                val movable = when (position) {
                    4 -> true
                    5 -> true
                    else -> false
                }
                binding.iconView.visibility = if (movable) View.VISIBLE else View.GONE
            } else {
                binding.iconView.visibility = View.GONE
            }
        }
    }
}
