/*
 * Enumerates month, week and day periods, declared largest to smallest.
 */
package net.obsavan.android.ui.home.component

enum class MoneySpentPeriodType {
    MONTH,
    WEEK,
    DAY
}
