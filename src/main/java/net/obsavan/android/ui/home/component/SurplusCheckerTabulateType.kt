/*
 * Enumerates two tabulation spans, month and year, in that order.
 */
package net.obsavan.android.ui.home.component

enum class SurplusCheckerTabulateType {
    MONTH,
    YEAR,
}
