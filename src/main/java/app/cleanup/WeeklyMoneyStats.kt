/*
 * Builds a seven-day activity strip that ends today. It loads money entries and day memos for the
 * window and marks each day that has either. It returns per-day flags, day-of-month labels and a
 * weekday index for the first day.
 */
package app.cleanup

import app.preferences.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.MoneyRepository
import home.component.WeeklyMoneyState
import org.joda.time.DateTime

class WeeklyMoneyStats(
    private val moneyRepository: MoneyRepository,
    private val memoRepository: DayOfMonthMemoRepository
) {
    suspend fun loadWeeklySummary(): WeeklyMoneyState = withContext(Dispatchers.IO) {
        val today = DateTime.now()
        // Going back six days and including today gives seven days, which the loop below walks.
        val startDate = today.minusDays(6)

        val startDateStr = startDate.toString("yyyy-MM-dd")
        // Joda numbers Monday 1 to Sunday 7, so modulo 7 turns Sunday into 0 and leaves Monday to
        // Saturday as 1 to 6.
        val dayOfWeek = startDate.dayOfWeek % 7
        val endDateStr = today.toString("yyyy-MM-dd")

        val startDateObj = DateUtils.parseDate(startDateStr)
        val endDateObj = DateUtils.parseDate(endDateStr)

        val moneyList = moneyRepository.getMoneyListByPeriod(startDateObj, endDateObj)
        val dayOfMonthMemo = memoRepository.getDayOfMonthMemo(startDateObj, endDateObj)

        // Money entries with a null dateTime are dropped and never mark a day.
        val dateTimes = moneyList.mapNotNull { it.dateTime }
        val moneyDates = dateTimes.map { DateUtils.formatDate(it) }.toList()

        val memoDates = dayOfMonthMemo.keys.toList()
        val allDates = memoDates.union(moneyDates)

        val tasks = mutableListOf<Boolean>()
        val dayLabels = mutableListOf<String>()

        for (i in 0 until 7) {
            val date = startDate.plusDays(i)
            val day = date.dayOfMonth().get().toString()
            val dateStr = DateUtils.formatDate(date.millis)
            // A day counts when its formatted date equals a memo key or a formatted money date.
            val hasTask = allDates.contains(dateStr)
            tasks.add(hasTask)
            dayLabels.add(day)
        }

        return@withContext WeeklyMoneyState(
            Triple(tasks, dayLabels, dayOfWeek)
        )
    }
}
