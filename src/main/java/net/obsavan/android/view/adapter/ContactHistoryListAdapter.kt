/*
 * Shows a history of replies, each row with its response date and a fixed title that is bold when
 * the reply is active. setItems swaps the whole list and rebinds every row. A tap on a row passes
 * that reply's id through the holder's lambda to the listener.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TwoTextBinding2
import app.preferences.DateUtils
import app.res.ResourceIds2
import net.obsavan.android.data.model.ReplyListModel
import org.joda.time.DateTime
import res.StringResources

class ContactHistoryListAdapter(private val listener: ContactHistoryListAdapter.OnReplyClickListener) : RecyclerView.Adapter<ContactHistoryListAdapter.ReplyViewHolder>() {

    private var items: List<ReplyListModel> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * notifyDataSetChanged rebinds every row, because no per-item diff is done.
     */
    fun setItems(list: List<ReplyListModel>) {
        this.items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TwoTextBinding2.inflate(inflater, parent, false)
        return ReplyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, position: Int) = bindReply(holder, position)

    class ReplyViewHolder(private val binding: TwoTextBinding2) : RecyclerView.ViewHolder(binding.root) {

        // The click lambda captures this reply's id at bind time, so a recycled holder reports the
        // id of the reply it currently shows.
        fun bind(reply: ReplyListModel, onReplyClickListener: (Long) -> Unit) {
            val context: Context = binding.root.context

            binding.secondText.typeface = if (reply.isActive) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            binding.secondText.setText(StringResources.contactReplyTitle)
            // responded is parsed by DateUtils and reformatted with the date pattern from the
            // view's context resources.
            binding.firstText.text = DateTime(DateUtils.parseDate(reply.responded)).toString(context.getString(ResourceIds2.replyDateFormat))

            binding.container.setOnClickListener { onReplyClickListener(reply.id) }
        }
    }

    interface OnReplyClickListener {
        fun onClick(id: Long)
    }

    private fun bindReply(holder: ReplyViewHolder, position: Int) {
        holder.bind(items[position]) { listener.onClick(it) }
    }

}
