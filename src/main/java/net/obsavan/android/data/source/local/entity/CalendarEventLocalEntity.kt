package net.obsavan.android.data.source.local.entity

import org.joda.time.DateTime

/**
 * A entity of calendar event.
 */
data class CalendarEventLocalEntity(
        /**
         * ID of the calendar event.
         */
        val id: Long,
        /**
         * Title of the calendar event.
         */
        val title: String?,
        /**
         * Start date and time of the calendar event.
         */
        val startDateTime: DateTime,
        /**
         * End date and time of the calendar event.
         */
        val endDateTime: DateTime,
        /**
         * Whether is all-day of the calendar event or not.
         */
        val allDay: Boolean
)
