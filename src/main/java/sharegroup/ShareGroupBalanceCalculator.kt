/*
 * Builds a day-by-day running total of a share group's money over a chosen period, including each
 * user's security values. getBalanceTransition picks a start day and seeds it with the account
 * balances up to that day plus each user's security value. It then walks forward one day at a
 * time, adding each day's signed money total and each user's change in security value. resolveKind
 * and signedAmount turn each money record into a signed amount, and sumMoneyByDate groups those
 * amounts by date string before the walk.
 */
package sharegroup

import balance.BalanceTransition
import net.obsavan.android.data.model.ShareGroupAccountModel
import net.obsavan.android.data.model.ShareGroupMoneyModel
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.repository.ShareGroupSecurityRepository
import net.obsavan.android.ui.share.model.TransitionPeriod
import org.joda.time.DateTime
import org.joda.time.Days
import app.preferences.DateUtils

class ShareGroupBalanceCalculator(
  private val shareGroupAccountRepository: ShareGroupAccountRepository,
  private val shareGroupMoneyRepository: ShareGroupMoneyRepository,
  private val shareGroupSecurityRepository: ShareGroupSecurityRepository,
) {

  companion object {
    // Start of the period used for TransitionPeriod.ALL
    private val balanceEpoch: DateTime = DateTime(1970, 1, 1, 0, 0, 0)
  }

  /**
   * A side counts as owned only when a listed account has the record's userId and that id, and the
   * id is not 0. A balance or transfer record owned on both sides moves money inside the group, so
   * it is TRANSFER. Owned on one side, it acts as a payment or an income. Any other mode is
   * DISABLE.
   */
  private fun resolveKind(
    item: ShareGroupMoneyModel,
    accounts: List<ShareGroupAccountModel>,
  ): MoneyKind {
    return when (item.mode) {
      "payment" ->
        if (accounts.any { it.userId == item.userId && it.id == item.fromAccountId && it.id != 0L }) MoneyKind.PAYMENT else MoneyKind.DISABLE

      "income" ->
        if (accounts.any { it.userId == item.userId && it.id == item.toAccountId && it.id != 0L }) MoneyKind.INCOME else MoneyKind.DISABLE

      "balance", "transfer" -> {
        val fromOwned = accounts.any { it.userId == item.userId && it.id == item.fromAccountId && it.id != 0L }
        val toOwned = accounts.any { it.userId == item.userId && it.id == item.toAccountId && it.id != 0L }
        when {
          fromOwned && toOwned -> MoneyKind.TRANSFER
          fromOwned -> MoneyKind.PAYMENT
          toOwned -> MoneyKind.INCOME
          else -> MoneyKind.DISABLE
        }
      }

      else -> MoneyKind.DISABLE
    }
  }

  private fun sumMoneyByDate(
    items: List<ShareGroupMoneyModel>,
    accounts: List<ShareGroupAccountModel>,
  ): Map<String, Long> = items.groupingBy { it.date }.fold(0L) { acc, item -> acc + signedAmount(item, accounts) }

  /**
   * TRANSFER and DISABLE give 0, so those records leave a day's total unchanged.
   */
  private fun signedAmount(
    item: ShareGroupMoneyModel,
    accounts: List<ShareGroupAccountModel>,
  ): Long = when (resolveKind(item, accounts)) {
    MoneyKind.PAYMENT -> -item.amount
    MoneyKind.INCOME -> item.amount
    MoneyKind.TRANSFER, MoneyKind.DISABLE -> 0L
  }

  private suspend fun sumAccountBalances(
    basisTime: DateTime,
    accounts: List<ShareGroupAccountModel>,
  ): Long = accounts.sumOf { account ->
    shareGroupMoneyRepository.getTotalAmountByAccount(account.id, account.userId, account.groupId, basisTime)
  }

  suspend fun getBalanceTransition(
    groupId: Long,
    period: TransitionPeriod,
  ): BalanceTransition {
    val today = DateTime.now().withTimeAtStartOfDay()
    val periodFrom = when (period) {
      TransitionPeriod.MONTH -> today.minusDays(30)
      TransitionPeriod.HALF_YEAR -> today.minusMonths(6)
      TransitionPeriod.YEAR -> today.minusYears(1)
      TransitionPeriod.ALL -> balanceEpoch
    }

    val securityTotals = shareGroupSecurityRepository.getTotalSecuritiesValues(groupId, periodFrom, today)
    val baseByUser = securityTotals.associate { it.userId to it.beforeStartDateValue }
    val seriesByUser = securityTotals.associate { it.userId to it.totalValuesByIds }

    val seriesAnchor = seriesByUser.values.flatten().sortedBy { it.date }.firstOrNull()
    val oldestSeries = seriesAnchor?.let { DateTime.parse(it.date) } ?: today

    val oldestMoneyDate = shareGroupMoneyRepository.getActiveOldestDate(groupId)?.let { DateTime.parse(it) } ?: today

    // For ALL, the start is the earlier of the oldest active money date and the oldest security
    // series date, each falling back to today. balanceEpoch therefore only bounds the security
    // query. Other periods start at periodFrom.
    val basisTime = if (period == TransitionPeriod.ALL) {
      if (oldestMoneyDate < oldestSeries) oldestMoneyDate else oldestSeries
    } else {
      periodFrom
    }

    val fetchedMoneys = shareGroupMoneyRepository.getMoneyListByPeriod(groupId, basisTime, today)
    val accounts = shareGroupAccountRepository.findAllActiveForTotalBalance(groupId)
    val moneyByDay = sumMoneyByDate(fetchedMoneys, accounts)
    var runningBalance = sumAccountBalances(basisTime, accounts)

    // Both ends are included: a start two days before today gives 2 + 1 = 3 days.
    val dayCount = Days.daysBetween(basisTime, today).days + 1
    val basisDate = DateUtils.formatDate(basisTime.millis)!!
    val securityByDays = buildMap {
      seriesByUser.forEach { (userId, secValues) ->
        put(
          userId,
          secValues.groupBy { it.date }.mapValues { (_, values) -> values.sumOf { it.value } }
            .run {
              val base = baseByUser[userId]
              // A user with a value from before the start gets an entry on the start day, unless
              // the series already has one, so the walk begins from that value.
              if (!containsKey(basisDate) && base != null) plus(basisDate to base.value) else this
            },
        )
      }
    }
    val priorSecuritySums = securityByDays.mapValues { (_, perDay) -> perDay[basisDate] ?: 0L }
    val seededSecurityMap: MutableMap<Long, Long> = LinkedHashMap(priorSecuritySums)

    val moneyMap = HashMap<String, Long>(dayCount).apply {
      putAll(moneyByDay)
      // This overwrites any money sum for the start day with the opening total. For example,
      // account balances of 1000 plus security of 500 give 1500.
      put(basisDate, runningBalance + seededSecurityMap.values.sum())
    }

    // Carry the balance forward day by day, swapping each user's previous security value for that day's value
    for (index in 0 until dayCount) {
      val beforeDate = basisTime.plusDays(index - 1).toString("yyyy-MM-dd")
      val executeDate = basisTime.plusDays(index).toString("yyyy-MM-dd")
      // execSum is the previous day's cumulative entry, and beforeSum is this day's money sum, or
      // the opening total on the start day. Missing keys count as 0.
      val execSum = moneyMap[beforeDate] ?: 0L
      val beforeSum = moneyMap[executeDate] ?: 0L

      var securityDeltaSum = 0L
      var priorSum = 0L
      for (userId in securityByDays.keys) {
        val perDay = securityByDays[userId]!!
        // A user with no entry on this day keeps the last value seen, so only changes move the
        // total.
        val newValue = if (perDay.containsKey(executeDate)) perDay[executeDate] ?: 0L else seededSecurityMap[userId]!!
        securityDeltaSum += newValue
        priorSum += seededSecurityMap[userId]!!
        seededSecurityMap[userId] = newValue
      }
      // For example, a previous total of 1500, day money of -200 and one user's security rising
      // from 500 to 600 give 1500 - 200 + 600 - 500 = 1400. On the start day the security terms
      // cancel.
      moneyMap[executeDate] = execSum + beforeSum + securityDeltaSum - priorSum
    }

    return BalanceTransition(moneyMap, basisTime)
  }

  private enum class MoneyKind { DISABLE, PAYMENT, INCOME, TRANSFER }
}
