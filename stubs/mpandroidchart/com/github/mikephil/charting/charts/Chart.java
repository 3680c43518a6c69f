// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view that draws its data on a Canvas and turns a tap into a {@link Highlight}: the tapped entry
 * is shown with the marker and reported to the {@link OnChartValueSelectedListener}.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Paint mInfoPaint;
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Highlight[] mIndicesToHighlight;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float extraTopOffset;
    private float extraRightOffset;

    public Chart(Context context) { super(context); init(); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        setWillNotDraw(false);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        mTextPaint.setTextSize(10f * getResources().getDisplayMetrics().density);
    }

    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** True without data or without a single entry. */
    public boolean isEmpty() { return mData == null || mData.getEntryCount() <= 0; }

    public MPPointF getCenter() { return new MPPointF(getWidth() / 2f, getHeight() / 2f); }

    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }
    public float getExtraTopOffset() { return extraTopOffset; }
    public void setExtraTopOffset(float offset) { extraTopOffset = offset; }
    public float getExtraRightOffset() { return extraRightOffset; }
    public void setExtraRightOffset(float offset) { extraRightOffset = offset; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { selectionListener = listener; }
    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    /** The stand-in shows the whole data at once. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    public Highlight[] getHighlighted() { return mIndicesToHighlight; }

    public void highlightValue(Highlight highlight) {
        highlightValues(highlight == null ? null : new Highlight[] {highlight});
    }

    public void highlightValues(Highlight[] highlights) {
        mIndicesToHighlight = highlights == null || highlights.length == 0 || highlights[0] == null ? null : highlights;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() - getPaddingRight() - extraRightOffset;
        float bottom = getHeight() - getPaddingBottom();
        mViewPortHandler.setContent(getPaddingLeft(), getPaddingTop() + extraTopOffset, right, bottom);
        if (mData == null) {
            MPPointF c = getCenter();
            canvas.drawText(noDataText, c.x, c.y, mInfoPaint);
            return;
        }
        // The description and the legend are never drawn in this stub. MPAndroidChart draws the
        // enabled description text and legend along with the chart.
        drawChart(canvas);
        drawMarkers(canvas);
    }

    private void drawMarkers(Canvas canvas) {
        if (mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = getEntryForHighlight(h);
            if (e == null) continue;
            float[] pos = getMarkerPosition(h, e);
            h.setDraw(pos[0], pos[1]);
            drawHighlight(canvas, h, pos);
            if (marker != null) {
                marker.refreshContent(e, h);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    /** Draws the data sets into the content area. */
    protected abstract void drawChart(Canvas canvas);

    /** The entry at a tap position, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry a highlight names, or null. */
    public abstract Entry getEntryForHighlight(Highlight highlight);

    /** Where the marker of an entry goes, in view pixels. */
    protected abstract float[] getMarkerPosition(Highlight highlight, Entry entry);

    protected void drawHighlight(Canvas canvas, Highlight highlight, float[] pos) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null || !highlightPerTapEnabled) {
            return super.onTouchEvent(event);
        }
        // This stub counts any ACTION_UP as a tap, even after the finger has moved.
        // MPAndroidChart's touch listener tells taps apart from drags and also pans and zooms the
        // chart.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Entry e = h == null ? null : getEntryForHighlight(h);
            if (e == null) {
                highlightValue(null);
                if (selectionListener != null) selectionListener.onNothingSelected();
            } else {
                highlightValue(h);
                if (selectionListener != null) selectionListener.onValueSelected(e, h);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
