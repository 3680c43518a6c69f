package net.obsavan.android.view

import android.content.Context
import android.widget.TextView
import app.money.CurrencyFormatter
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import net.obsavan.android.R
import java.text.NumberFormat

/**
 * The box shown over a tapped chart entry: the entry's date (or month) and its amount. The layout
 * given must hold the TextViews R.id.date and R.id.amount.
 */
class ChartMarkerView(context: Context, layoutResource: Int, private val makerType: MakerType) :
    MarkerView(context, layoutResource) {

    /** How the entry's data is read and the amount shown. */
    enum class MakerType {
        DEFAULT_MARKER,
        POINT_TRANSITION_MARKER,
        POINT_MARKER,
        COURSE_REVIEW_MARKER,
        SHOPPING_MARKER,
    }

    /** The date label and the exact amount an entry carries. */
    data class MarkerData(val date: String, val value: Long)

    private val dateView: TextView? = findViewById(R.id.date)
    private val amountView: TextView? = findViewById(R.id.amount)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e != null) {
            val data = e.data
            dateView?.text = when (data) {
                is MarkerData -> data.date
                is String -> data
                is Number -> if (makerType == MakerType.COURSE_REVIEW_MARKER) "" else data.toString()
                else -> ""
            }
            // The exact amount kept on the entry wins over the float y value.
            val amount = when (data) {
                is MarkerData -> data.value.toDouble()
                is Double -> data
                else -> e.y.toDouble()
            }
            amountView?.text = when (makerType) {
                MakerType.POINT_MARKER, MakerType.POINT_TRANSITION_MARKER ->
                    NumberFormat.getIntegerInstance().format(amount)
                else -> CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(amount)
            }
        }
        super.refreshContent(e, highlight)
    }
}
