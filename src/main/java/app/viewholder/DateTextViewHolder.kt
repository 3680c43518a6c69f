/*
 * Formats a date from a nullable detail state into the backup-date label.
 */
package app.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.LabelBinding2
import app.res.R
import onboarding.course.model.DetailState2

class DateTextViewHolder(private val binding: LabelBinding2) : RecyclerView.ViewHolder(binding.root) {

    fun bind(state: DetailState2?) {
        // Every hyphen is stripped, so 12-34 becomes 1234; a null state or date gives an empty
        // string.
        val date =  state?.date?.replace("-", "") ?: ""
        binding.label.text = binding.root.context.getString(R.string.notif_last_backup_date2, date)
    }
}
