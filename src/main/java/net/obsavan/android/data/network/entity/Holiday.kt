package net.obsavan.android.data.network.entity

/**
 * The holiday list read from assets/holiday.json (Gson): each holiday's date and the working days
 * before and after it, all as "yyyy-MM-dd".
 */
data class Holiday(
    val holidays: Array<HolidayData>? = null
) {
    data class HolidayData(
        val date: String? = null,
        val before: String? = null,
        val after: String? = null
    )
}
