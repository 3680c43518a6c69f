/*
 * Enumerates exactly two graph choices: budget and payments.
 */
package net.obsavan.android.ui.home.component

enum class SurplusCheckerGraphType {
    BUDGET,
    PAYMENTS,
}
