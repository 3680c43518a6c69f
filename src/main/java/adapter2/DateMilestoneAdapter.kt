/*
 * Fills a ListView-style list from date and milestone pairs, one row per pair. getView inflates a
 * row or reuses a recycled one through its ViewHolder tag, then bindView writes the date in a
 * format from resources and the milestones joined with commas.
 */
package adapter2

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import java.text.SimpleDateFormat
import net.obsavan.android.data.model.StampHistoryModel
import res.R

class DateMilestoneAdapter(activity: Activity, private val dateMilestonesPairs: List<StampHistoryModel.DateMilestonesPairModel>) : BaseAdapter() {
    private class ViewHolder {
        var dateView: TextView? = null
        var milestonesView: TextView? = null
    }

    private val appContext: Context = activity.applicationContext
    /**
     * The inflater comes from the application context, not the activity.
     */
    private val inflater: LayoutInflater = appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dateMilestonesPairs.size
    }

    override fun getItem(position: Int): Any {
        return dateMilestonesPairs[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getView(position: Int, contentView: View?, parent: ViewGroup): View? {
        val view: View
        val holder: ViewHolder

        // A recycled view already carries its ViewHolder in its tag, so findViewById runs only
        // when a row is first inflated.
        if(contentView == null) {
            view = inflater.inflate(R.layout.milestone_list_item, parent, false)
            holder = ViewHolder()
            holder.dateView = view.findViewById<View>(R.id.milestone_date) as TextView
            holder.milestonesView = view.findViewById<View>(R.id.milestone_numbers) as TextView
            view.tag = holder
        } else {
            view = contentView
            holder = view.tag as ViewHolder
        }

        bindView(position, holder)

        return view
    }

    private fun bindView(position: Int, holder: ViewHolder) {
        val (date, milestones) = getItem(position) as StampHistoryModel.DateMilestonesPairModel

        holder.dateView?.text = SimpleDateFormat(appContext.getString(R.string.milestone_date_format)).format(date)

        val builder = StringBuilder()

        milestones.forEach { milestone ->
            builder.append(milestone.toInt()).append(", ")
        }

        // The substring drops the trailing ", ", so milestones 3 and 7 give "3, 7".
        holder.milestonesView?.text = String.format(appContext.getString(R.string.milestone_numbers_format), builder.substring(0, builder.length - 2))
    }
}
