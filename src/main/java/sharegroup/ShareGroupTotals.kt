/*
 * Produces per-day chart series for one share-group account and chooses the source by account
 * type. Money accounts give a running balance built from transfers and seeded with the earlier
 * total. Securities give per-day summed values. Other types give an empty series. Each result is a
 * ChartModel that holds a map keyed by day string together with the series' first day.
 */
package sharegroup

import chart.ChartModel
import app.preferences.DateUtils
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.ShareGroupMoneyModel
import net.obsavan.android.data.model.ShareGroupSecTotalModel
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.repository.ShareGroupSecurityRepository
import org.joda.time.DateTime
import org.joda.time.Days

class ShareGroupTotals(
        private val moneyRepository: ShareGroupMoneyRepository,
        private val securityRepository: ShareGroupSecurityRepository
) {

    companion object {
        /**
         * Sentinel start: a security series requested from this instant begins at its earliest
         * value date instead.
         */
        internal val epoch: DateTime = DateTime(1970, 1, 1, 0, 0, 0)
    }

    /**
     * Turns the account's transfers between start and end into a running balance per day, seeded
     * with the total reached before start.
     */
    private suspend fun buildMoneyTotals(userId: Long,
                                         shareGroupId: Long, accountId: Long,
                                         start: DateTime, end: DateTime): ChartModel {
        val model = moneyRepository.getMoneyListByAccountId(shareGroupId, userId, accountId, start, end)

        val moneyMap = groupMoneyByDate(model, accountId)

        // Fix initial total amount (total amount until start)
        val initialTotal = moneyRepository.getTotalAmountByAccount(accountId, userId, shareGroupId, start)
        val initialDate = DateUtils.toDateString(start.millis)

        // Inclusive day count, so start and end on the same day give 1.
        val size = Days.daysBetween(start, end).days + 1

        val amountMap = HashMap<String, Long>(size)
        amountMap.putAll(moneyMap)
        // The start day's key gets the earlier total, replacing any summed transfers stored under
        // that same key.
        amountMap[initialDate] = initialTotal

        // Fix money total by date
        for (i in 0 until size) {
            // At i = 0 this is the day before start, which normally has no entry and so counts as
            // 0.
            val prev = start.plusDays(i - 1).toString("yyyy-MM-dd")
            val current = start.plusDays(i).toString("yyyy-MM-dd")

            val p = amountMap[prev] ?: 0
            val c = amountMap[current] ?: 0

            // Prefix sum in place: initial 100, +20 on day 2 and -5 on day 3 give 100, 120, 115,
            // and days without transfers carry the previous total forward.
            amountMap[current] = p + c
        }

        return ChartModel(amountMap, start)
    }

    /**
     * Sums each transfer's signed effect on the account per date string, so several transfers on
     * one day add together.
     */
    private fun groupMoneyByDate(list: List<ShareGroupMoneyModel>, accountId: Long): Map<String, Long> {
        val map = mutableMapOf<String, Long>()
        list.forEach {
            val m = map[it.date] ?: 0
            map[it.date] = m + amountForAccount(it, accountId)
        }
        return map
    }

    /**
     * Gathers one security's values from every returned total and lays them out per day, leaving
     * days without a value as null rather than carrying a figure forward.
     */
    private suspend fun buildSecurityTotals(shareGroupId: Long,
                                            securityId: Long,
                                            start: DateTime, end: DateTime): ChartModel {
        val list = securityRepository.getTotalSecuritiesValues(
                shareGroupId, listOf(securityId), start, end)

        val allValues = mutableListOf<ShareGroupSecTotalModel.Value>()
        list.forEach {
            allValues.addAll(it.totalValuesByIds)
        }

        // When start is the epoch, start from the earliest value date
        var startDate = start
        // Linear scan for the value with the smallest parsed date: a single value is taken
        // directly, and with no values startDate stays at the epoch.
        if (start == epoch) {
            var v: ShareGroupSecTotalModel.Value? = null

            // Find minimum date
            val i = allValues.iterator()
            if (i.hasNext()) {
                v = i.next()
                if (i.hasNext()) {
                    var min = DateUtils.toMillis(v.date)
                    do {
                        val newValue = i.next()
                        val m = DateUtils.toMillis(newValue.date)
                        if (min > m) {
                            min = m
                            v = newValue
                        }
                    } while (i.hasNext())
                }
            }

            // If the date cannot be parsed, the epoch start remains.
            v?.date?.let { date ->
                DateUtils.parseDate(date, false)?.let {
                    startDate = it
                }
            }
        }

        val valuesMap = mutableMapOf<String, Long>()
        allValues.forEach {
            val v = valuesMap[it.date] ?: 0
            valuesMap[it.date] = v + it.value
        }

        val size = Days.daysBetween(startDate, end).days + 1

        // Every day in the range gets a key, null when it has no value, and entries copied from
        // valuesMap stay even when they fall outside the range.
        val sumMap = HashMap<String, Long?>(size)
        sumMap.putAll(valuesMap)

        for (i in 0 until size) {
            val t = startDate.plusDays(i).toString("yyyy-MM-dd")
            sumMap[t] = valuesMap[t]
        }

        return ChartModel(sumMap, startDate)
    }

    /**
     * Signed effect on accountId: an amount of 50 sent from it gives -50, and received gives +50.
     * A transfer whose two accounts match, or that touches neither account, counts 0.
     */
    private fun amountForAccount(model: ShareGroupMoneyModel, accountId: Long): Long {
        return if (model.fromAccountId == model.toAccountId) {
            0
        } else if (model.fromAccountId == accountId) {
            -model.amount
        } else if (model.toAccountId == accountId) {
            model.amount
        } else {
            0
        }
    }

    /**
     * For SECURITY, accountId is passed as the security id, and userId is used only on the ACCOUNT
     * path.
     */
    suspend fun getDailyTotals(userId: Long,
                               shareGroupId: Long,
                               accountId: Long,
                               type: ShareGroupAllowedAccountModel.AccountType,
                               start: DateTime,
                               end: DateTime): ChartModel {

        return when (type) {
            ShareGroupAllowedAccountModel.AccountType.ACCOUNT -> {
                buildMoneyTotals(userId, shareGroupId, accountId, start, end)
            }
            ShareGroupAllowedAccountModel.AccountType.SECURITY -> {
                buildSecurityTotals(shareGroupId, accountId, start, end)
            }
            // NONE and OTHER yield an empty series that starts at start.
            ShareGroupAllowedAccountModel.AccountType.NONE,
            ShareGroupAllowedAccountModel.AccountType.OTHER -> {
                // do nothing
                ChartModel(emptyMap(), start)
            }
        }

    }

}
