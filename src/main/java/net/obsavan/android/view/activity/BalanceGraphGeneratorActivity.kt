/*
 * Builds a pie chart from parallel arrays in the launching Intent's extras and lays it out under a
 * heading, with a button that sends the breakdown as plain text through the system chooser. The
 * arrays are matched by position, so entry i pairs values[i] with titles[i], and the colours are
 * applied in list order. Everything is read once in onCreate, and no state is kept in fields.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.storage.ChartHelper
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import net.obsavan.android.activity.BaseActivity
import res.R

/**
 * The pie chart of one month's payments (or income) by category, drawn from what the analysis
 * handed over ("year", "month", "is_payment", "title_list", "values_list", "colors_list",
 * "income_total", "payment_total"), with a button that shares its breakdown as text.
 */
class BalanceGraphGeneratorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras give an empty Bundle, so each lookup below falls back to its default:
        // empty arrays, zero totals and year and month, and is_payment true.
        val args = intent.extras ?: Bundle()
        val titles = args.getStringArray("title_list") ?: emptyArray()
        val values = args.getFloatArray("values_list") ?: FloatArray(0)
        val colors = args.getIntArray("colors_list") ?: IntArray(0)
        val isPayment = args.getBoolean("is_payment", true)
        // Only the total for the chosen side is shown. With is_payment absent this is
        // payment_total, and a missing total reads as 0.0.
        val total = if (isPayment) args.getDouble("payment_total") else args.getDouble("income_total")
        // The month is not zero-padded; month 4 shows as "4".
        val heading = "${args.getInt("year")}/${args.getInt("month")} " +
            getString(if (isPayment) R.string.common_payment else R.string.common_income)

        val chart = PieChart(this)
        ChartHelper.stylePieChart(this, chart)
        // The values array sets the slice count, so a missing title becomes an empty label and
        // extra titles are left out of the chart.
        val dataSet = PieDataSet(values.indices.map { PieEntry(values[it], titles.getOrElse(it) { "" }) }, "")
        dataSet.colors = colors.toList()
        dataSet.setDrawValues(false)
        chart.data = PieData(dataSet)
        chart.centerText = heading
        val share = Button(this).apply {
            text = getString(R.string.title_share_chart)
            setOnClickListener {
                // The shared text instead walks the titles, so a title without a value shows 0.0;
                // for example, titles [A, B] and values [1.5] give "A: 1.5" and "B: 0.0".
                val lines = titles.indices.joinToString("\n") { "${titles[it]}: ${values.getOrElse(it) { 0f }}" }
                startActivity(Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "$heading: $total\n$lines"), null))
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@BalanceGraphGeneratorActivity).apply { text = heading })
            // A height of 0 with weight 1 lets the chart take all the height left after the
            // heading and the button.
            addView(chart, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(share)
        })
    }

    companion object {
        /**
         * The params are copied into the extras as they are, so their keys must be the ones
         * onCreate reads.
         */
        fun createIntent(context: Context, params: Bundle): Intent =
            Intent(context, BalanceGraphGeneratorActivity::class.java).putExtras(params)
    }
}
