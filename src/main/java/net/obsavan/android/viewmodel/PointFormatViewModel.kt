/*
 * Formats a point amount and a date message for display using string resources.
 */
package net.obsavan.android.viewmodel

import android.content.Context
import app.preferences.DateUtils
import res.R
import org.joda.time.DateTime

class PointFormatViewModel : ZaimViewModel() {

  fun formatPoints(points: Long): String {
    // Digits are grouped by the default locale, so 12345 becomes "12,345pt" where that locale
    // groups with commas.
    return String.format("%,d", points) + "pt"
  }

  fun formatDateMessage(context: Context, dateString: String?): String {
    // Without a date, the message is a fixed string with no period inserted.
    if (dateString == null) {
      return context.getString(R.string.point_1day_less)
    }
    val format = context.getString(R.string.common_date_format)
    val date = DateTime(DateUtils.parseShortString(dateString)).toString(format)
    return context.getString(R.string.point_1day_less_period, date)
  }
}
