/*
 * Serves holiday data that is parsed once from the holiday.json asset and shared through a
 * process-wide singleton. The parsed array lives in the companion, not in the instance, so load or
 * fromContext must run before findHoliday can match anything. Until then findHoliday returns null.
 */
package app.preferences

import android.content.Context
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.InputStreamReader
import net.obsavan.android.data.network.entity.Holiday

class HolidayCache private constructor() {
    /**
     * Compares by exact string equality, so date must use the same format as the dates in
     * holiday.json.
     */
    fun findHoliday(date: String): Holiday.HolidayData? {
        // Linear scan that returns the first entry whose date matches, or null when nothing
        // matches or no data is loaded.
        getHolidays2()?.forEach { holidayData ->
            if (holidayData.date == date) {
                return holidayData
            }
        }
        return null
    }

    companion object {
        private var holidays: Array<Holiday.HolidayData>? = null

        private val INSTANCE: HolidayCache = HolidayCache()

        @JvmStatic
        fun getHolidays2(): Array<Holiday.HolidayData>? {
            return holidays
        }

        @JvmStatic
        fun getInstance(): HolidayCache {
            return INSTANCE
        }

        @JvmStatic
        fun setHolidays(value: Array<Holiday.HolidayData>?) {
            holidays = value
        }

        @JvmStatic
        fun fromContext(context: Context): HolidayCache {
            return load(context)
        }

        fun load(context: Context): HolidayCache {
            // Parses only while the array is null. An IOException stores null again, so the next
            // load retries reading the asset. Only IOException is caught.
            if (getHolidays2() == null) {
                val holidays: Array<Holiday.HolidayData>? = try {
                    val inputStream = context.assets.open("holiday.json")
                    val reader = JsonReader(InputStreamReader(inputStream))
                    Gson().fromJson<Holiday>(reader, Holiday::class.java).holidays
                } catch (unused: IOException) {
                    null
                }
                setHolidays(holidays)
            }
            return getInstance()
        }
    }
}
