/*
 * Draws pie chart labels and values through MPAndroidChart's renderer, but holds each one back
 * until both halves of an entry have arrived. The overridden drawEntryLabel and drawValue only
 * store their text, position and canvas in the pending fields and then call drawWhenReady. That
 * method draws the pair once both flags are set and then clears the flags. Entries whose share of
 * total falls below minPercent are dropped. Labels take the colour of their matching title, and
 * values are shown as whole amounts with thousands grouping.
 */
package app.storage

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.renderer.PieChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class PieLabelRenderer(
    chart: PieChart,
    animator: ChartAnimator,
    handler: ViewPortHandler,
    private val total: Float,
    private val minPercent: Float,
    private val titles: Array<String>,
    private val colors: IntArray,
    private val showValues: Boolean,
    private val textSize: Float
) : PieChartRenderer(chart, animator, handler) {

    /**
     * Pending label and value of the current entry; they wait for the other half to arrive and are
     * overwritten by the next call.
     */
    private var labelText = ""
    private var labelX = 0f
    private var labelY = 0f
    private var labelCanvas: Canvas? = null
    private var hasLabelPending = false

    private var valueText = ""
    private var valueX = 0f
    private var valueY = 0f
    private var valueCanvas: Canvas? = null
    private var hasValuePending = false

    private var valueColor = 0


    // Draws only once both the label and the value of an entry have arrived,
    // and only when the entry's share reaches the minimum percentage.
    private fun drawWhenReady() {
        if (hasLabelPending && hasValuePending) {
            if (total != 0f) {
                // The value text must parse as a number: 250 of a total of 1000 is 0.25, which
                // passes a minPercent of 5 (0.05). A total of 0 draws nothing but still clears the
                // flags.
                val percentage = valueText.toFloat() / total
                if (percentage >= minPercent / 100) {
                    drawEntry()
                }
            }
            hasLabelPending = false
            hasValuePending = false
        }
    }

    private fun drawLabel(canvas: Canvas?, text: String, x: Float, y: Float) {
        val paint = paintEntryLabels
        // The label takes the colors entry at the index of the matching title. With no match, the
        // last pass sets black; with no titles, the paint keeps its previous colour.
        for ((i, label) in titles.withIndex()) {
            if (label == text) {
                paint.color = colors[i]
                break
            } else if (i == titles.indices.last) {
                paint.color = Color.BLACK
            }
        }
        paint.textSize = textSize
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.CENTER
        canvas?.drawText(text, x, y, paint)
    }

    private fun drawEntry() {
        drawLabel(labelCanvas, labelText, labelX, labelY)
        if (showValues) {
            drawValueText(valueCanvas, valueText, valueX, valueY, valueColor)
        }
    }

    fun drawValueText(canvas: Canvas?, valueText: String, x: Float, y: Float, color: Int) {
        mValuePaint.color = color
        mValuePaint.textAlign = Paint.Align.CENTER
        // valueText.toInt() needs an integer string. %,d groups digits by the default locale, so
        // 12345 becomes 12,345 in English.
        val fullText = String.format("\u00A5%,d", valueText.toInt())
        canvas?.drawText(fullText, x, y, mValuePaint)
    }

    override fun drawEntryLabel(canvas: Canvas?, label: String, x: Float, y: Float) {
        hasLabelPending = true
        labelCanvas = canvas
        labelText = label
        labelX = x
        valueY = y
        drawWhenReady()
    }

    override fun drawValue(canvas: Canvas?, valueText: String, x: Float, y: Float, color: Int) {
        hasValuePending = true
        valueCanvas = canvas
        this.valueText = valueText
        valueX = x
        labelY = y
        valueColor = color
        drawWhenReady()

        mChart.data
    }
}
