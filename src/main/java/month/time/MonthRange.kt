package month.time

import org.joda.time.YearMonth

/**
 * Returns every month from [monthsBefore] months before this one up to [monthsAfter] months after it, inclusive.
 */
fun YearMonth.monthRange(monthsBefore: Int, monthsAfter: Int = 0,): Set<YearMonth> {

	val startMonth = this.minusMonths(monthsBefore)
	val endMonth = this.plusMonths(monthsAfter)
	// The start month is always emitted, even when it falls after endMonth. For example,
	// monthsBefore 2 and monthsAfter 1 give 4 months.
	return generateSequence(startMonth) { month ->
		month.plusMonths(1).takeIf { it <= endMonth }
	}.toSortedSet()
}
