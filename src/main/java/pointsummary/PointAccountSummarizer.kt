/*
 * Collects point amounts that expire within the next month across several point accounts.
 * summarize fetches each account concurrently and keeps the detail rows that have an expiry
 * string. It parses each expiry and drops dates outside the window from today's midnight to one
 * month later. Each remaining row becomes a PointAccountEntry carrying its account's id, name and
 * total, and the list is sorted with the nested comparators.
 */
package pointsummary

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.repository.PointAccountRepository
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import pointsummary.model.PointAccountEntry

class PointAccountSummarizer(
    private val pointAccountRepository: PointAccountRepository
) {
    companion object {
        private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")
    }

    /**
     * Both bounds are inclusive; plusMonths clamps to the month's last valid day, so from the 31st
     * the window ends on the 30th or earlier.
     */
    private fun isWithinOneMonth(epoch: DateTime, date: DateTime): Boolean {
        val oneMonthLater = epoch.plusMonths(1)
        return epoch <= date && date <= oneMonthLater
    }

    suspend fun summarize(accounts: List<PointBalanceModel>): List<PointAccountEntry> {
        // coroutineScope returns only once every async fetch finishes, and it rethrows the first
        // failure after cancelling the rest, so awaitAll just collects the finished pairs.
        val fetchedAccounts = coroutineScope {
            accounts
                .map { i -> async { i.remoteId to pointAccountRepository.fetchPointAccount(i.remoteId) } }
        }
            .awaitAll()
        val today = DateTime.now().withTimeAtStartOfDay()
        // A row whose expired string does not match yyyy-MM-dd makes DateTime.parse throw and
        // aborts the whole summary.
        return fetchedAccounts
            .flatMap { (accountId, account) ->
                account.details
                    .filter { i -> i.expired != null }
                    .map { i -> DateTime.parse(i.expired, dateFormat) to i.point }
                    .filter { date -> isWithinOneMonth(today, date.first) }
                    .map { (date, point) ->
                        PointAccountEntry(
                            accountId = accountId,
                            pointName = account.pointName,
                            totalPoint = account.totalPoint,
                            expirationDate = date,
                            expirationPoint = point
                        )
                    }
            }
            .sortedWith(
                ChainedAscComparator(
                    ChainedDescComparator(
                        AccountIdComparator()
                    )
                )
            )
    }

    private class AccountIdComparator : Comparator<PointAccountEntry> {
        override fun compare(
            lhs: PointAccountEntry,
            rhs: PointAccountEntry
        ) =
            compareValues(lhs.accountId, rhs.accountId)
    }

    /**
     * As the outermost wrapper it breaks remaining ties by totalPoint ascending. The full order is
     * accountId ascending, then pointName descending, then totalPoint ascending, and sortedWith is
     * stable, so full ties keep their input order.
     */
    private class ChainedAscComparator(
        private val comparator: Comparator<PointAccountEntry>
    ) :
        Comparator<PointAccountEntry> {
        override fun compare(
            lhs: PointAccountEntry,
            rhs: PointAccountEntry
        ): Int {
            val result = comparator.compare(lhs, rhs)

            return when (result) {
                0 -> compareValues(lhs.totalPoint, rhs.totalPoint)
                else -> result
            }
        }
    }

    private class ChainedDescComparator(
        private val comparator: Comparator<PointAccountEntry>
    ) :
        Comparator<PointAccountEntry> {
        override fun compare(
            lhs: PointAccountEntry,
            rhs: PointAccountEntry
        ): Int {
            val result = comparator.compare(lhs, rhs)

            return when (result) {
                // Arguments are swapped here to make pointName descending.
                0 -> compareValues(rhs.pointName, lhs.pointName)
                else -> result
            }
        }
    }
}
