/*
 * Loads the upcoming payment records from tomorrow to the end of the settings period, and returns
 * them together with that end date. loadHistory first picks the period end and returns an empty
 * list with that date once the end has passed. Otherwise it describes the query in a Bundle, which
 * MoneyUtils turns into where, argument, amount and order clauses. The cursor is then read on the
 * IO dispatcher.
 */
package app.cleanup

import android.os.Bundle
import home.component.PaymentScheduleData
import history.HistoryCursorReader
import history.HistoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.source.local.utils.MoneyUtils
import org.joda.time.DateTime
import app.settings.CalendarRepository2

class MoneyHistoryLoader(private val moneyRepository: MoneyRepository, private val settingDateUtils: CalendarRepository2) {
    private val historyMapper = HistoryCursorReader()

    suspend fun loadHistory(): PaymentScheduleData {
        val bundle = Bundle()
        var startDate = DateTime.now()
        val yearMonth = settingDateUtils.currentYearMonth()
        var endDate = settingDateUtils.endOfPeriod(yearMonth[0], yearMonth[1])
        // When the period for the current year and month ends earlier in this same month than
        // today, the end of the following month's period is used instead; e.g. today the 25th and
        // an end on the 20th move to the end computed for the next month.
        if (endDate.dayOfMonth < startDate.dayOfMonth && endDate.monthOfYear == startDate.monthOfYear) {
            startDate = startDate.plusMonths(1)
            endDate = settingDateUtils.endOfPeriod(startDate.year, startDate.monthOfYear)
        }
        if (DateTime.now().isAfter(endDate)) {
            return PaymentScheduleData(emptyList(), endDate)
        }
        // The window starts tomorrow, not at startDate, so today's records are left out.
        bundle.putString("start_date", DateTime.now().plusDays(1).toString("yyyy-MM-dd"))
        bundle.putString("end_date", endDate.toString("yyyy-MM-dd"))
        bundle.putString("mode", "payment")
        bundle.putInt("order", 1)
        val moneyFilter = MoneyUtils.createMoneyFilter(bundle)
        val where = moneyFilter.whereClause
        val args = moneyFilter.args
        val amountFilter = moneyFilter.buildAmountClause()
        val orderBy = MoneyUtils.getOrderByClause(bundle)
        val result = withContext(Dispatchers.IO) {
            val itemList = mutableListOf<HistoryItem>()
            // The !! operators throw NullPointerException if the filter left any clause null.
            val cursor = moneyRepository.getHistory(where!!, args!!, amountFilter!!, orderBy)
            // use closes the cursor even if reading a row throws, and rows are added in cursor
            // order, so the list keeps the orderBy from getOrderByClause.
            cursor.use {
                for (i in 0 until cursor.count) {
                    cursor.moveToPosition(i)
                    itemList.add(historyMapper.readHistoryRow(cursor))
                }
            }
            itemList
        }
        return PaymentScheduleData(result, endDate)
    }
}
