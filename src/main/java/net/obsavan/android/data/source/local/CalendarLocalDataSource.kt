/*
 * Declares suspending reads of all calendars and of the events in a Joda DateTime window, limited
 * to the given calendar ids.
 */
package net.obsavan.android.data.source.local

import net.obsavan.android.data.source.local.entity.CalendarEventLocalEntity
import net.obsavan.android.data.source.local.entity.CalendarLocalEntity
import org.joda.time.DateTime

interface CalendarLocalDataSource {

    suspend fun getAllCalendars(): List<CalendarLocalEntity>

    suspend fun findEventsByBetween(
        calendarIds: List<Long>,
        from: DateTime,
        to: DateTime
    ): List<CalendarEventLocalEntity>

}
