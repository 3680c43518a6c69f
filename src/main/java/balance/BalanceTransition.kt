package balance

import org.joda.time.DateTime

/** A group's balance day by day: the total on each "yyyy-MM-dd" day from [basisTime] to today. */
data class BalanceTransition(val balances: Map<String, Long>, val basisTime: DateTime)
