/*
 * Checks DateUtils in three areas: month periods shifted by the stored "day" preference, round
 * trips between text and milliseconds, and the calendar-day difference between two dates.
 * Unparseable or null text gives 0 milliseconds.
 */
package app.preferences

import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun monthPeriodFollowsTheStoredFirstDayOfMonth() {
        // A first day of 25 (> 15): the period labelled March starts on 25 February.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("day", "25").commit()

        // With day 25, the period labelled March 2026 runs from 2026-02-25 to 2026-03-24, ending
        // the day before the next start.
        assertEquals("2026-02-25", DateUtils.getPeriodStart(context, 2026, 3).toString(DateUtils.FORMAT_DATE))
        assertEquals("2026-03-24", DateUtils.getPeriodEnd(context, 2026, 3).toString(DateUtils.FORMAT_DATE))
        // 24 March at noon still belongs to March's period, while 25 March at midnight already
        // belongs to April's.
        assertArrayEquals(intArrayOf(2026, 3), DateUtils.getYearMonth(context, DateTime(2026, 3, 24, 12, 0)))
        assertArrayEquals(intArrayOf(2026, 4), DateUtils.getYearMonth(context, DateTime(2026, 3, 25, 0, 0)))
    }

    @Test
    fun textFormsRoundTripAndMissingDatesGiveZero() {
        val millis = DateUtils.toMillis("2026-03-05 10:20:30")
        assertEquals("2026-03-05 10:20:30", DateUtils.convertTimeToFullString(millis))
        assertEquals("2026-03-05", DateUtils.convertTimeToShortString(millis))
        assertEquals(DateTime(2026, 3, 5, 0, 0).millis, DateUtils.parseDate("2026-03-05"))
        // A null date and an unparseable one both give 0 instead of throwing.
        assertEquals(0L, DateUtils.toMillis(null))
        assertEquals(0L, DateUtils.toMillis("not a date"))
    }

    @Test
    fun compareDaysCountsCalendarDaysForTheInputStreak() {
        val evening = DateTime(2026, 3, 5, 23, 50).toDate()
        // Days are counted by calendar date, not elapsed time. Times 23h40m apart on 5 March give
        // 0, while 6 March 00:05 gives 1, though it is only 15 minutes after the evening. The
        // later date comes first.
        assertEquals(0, DateUtils.compareDays(DateTime(2026, 3, 5, 0, 10).toDate(), evening))
        assertEquals(1, DateUtils.compareDays(DateTime(2026, 3, 6, 0, 5).toDate(), evening))
        // From 5 March to 8 March is 3 calendar days.
        assertEquals(3, DateUtils.compareDays(DateTime(2026, 3, 8, 9, 0).toDate(), Date(evening.time)))
    }
}
