/*
 * Produces a day-by-day total of point balances over a date range. buildBalanceTimeline fetches
 * balance transitions and lists each day from start to end; when start is Constants.epoch, the
 * list begins at the earliest detail date instead. buildDailyAmounts gives each transition's
 * balance for every day, carrying the last known value forward, and those balances are summed per
 * day.
 */
package pointsummary

import app.preferences.DateUtils
import net.obsavan.android.Constants
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.repository.PointBalanceRepository
import org.joda.time.DateTime

class PointBalanceTimeline(
    private val pointBalanceRepository: PointBalanceRepository
) {
    /**
     * For days [d1, d2, d3], detail {d2: 50} and beforeStartDateValue 30, the result is d1 30, d2
     * 50, d3 50; without beforeStartDateValue, d1 would be 0.
     */
    private fun buildDailyAmounts(
        days: List<String>,
        transition: PointBalanceModel
    ): Map<String, Long> {
        val dailyByDate = transition.detail.associate { it.date to it.amount }.toMutableMap()
        val firstDay = days.first()

        transition.beforeStartDateValue
            ?.takeIf { !dailyByDate.containsKey(firstDay) }
            ?.let { dailyByDate[firstDay] = it.amount }

        val sortedDailyByDate = dailyByDate.toMap()
        var last = 0L
        return days.associateWith { day ->
            last = sortedDailyByDate[day] ?: last
            last
        }
    }

    suspend fun buildBalanceTimeline(start: DateTime, end: DateTime): Map<String, Long> {
        val transitions = pointBalanceRepository
            .fetchPointTransitions(start, end).orEmpty()
            .filter { it.active > -1 }
        val epochForAll = when (start) {
            Constants.epoch -> {
                transitions
                    .flatMap { it.detail }
                    .minByOrNull { DateUtils.parseMillis(it.date) }
                    ?.let { DateUtils.parseDateTime(it.date, false) }
                    ?: start
            }
            else -> start
        }
        // The seed day is always emitted even when it is past end, so days is never empty and
        // days.first() cannot fail; these strings must match the detail date format for lookups to
        // hit.
        val days = generateSequence(epochForAll) {
            it
                .plusDays(1)
                .takeIf { d -> d <= end }
        }
            .map { it.toString("yyyy-MM-dd") }
            .toList()
        val allDailyAmounts = transitions.associate { it.remoteId to buildDailyAmounts(days, it) }

        return days.associateWith { day ->
            allDailyAmounts.values
                .map { amounts -> amounts[day] ?: 0L }
                .sum()
        }
    }
}
