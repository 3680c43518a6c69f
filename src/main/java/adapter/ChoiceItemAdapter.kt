/*
 * Builds the rows of a single-choice list of plain strings for an AdapterView. getView inflates a
 * row once and caches its two child views in a ChoiceViewHolder kept in the view tag. bindView
 * then sets the label and the checked and enabled states on every call. Only disabledIndex is
 * disabled, and it also shows disabledMessage under its label; selectedIndex marks the checked
 * row. An index outside 0 until items.size matches no row.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.TextView
import app.res.LayoutIds
import res.ViewIds

class ChoiceItemAdapter(
    private val items: List<String>,
    private val selectedIndex: Int,
    private val disabledIndex: Int,
    private val disabledMessage: String?
) : BaseAdapter() {

    private fun bindView(position: Int, viewHolder: ChoiceViewHolder) {
        viewHolder.checkedText?.also {
            it.text = getItem(position)
            // isEnabled also tells the list whether the row can be selected, so the disabled row
            // can't be picked.
            it.isEnabled = isEnabled(position)
            it.isChecked = selectedIndex == position
        }

        // 無効のアイテムにはメッセージを表示
        if (isEnabled(position)) {
            // Hiding the message here matters because a recycled view may still show it from a
            // disabled row it held before.
            viewHolder.textView?.visibility = View.GONE
        } else {
            viewHolder.textView?.also {
                it.text = disabledMessage
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun getItem(position: Int) = items[position]

    override fun getCount() = items.size

    override fun getItemId(position: Int) = 0L

    /**
     * Example: with disabledIndex 2, only position 2 returns false.
     */
    override fun isEnabled(position: Int) = position != disabledIndex

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {

        val viewHolder: ChoiceViewHolder

        val updatedConvertView = if (convertView == null) {
            val layoutInflater = LayoutInflater.from(parent?.context)
            val view = layoutInflater.inflate(LayoutIds.choiceItemLayout, parent, false)
            viewHolder = ChoiceViewHolder()
            viewHolder.checkedText = view.findViewById<View>(android.R.id.text1) as CheckedTextView
            viewHolder.textView = view.findViewById<View>(ViewIds.disabledText) as TextView
            view.tag = viewHolder
            view
        } else {
            // A reused row already carries its holder in the tag, so the findViewById lookups are
            // not repeated.
            viewHolder = convertView.tag as ChoiceViewHolder
            convertView
        }

        bindView(position, viewHolder)

        return updatedConvertView
    }

    private class ChoiceViewHolder {
        var checkedText : CheckedTextView? = null
        var textView : TextView? = null
    }
}
