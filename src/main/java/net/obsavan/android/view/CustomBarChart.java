/*
 * Bar chart that treats itself as empty when it has no data or when every entry's Y value is zero,
 * and in that case draws a configurable message at its center over the normal rendering.
 */
package net.obsavan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

public class CustomBarChart extends BarChart {

    private String emptyText = "No chart data available.";

    public CustomBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isEmpty() {
        if (mData == null) {
            return true;
        }

        // Absolute values keep opposite entries from cancelling: Y values 3 and -3 give a sum of
        // 6, so the chart is not empty. No data sets or no entries leave the sum at 0.
        float sum = 0.0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                sum += Math.abs(set.getEntryForIndex(i).getY());
            }
        }
        return sum == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty() && !TextUtils.isEmpty(emptyText)) {
            final MPPointF textPosition = getCenter();
            // Uses the chart's info paint, so the message takes that paint's text style.
            canvas.drawText(emptyText, textPosition.x, textPosition.y, mInfoPaint);
        }
    }

    /**
     * Null or empty text turns the message off, because onDraw checks TextUtils.isEmpty.
     */
    public void setEmptyText(String text) {
        emptyText = text;
    }
}
