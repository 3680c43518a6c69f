/*
 * Holds the money totals, day counts and graph and tabulation types as one immutable value, with
 * the equality and copy that a data class provides.
 */
package home.component

import net.obsavan.android.ui.home.component.SurplusCheckerGraphType
import net.obsavan.android.ui.home.component.SurplusCheckerTabulateType

data class SurplusCheckerData(
    val useMoney: Double,
    val setMoney: Double,
    val futureMoney: Double,
    val targetUseMoney: Double,
    val beforeUseMoney: Double,
    val beforePastMoney: Double,
    val totalDays: Int,
    val elapsedDays: Int,
    val graphType: SurplusCheckerGraphType,
    val tabulateType: SurplusCheckerTabulateType,
    val allSetMoney: Double
)
