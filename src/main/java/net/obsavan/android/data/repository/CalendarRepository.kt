/*
 * Reads calendar data: suspend calls return all calendars and the events between two Joda DateTime
 * values, grouped into lists under String keys. A Flow and a suspend setter cover disabled
 * calendar ids.
 */
package net.obsavan.android.data.repository

import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.model.CalendarEventModel
import net.obsavan.android.data.model.CalendarModel
import org.joda.time.DateTime

interface CalendarRepository {
    /**
     * カレンダー情報を取得する。
     */
    suspend fun getAllCalendars(): List<CalendarModel>

    /**
     * イベントを時間ごとにグループ化したにデータを取得する。
     */
    suspend fun findEventsByBetween(from: DateTime, to: DateTime): Map<String, List<CalendarEventModel>>?

    fun getDisabledCalendarIds(): Flow<List<Long>>

    /**
     * カレンダーIDの無効化を設定する。
     */
    suspend fun saveDisabledCalendarIds(calendarIds: List<Long>)
}
