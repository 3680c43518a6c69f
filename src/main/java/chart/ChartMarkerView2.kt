/*
 * Shows a chart highlight marker with a formatted date and currency amount for the selected entry,
 * plus a dashed vertical line from the highlighted point down to the marker. The charting library
 * calls refreshContent to fill the two text views from the entry's data, then calls draw to place
 * the inflated layout near the top of the chart, kept inside the chart's horizontal bounds. The
 * dashed paint is built once and reused on every draw.
 */
package chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import app.money.CurrencyFormatter
import org.joda.time.DateTime
import res.R
import app.storage.UiUtils

class ChartMarkerView2(context: Context) : MarkerView(context, R.layout.chart_marker) {

  private val dateView: TextView = findViewById(R.id.date)
  private val amountView: TextView = findViewById(R.id.amount)
  /**
   * The stroke is 2dp wide with 6dp dashes and 2dp gaps, and its colour comes from the theme's
   * markerline attribute.
   */
  private val linePaint =
      Paint().apply {
        color = ContextCompat.getColor(context, UiUtils.resolveAttributeResId(context, R.attr.markerline))
        style = Paint.Style.STROKE
        strokeWidth = UiUtils.dpToPixels(2, resources).toFloat()
        pathEffect =
            DashPathEffect(
                floatArrayOf(
                    UiUtils.dpToPixels(6, resources).toFloat(),
                    UiUtils.dpToPixels(2, resources).toFloat(),
                ),
                0.0f,
            )
      }

  override fun draw(canvas: Canvas, posX: Float, posY: Float) {
    // Without the chart view there is no width to clamp against, so nothing is drawn.
    val drawableWidth = chartView ?: return
    // The saved state is restored at the end so the translate below does not shift later chart
    // drawing.
    val backup = canvas.save()
    val width = width
    val height = height
    val topPadding = UiUtils.dpToPixels(8, resources)
    // This centres the marker on the point: posX 350 and width 200 give 250; on a 400-wide chart
    // 250+200 exceeds 400, so finalX becomes 200.
    var finalX = posX - width.div(2)
    // The marker's top always sits 8dp above the canvas top, whatever posY is.
    val finalY = -topPadding.toFloat()
    // Keep the marker horizontally inside the chart
    if (finalX < 0) {
      finalX = 0f
    } else if (width + finalX > drawableWidth.width) {
      finalX = (drawableWidth.width - width).toFloat()
    }
    // Dashed line from the highlighted point down to the marker's bottom edge
    val bottom = finalY + height
    val path = Path()
    path.moveTo(posX, posY)
    path.lineTo(posX, bottom)
    canvas.drawPath(path, linePaint)
    canvas.translate(finalX, finalY)
    // The layout is drawn at the origin because the canvas has already been moved to the marker
    // position.
    super.draw(canvas, 0.0f, 0.0f)
    canvas.restoreToCount(backup)
  }

  override fun refreshContent(e: Entry?, highlight: Highlight?) {
    val data = e?.data
    val (dateText: String, amountText: String) =
        if (data is TransitionData) {
          DateTime(data.date)
              .toString(context.getString(R.string.timescale_date_pattern_short)) to
              CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(data.amount)
        } else if (data is String) {
          (DateTime(data).toString(context.getString(R.string.timescale_date_pattern_short)) to
              CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(e!!.y))
        } else {
          // For any other data, including a null entry, the text views keep their previous text.
          return super.refreshContent(e, highlight)
        }
    dateView.text = dateText
    amountView.text = amountText
    // This runs after the text is set, so the library measures and lays out the marker with the
    // new content.
    super.refreshContent(e, highlight)
  }
}
