/*
 * Draws CustomBarChart into a real bitmap and counts pure red pixels to see whether its bars are
 * painted. chartOf builds a three-bar chart from the given amounts, with red bars and no value
 * labels. It measures and lays the chart out at 300 by 200, the same size redPixels draws into.
 * One test also taps the right edge and checks the reported entry and highlight, and another shows
 * all-zero data counts as empty and paints nothing.
 */
package net.obsavan.android.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.chart.LabelAxisFormatter
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the pixel counting depends
 * on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomBarChartTest {
    private fun chartOf(vararg amounts: Float): CustomBarChart {
        val chart = CustomBarChart(ApplicationProvider.getApplicationContext(), null)
        // Each entry's data tag is built from its index: index i gets month i + 1, so the third
        // bar, index 2, carries the tag the tap test checks.
        val set = BarDataSet(amounts.mapIndexed { i, v -> BarEntry(i.toFloat(), v).apply { data = "2024-0${i + 1}" } }, "")
        // A single red colour and no drawn values mean red pixels come only from bar bodies.
        set.setColors(listOf(Color.RED))
        set.setDrawValues(false)
        chart.data = BarData(set).apply { barWidth = 0.5f }
        chart.xAxis.valueFormatter = LabelAxisFormatter(listOf("Jan", "Feb", "Mar"))
        // Exact 300 by 200 measurement and layout match the bitmap in redPixels, so the whole
        // chart lands in it.
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 300, 200)
        return chart
    }

    private fun redPixels(chart: View): Int {
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        chart.draw(Canvas(bitmap))
        val pixels = IntArray(300 * 200)
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 200)
        // Counts only pixels exactly equal to opaque red; blended edge pixels are not counted.
        return pixels.count { it == Color.RED }
    }

    @Test
    fun drawsTheBarsAndReportsTheTappedBar() {
        val chart = chartOf(1000f, 3000f, 2000f)
        assertFalse(chart.isEmpty())
        // More than 500 red pixels shows the bars were painted, without fixing their exact size.
        assertTrue(redPixels(chart) > 500)

        var picked: Entry? = null
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) { picked = e }
            override fun onNothingSelected() = Unit
        })
        val t = SystemClock.uptimeMillis()
        val x = 299f // right edge: the third bar
        // A down and an up at the same point, 50 ms apart, make a tap that the chart turns into a
        // selection.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100f, 0))
        // 2000 is the third amount passed to chartOf, so the tap picked index 2.
        assertEquals(2000f, picked!!.y)
        assertEquals("2024-03", picked!!.data)
        // The highlight's x is the entry's x, which is its index, 2.
        assertEquals(2f, chart.highlighted[0].x)
    }

    @Test
    fun allZeroBarsCountAsEmptyAndDrawNoBars() {
        val chart = chartOf(0f, 0f, 0f)
        assertTrue(chart.isEmpty())
        // Zero-height bars leave no red pixel at all.
        assertEquals(0, redPixels(chart))
    }
}
