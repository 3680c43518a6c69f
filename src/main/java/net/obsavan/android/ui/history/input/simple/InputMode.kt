/*
 * Pairs each input mode with a lowercase string value.
 */
package net.obsavan.android.ui.history.input.simple

enum class InputMode(val value: String) {
    PAYMENT("payment"),
    INCOME("income"),
    ;
}
