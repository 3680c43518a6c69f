package net.obsavan.android.ui.home.component

import app.preferences.DateUtils
import net.obsavan.android.Constants
import java.util.Calendar

enum class MoneySpentDisplayType {
    CATEGORY,
    PERIOD;

    companion object {
        /**
         * A null date falls back to the current time, so it is compared as today.
         */
        fun fromDate(dateString: String?): MoneySpentDisplayType {
            val todayMillis = System.currentTimeMillis()
            val dateMillis = dateString?.let(DateUtils::toMillis) ?: todayMillis

            val periodStartCalendar = getPeriodStartCalendar()

            // Only dates strictly before the period start give PERIOD; a date exactly at midnight
            // of the start day gives CATEGORY.
            val isPeriodBeforeStart =
                dateMillis < periodStartCalendar.timeInMillis

            return if (isPeriodBeforeStart) {
                PERIOD
            } else {
                CATEGORY
            }
        }

        // The list holds year, month (1-based) and day.
        private fun getPeriodStartCalendar(): Calendar {
            val campaignDates = Constants.campaignDates
            val year = campaignDates[0]
            val month = campaignDates[1]
            val day = campaignDates[2]

            // Calendar months are 0-based, so month 4 in the list becomes 3 here, and the time is
            // set to midnight. Milliseconds are set to zero.
            return Calendar.getInstance().apply {
                set(year, month - 1, day, 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
            }
        }
    }
}
