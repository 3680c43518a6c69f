/*
 * Gson-decoded list of day memos under calendar_daily_memos, plus a requested number.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class DayOfMonthMemoRemoteEntities(
    @SerializedName("calendar_daily_memos")
    val calendarDaylyMemos: List<DayOfMonthMemo>,
    val requested: Long
)
