/*
 * Gson-decoded single day memo under calendar_daily_memo, plus a requested number.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class DayOfMonthMemoRemoteEntity(
    @SerializedName("calendar_daily_memo")
    val calendarDaylyMemo: DayOfMonthMemo,
    val requested: Long
)
