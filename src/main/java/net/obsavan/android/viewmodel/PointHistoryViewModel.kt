/*
 * Reads point items for an account through the repository and sums up a year of income by month.
 * getIncomeByMonth loads items from the first day of the month a year ago up to now and buckets
 * income amounts under 13 month keys. getMonthLabels builds 13 labels in the same order, so the
 * two lists line up index by index when both are called in the same month.
 */
package net.obsavan.android.viewmodel

import android.content.Context
import app.preferences.DateUtils
import res.R
import net.obsavan.android.data.model.PointItemModel
import net.obsavan.android.data.repository.PointAccountRepository
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

class PointHistoryViewModel(
    private val pointAccountRepository: PointAccountRepository,
) : ZaimViewModel() {

  fun getItemsByDates(type: Int, id: Long, dateOf30DaysBefore: String, dateOfToday: String): List<PointItemModel> {
    return pointAccountRepository.findItemsByDates(type, id, dateOf30DaysBefore, dateOfToday)
  }

  fun getIncomeByMonth(type: Int, id: Long): Map<String, MutableList<Long>> {
    // The start bound is midnight on day 1 of this month last year; in month 5, for example, it
    // becomes day 1 of month 5 one year back.
    val now = MutableDateTime.now()
    now.year = now.year - 1
    now.dayOfMonth = 1
    now.millisOfDay = 0
    val dateOf1YearBefore = DateUtils.convertTimeToShortString(now.toDate().time)
    val dateOfToday = DateUtils.convertTimeToShortString(System.currentTimeMillis())
    return groupIncomeByMonth(loadItemsByDates(type, id, dateOf1YearBefore, dateOfToday))
  }

  private fun groupIncomeByMonth(list: List<PointItemModel>): Map<String, MutableList<Long>> {
    val now = MutableDateTime.now()
    now.year = now.year - 1

    // "yyyy-MM" keys for 13 months, starting one year ago
    var currentYear = now.year
    var currentMonth = now.monthOfYear
    val monthlyKeys = mutableListOf<String>()
    for (index in 0..12) {
      monthlyKeys.add("$currentYear-${currentMonth.toString().padStart(2, '0')}")
      if (currentMonth == 12) {
        currentMonth = 1
        currentYear++
      } else {
        currentMonth++
      }
    }
    // mutableMapOf keeps insertion order, so the map iterates from the oldest month to the current
    // one.
    val monthlyIncome = monthlyKeys.associateWithTo(mutableMapOf()) { mutableListOf<Long>() }

    list.forEach {
      if (it.mode == "income") {
        // Matches on the "yyyy-MM" prefix of the item date; a month outside the 13 keys gives
        // null, and that item is dropped.
        monthlyIncome[it.date.substring(0, 7)]?.add(it.amount)
      }
    }
    return monthlyIncome
  }

  fun getMonthLabels(context: Context): List<String> {
    val monthLabels = mutableListOf<String>()
    val monthLabelsArray = context.resources.getStringArray(R.array.label_statistics_months)
    val month = DateTime.now().monthOfYear().get()
    // In month 5, for example, this adds indices 4..11 (8 labels), then the wrap loop adds 0..4 to
    // reach 13, ending on the current month again.
    for (index in month - 1 until 12) {
      val monthLabel = monthLabelsArray[index]
      monthLabels.add(monthLabel)
    }
    for (index in 0 until 12) {
      if (monthLabels.size >= 13) {
        break
      }
      val monthLabel = monthLabelsArray[index]
      monthLabels.add(monthLabel)
    }
    return monthLabels
  }

  private fun loadItemsByDates(type: Int, id: Long, dateFrom: String, dateTo: String): List<PointItemModel> {
    return pointAccountRepository.findItemsByDates(type, id, dateFrom, dateTo)
        .toMutableList()
  }

  companion object {
    const val ITEM_LIMIT = 8
  }
}
