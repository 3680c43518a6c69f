// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

/** Bars and lines on one grid, drawn in the order given. */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    public CombinedChart(Context context) { super(context); }
    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public CombinedChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public DrawOrder[] getDrawOrder() { return drawOrder; }
    public void setDrawOrder(DrawOrder[] order) { drawOrder = order; }
    public void setDrawBarShadow(boolean enabled) { }

    @Override
    protected float barHalfWidth() {
        return mData == null || mData.getBarData() == null ? 0f : mData.getBarData().getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR) drawBars(canvas, mData.getBarData());
            else if (order == DrawOrder.LINE) drawLines(canvas, mData.getLineData());
        }
    }
}
