/*
 * Holds one bar's value: a date string and the amount drawn as its height.
 */
package chart

data class TransitionData(
    val date: String,
    val amount: Double,
)
