/*
 * Immutable holder for one calendar event: id, optional title, start and end times, and two flags.
 */
package net.obsavan.android.data.model

import org.joda.time.DateTime

data class CalendarEventModel(
        val id: Long,
        val title: String?,
        val startDateTime: DateTime,
        val endDateTime: DateTime,
        val allDay: Boolean,
        val betweenDays: Boolean
)
