/*
 * Maps an axis value to the label at its truncated index, for example 2.7 to labelList[2]. Any
 * index outside the list gives an empty label.
 */
package app.chart

import com.github.mikephil.charting.formatter.ValueFormatter

class LabelAxisFormatter(private val labelList: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return try {
            labelList[value.toInt()]
        } catch (e: IndexOutOfBoundsException) {
            ""
        }
    }
}
