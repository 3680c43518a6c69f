/*
 * Pairs chart data, held as an untyped map, with the date it starts from.
 */
package app.share.balance

import org.joda.time.DateTime

data class ShareGroupBalanceTransitionData(val chartData: Map<*, *>, val startDate: DateTime)
