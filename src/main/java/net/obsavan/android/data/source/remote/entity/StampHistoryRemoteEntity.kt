/*
 * Gson-mapped stamp history response: each status has a count and a year, month and day breakdown,
 * where every level reads its children from a JSON key named "data", ending in per-day step lists.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class StampHistoryRemoteEntity(
    val stamps: List<StampCount>,
    val requested: Long
) {
    data class StampCount(
        val status: String,
        val count: Int,
        @SerializedName("data") val years: List<StampDataYear>?
    )

    data class StampDataYear(
        val year: Int,
        @SerializedName("data") val months: List<StampDataMonth>
    )

    data class StampDataMonth(
        val month: Int,
        @SerializedName("data")  val days: List<StampDataDay>
    )

    data class StampDataDay(
        val day: Int,
        @SerializedName("data")  val steps: List<Int>
    )
}
