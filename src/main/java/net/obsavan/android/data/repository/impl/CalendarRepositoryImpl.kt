/*
 * Reads calendar events for a date range from the local data source, leaving out calendars the
 * current user has disabled, splits multi-day events into one piece per day, sorts them and groups
 * them by day string. Disabled ids come from SettingRepository, keyed by the current user id. The
 * sort chain EndDateComparator(StartDateComparator(AllDayComparator())) puts all-day events first,
 * then orders by start and finally by end.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.CalendarEventModel
import net.obsavan.android.data.model.CalendarModel
import net.obsavan.android.data.repository.CalendarRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.local.CalendarLocalDataSource
import org.joda.time.DateTime
import org.joda.time.Days
import app.preferences.DateUtils

class CalendarRepositoryImpl(
    private val localDataSource: CalendarLocalDataSource,
    private val settingRepository: SettingRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CalendarRepository {

    override suspend fun findEventsByBetween(minDate: DateTime, maxDate: DateTime): Map<String, List<CalendarEventModel>> =
            withContext(ioDispatcher) {
                // first() takes only the current list, so later setting changes do not affect this
                // call.
                val disabledCalendarIds: List<Long> = getDisabledCalendarIds().first()

                val calendarIds: List<Long> = getAllCalendars()
                        .map(CalendarModel::calendarId)
                        .filterNot { it in disabledCalendarIds }

                val events: List<CalendarEventModel> = localDataSource.findEventsByBetween(calendarIds, minDate, maxDate)
                        .map {
                            // Whatever flag is passed here, splitByDay overwrites betweenDays on
                            // every piece it returns.
                            CalendarEventModel(it.id, it.title, it.startDateTime, it.endDateTime, it.allDay, false)
                        }
                        .flatMap { splitByDay(it) }
                        .sortedWith(EndDateComparator(StartDateComparator(AllDayComparator())))

                // Keys come from each piece's start, so a split event appears under every day it
                // covers.
                events.groupBy { DateUtils.convertTimeToShortString(it.startDateTime.millis) }
            }

    override suspend fun getAllCalendars(): List<CalendarModel> {
        return localDataSource.getAllCalendars()
                .map { CalendarModel.fromLocalEntity(it) }
    }

    override fun getDisabledCalendarIds(): Flow<List<Long>> = flow {
        val currentUserId: Int = settingRepository.getCurrentUserIdAsync()
        emitAll(settingRepository.getDisabledCalendarIds(currentUserId))
    }

    override suspend fun saveDisabledCalendarIds(disabledIds: List<Long>) {
        val currentUserId: Int = settingRepository.getCurrentUserIdAsync()
        settingRepository.saveDisabledCalendarIds(currentUserId, disabledIds)
    }

    private fun splitByDay(event: CalendarEventModel): List<CalendarEventModel> {
        var e = event

        if (e.allDay) {
            // Taking off one millisecond stops an all-day event that ends exactly at the next
            // midnight from adding an extra day. For example, Mon 00:00 to Tue 00:00 becomes Mon
            // 23:59:59.999 and yields only Monday.
            e = e.copy(endDateTime = e.endDateTime.minusMillis(1))
        }

        val days: MutableList<DateTime> = mutableListOf()
        val startDay = e.startDateTime.withTimeAtStartOfDay()
        val endDay = e.endDateTime.withTimeAtStartOfDay()
        val daySpan = Days.daysBetween(startDay, endDay).days
        // A negative span, where the end is before the start, adds no days, so such an event is
        // dropped.
        if (daySpan >= 0) {
            for (i in 0..daySpan) {
                days.add(startDay.plusDays(i))
            }
        }

        // Example: Mon 10:00 to Wed 15:00 gives Mon 10:00–23:59:59.999, all of Tue, and Wed
        // 00:00–15:00, each with betweenDays true.
        return days.map { day ->
            val newStartDateTime = if (day == e.startDateTime.withTimeAtStartOfDay()) {
                e.startDateTime
            } else {
                day
            }
            val newEndDateTime = if (day == e.endDateTime.withTimeAtStartOfDay()) {
                e.endDateTime
            } else {
                day.plusDays(1).minusMillis(1)
            }

            e.copy(startDateTime = newStartDateTime,
                    endDateTime = newEndDateTime,
                    betweenDays = days.size > 1)
        }
    }
}
