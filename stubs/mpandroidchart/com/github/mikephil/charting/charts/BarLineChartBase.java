// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Charts on an x/y grid: axes with labels, grid lines, limit lines; bars and lines. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * This axis is stored but never drawn and never sets the range. MPAndroidChart draws an
     * enabled right axis and scales the data sets that depend on it against that axis.
     */
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * Both drag flags are only stored here, and this stub never pans or highlights while dragging.
     * MPAndroidChart pans the chart on drag and, with highlight per drag on, moves the highlight
     * under the finger.
     */
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDragEnabled = enabled; }
    /**
     * Scaling, pinch zoom and the grid background are ignored by this stub. MPAndroidChart zooms
     * on pinch or double tap and fills the grid area when these are turned on.
     */
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }

    /** Half a bar of room at each end where bars are drawn. */
    protected float barHalfWidth() { return 0f; }

    protected void computeRange() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) { xMin = 0f; xMax = 1f; yMin = 0f; yMax = 1f; }
        float half = barHalfWidth();
        if (half > 0f) { yMin = Math.min(yMin, 0f); yMax = Math.max(yMax, 0f); }
        mXMin = Float.isNaN(xAxis.getAxisMinimum()) ? xMin - half - xAxis.getSpaceMin() : xAxis.getAxisMinimum();
        mXMax = Float.isNaN(xAxis.getAxisMaximum()) ? xMax + half + xAxis.getSpaceMax() : xAxis.getAxisMaximum();
        if (mXMax <= mXMin) mXMax = mXMin + 1f;
        mYMin = Float.isNaN(axisLeft.getAxisMinimum()) ? yMin : axisLeft.getAxisMinimum();
        mYMax = Float.isNaN(axisLeft.getAxisMaximum()) ? yMax : axisLeft.getAxisMaximum();
        if (mYMax <= mYMin) mYMax = mYMin + 1f;
    }

    protected float px(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mXMin) / (mXMax - mXMin) * c.width();
    }

    protected float py(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mYMin) / (mYMax - mYMin) * c.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        RectF c = mViewPortHandler.getContentRect();
        float textHeight = mTextPaint.getTextSize();
        float labelWidth = axisLeft.isEnabled() ? mTextPaint.measureText(axisLeft.getFormattedLabel(mYMax)) + axisLeft.getXOffset() : 0f;
        c.set(c.left + labelWidth, c.top + textHeight, c.right, c.bottom - (xAxis.isEnabled() ? textHeight * 1.5f : 0f));
        drawYAxis(canvas, c);
        drawXAxis(canvas, c);
        drawData(canvas);
        drawLimitLines(canvas, c);
    }

    private void drawYAxis(Canvas canvas, RectF c) {
        if (!axisLeft.isEnabled()) return;
        Paint grid = linePaint(axisLeft.getGridColor(), axisLeft.getGridLineWidth(), axisLeft.getGridDash());
        mTextPaint.setColor(axisLeft.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        int count = Math.max(2, axisLeft.getLabelCount());
        for (int i = 0; i < count; i++) {
            float v = mYMin + (mYMax - mYMin) * i / (count - 1);
            float y = py(v);
            if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(c.left, y, c.right, y, grid);
            canvas.drawText(axisLeft.getFormattedLabel(v), c.left - axisLeft.getXOffset(), y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(c.left, c.top, c.left, c.bottom, linePaint(axisLeft.getAxisLineColor(), 1f, null));
    }

    private void drawXAxis(Canvas canvas, RectF c) {
        if (!xAxis.isEnabled()) return;
        mTextPaint.setColor(xAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int first = (int) Math.ceil(mXMin);
        int last = (int) Math.floor(mXMax);
        int step = Math.max(1, (int) Math.ceil((last - first + 1) / (float) Math.max(1, xAxis.getLabelCount())));
        float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? c.top - 2f : c.bottom + mTextPaint.getTextSize() * 1.2f;
        for (int x = first; x <= last; x += step) {
            canvas.drawText(xAxis.getFormattedLabel(x), px(x), y, mTextPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(c.left, c.bottom, c.right, c.bottom, linePaint(xAxis.getAxisLineColor(), 1f, null));
    }

    /**
     * Only left-axis limit lines are drawn here, and without their label text. MPAndroidChart also
     * draws the limit lines of the x axis and the right axis, with their labels.
     */
    private void drawLimitLines(Canvas canvas, RectF c) {
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(line.getLimit());
            canvas.drawLine(c.left, y, c.right, y, linePaint(line.getLineColor(), line.getLineWidth(), line.getDash()));
        }
    }

    protected Paint linePaint(int color, float width, float[] dash) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setStrokeWidth(width);
        if (dash != null) p.setPathEffect(new DashPathEffect(new float[] {dash[0], dash[1]}, dash[2]));
        return p;
    }

    /** Draws the entries of the data. */
    protected abstract void drawData(Canvas canvas);

    protected void drawBars(Canvas canvas, BarData data) {
        if (data == null) return;
        float half = data.getBarWidth() / 2f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mRenderPaint.setColor(set.getColor(i));
                float top = py(Math.max(e.getY(), 0f));
                float bottom = py(Math.min(e.getY(), 0f));
                canvas.drawRect(px(e.getX() - half), top, px(e.getX() + half), bottom, mRenderPaint);
            }
        }
    }

    protected void drawLines(Canvas canvas, LineData data) {
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            Paint p = linePaint(set.getColor(0), line != null ? line.getLineWidth() : 1f, null);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            canvas.drawPath(path, p);
            if (line != null && line.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(line.getCircleColor());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), line.getCircleRadius(), mRenderPaint);
                }
            }
        }
    }

    /** The entry nearest in x to the tap, over every data set. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        int index = 0;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = Math.abs(px(e.getX()) - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), index);
                }
            }
            index++;
        }
        return best;
    }

    @Override
    public Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSetCount()) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        return new float[] {px(e.getX()), py(e.getY())};
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h, float[] pos) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set instanceof LineDataSet) {
            LineDataSet line = (LineDataSet) set;
            RectF c = mViewPortHandler.getContentRect();
            Paint p = linePaint(line.getHighLightColor(), line.getHighlightLineWidth(), line.getHighlightDash());
            canvas.drawLine(pos[0], c.top, pos[0], c.bottom, p);
            if (line.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(c.left, pos[1], c.right, pos[1], p);
        } else if (set instanceof BarDataSet && ((BarDataSet) set).getHighLightAlpha() > 0) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(((BarDataSet) set).getHighLightColor());
            mRenderPaint.setAlpha(((BarDataSet) set).getHighLightAlpha());
            canvas.drawCircle(pos[0], pos[1], 6f, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }
}
