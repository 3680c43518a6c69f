/*
 * Enumerates day, week and month pace units, declared smallest to largest.
 */
package net.obsavan.android.ui.home.component

enum class SpendingPaceType {
    DAY,
    WEEK,
    MONTH,
}
