// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** One bar per entry, grown from zero. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawBarShadow(boolean enabled) { }
    public void setFitBars(boolean enabled) { fitBars = enabled; }

    @Override
    protected float barHalfWidth() { return mData == null ? 0.5f : mData.getBarWidth() / 2f; }

    @Override
    protected void drawData(Canvas canvas) { drawBars(canvas, mData); }
}
