/*
 * Describes one pie chart slice: a label, a numeric value and an optional color string.
 */
package home.component

data class PieChartEntry(val label: String, val value: Double, val color: String?)
