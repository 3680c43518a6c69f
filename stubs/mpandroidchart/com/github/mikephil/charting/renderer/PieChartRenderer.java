// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the text on a pie: each slice's label and value. */
public class PieChartRenderer {
    protected PieChart mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setColor(Color.WHITE);
        // Sets 13 raw pixels, whereas MPAndroidChart's PieChartRenderer converts 13dp to pixels,
        // so entry labels come out smaller on dense screens than with the library.
        mEntryLabelsPaint.setTextSize(13f);
    }

    public Paint getPaintEntryLabels() { return mEntryLabelsPaint; }
    public Paint getPaintValues() { return mValuePaint; }

    public void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mEntryLabelsPaint);
    }

    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);
    }
}
