package net.obsavan.android.viewmodel

import androidx.lifecycle.ViewModel
import app.settings.CalendarRepository2
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.view.adapter.ShoppingBalanceTransitionAdapter.ShoppingBalanceTransition
import org.joda.time.DateTime

/**
 * The balance transition of one (shopping) account: one entry per budget period, as the
 * calendar settings cut them.
 */
class BalanceViewModel(
    private val moneyRepository: MoneyRepository,
    private val calendarRepository: CalendarRepository2
) : ViewModel() {

    /**
     * Oldest period first, from the period holding startMillis to the one holding endMillis; each
     * entry carries the sum of the account's records in its period. Reads the database on the
     * calling thread.
     */
    fun getBalanceTransitions(accountId: Long, startMillis: Long, endMillis: Long): ArrayList<ShoppingBalanceTransition> {
        val transitions = ArrayList<ShoppingBalanceTransition>()
        var (year, month) = calendarRepository.periodYearMonthOf(DateTime(startMillis)).let { it[0] to it[1] }
        while (true) {
            val start = calendarRepository.startOfPeriod(year, month)
            if (start.millis > endMillis) break
            val end = calendarRepository.endOfPeriod(year, month)
            val amount = moneyRepository.getMoneyListByAccountId(accountId, start.millis, end.millis).sumOf { it.amount }
            transitions.add(ShoppingBalanceTransition(start.toString("yyyy-MM-dd"), amount, start, end))
            val next = DateTime(year, month, 1, 0, 0).plusMonths(1)
            year = next.year
            month = next.monthOfYear
        }
        return transitions
    }
}
