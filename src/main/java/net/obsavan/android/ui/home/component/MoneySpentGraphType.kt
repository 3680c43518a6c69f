/*
 * Enumerates three graph choices; ordinals follow declaration order.
 */
package net.obsavan.android.ui.home.component

enum class MoneySpentGraphType {
    BUDGET,
    PAYMENTS,
    COMPARISON,
}
