/*
 * Reads the device's calendars and their event instances from the calendar provider and turns each
 * cursor row into a local entity. Both queries run on Dispatchers.IO and close their cursor
 * through use. When the provider answers with a null cursor, the result is an empty list. No state
 * is shared between calls, and the calendarId values getAllCalendars yields are the ids
 * findEventsByBetween filters on.
 */
package net.obsavan.android.data.source.local.impl

import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.source.local.CalendarLocalDataSource
import net.obsavan.android.data.source.local.entity.CalendarEventLocalEntity
import net.obsavan.android.data.source.local.entity.CalendarLocalEntity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * The device's calendars and their event instances, read through the calendar provider (needs the
 * READ_CALENDAR permission; the provider answers nothing without it).
 */
class CalendarLocalDataSourceImpl(private val context: Context) : CalendarLocalDataSource {

    override suspend fun getAllCalendars(): List<CalendarLocalEntity> = withContext(Dispatchers.IO) {
        // The cursor is read by position, so this order fixes the indexes used below (0 = _ID … 4
        // = VISIBLE); reordering the projection means changing those reads too.
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.VISIBLE,
        )
        val result = mutableListOf<CalendarLocalEntity>()
        // query may return null; then the loop is skipped and the list stays empty.
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                // A null account type or name becomes empty text, the display name stays nullable,
                // and the VISIBLE flag becomes true for any value other than 0.
                result.add(
                    CalendarLocalEntity(
                        calendarId = c.getLong(0),
                        accountType = c.getString(1) ?: "",
                        accountName = c.getString(2) ?: "",
                        calendarName = c.getString(3),
                        isVisible = c.getInt(4) != 0,
                    )
                )
            }
        }
        result
    }

    /**
     * Instances (a repeating event once per occurrence) of the given calendars that overlap
     * from..to. All-day events are stored in UTC, so their times are read in UTC.
     */
    override suspend fun findEventsByBetween(
        calendarIds: List<Long>,
        from: DateTime,
        to: DateTime,
    ): List<CalendarEventLocalEntity> = withContext(Dispatchers.IO) {
        // Returning early avoids a selection of "IN ()", which would be invalid SQL.
        if (calendarIds.isEmpty()) return@withContext emptyList()
        // The Instances URI carries the range as two path segments in epoch milliseconds, begin
        // first and end second, so the order of the appends matters.
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon().also {
            ContentUris.appendId(it, from.millis)
            ContentUris.appendId(it, to.millis)
        }.build()
        val projection = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,
        )
        // One placeholder per id, for example ids [3, 7] give "calendar_id IN (?,?)" with args
        // ["3", "7"].
        val selection = CalendarContract.Instances.CALENDAR_ID + " IN (" + calendarIds.joinToString(",") { "?" } + ")"
        val args = calendarIds.map { it.toString() }.toTypedArray()
        val result = mutableListOf<CalendarEventLocalEntity>()
        // Rows come back sorted by instance start time.
        context.contentResolver.query(uri, projection, selection, args, CalendarContract.Instances.BEGIN)?.use { c ->
            while (c.moveToNext()) {
                val allDay = c.getInt(4) != 0
                // Reading an all-day instance in UTC keeps its midnight. The same instant shown in
                // a UTC+9 default zone would read 09:00.
                val zone = if (allDay) DateTimeZone.UTC else DateTimeZone.getDefault()
                result.add(
                    CalendarEventLocalEntity(
                        id = c.getLong(0),
                        title = c.getString(1),
                        startDateTime = DateTime(c.getLong(2), zone),
                        endDateTime = DateTime(c.getLong(3), zone),
                        allDay = allDay,
                    )
                )
            }
        }
        result
    }
}
