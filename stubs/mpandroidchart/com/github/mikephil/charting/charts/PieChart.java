// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.PieChartRenderer;

/** Slices in proportion to the entry values, clockwise from the top, with a hole in the middle. */
public class PieChart extends Chart<PieData> {
    protected PieChartRenderer mRenderer;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float holeRadius = 50f;
    private boolean drawEntryLabels = true;
    private CharSequence centerText = "";
    private final RectF circleBox = new RectF();

    public PieChart(Context context) { super(context); init(); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    /**
     * The radius is ignored in this stub, so no translucent ring is drawn; MPAndroidChart draws a
     * see-through circle of that percent around the hole.
     */
    public void setTransparentCircleRadius(float percent) { }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setEntryLabelTextSize(float size) { mRenderer.getPaintEntryLabels().setTextSize(size * getResources().getDisplayMetrics().density); }
    public void setEntryLabelColor(int color) { mRenderer.getPaintEntryLabels().setColor(color); }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public void setCenterTextColor(int color) { centerTextPaint.setColor(color); }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getY());
        return sum;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        float radius = Math.min(c.width(), c.height()) / 2f;
        float cx = c.centerX(), cy = c.centerY();
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = mData.getDataSet();
        float total = set == null ? 0f : total(set);
        if (total > 0f) {
            float angle = 270f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(circleBox, angle, sweep, true, slicePaint);
                angle += sweep;
            }
        }
        float hole = radius * holeRadius / 100f;
        if (hole > 0f) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, slicePaint);
        }
        if (total > 0f) drawTexts(canvas, set, total, cx, cy, (radius + hole) / 2f);
        if (centerText.length() > 0 && hole > 0f) {
            int width = Math.max(1, (int) (hole * 1.4f));
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            int save = canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** Label and value of each slice go through the renderer, at the middle of the slice. */
    private void drawTexts(Canvas canvas, PieDataSet set, float total, float cx, float cy, float r) {
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (r * Math.cos(mid));
            float y = cy + (float) (r * Math.sin(mid));
            boolean label = drawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty();
            boolean value = set.isDrawValuesEnabled() && set.getValueTextSize() > 0f;
            if (value) {
                mRenderer.getPaintValues().setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().density);
                if (set.getValueTypeface() != null) mRenderer.getPaintValues().setTypeface(set.getValueTypeface());
                float v = e.getY();
                // Whole values print with no decimals and other values as Float.toString gives
                // them, whereas MPAndroidChart formats slice values through the data set's value
                // formatter.
                String text = v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
                mRenderer.drawValue(canvas, text, x, label ? y + mRenderer.getPaintValues().getTextSize() : y, set.getValueTextColor());
            }
            if (label) mRenderer.drawEntryLabel(canvas, e.getLabel(), x, y);
            angle += sweep;
        }
    }

    /** The slice under the tap, by its angle; none inside the hole or outside the circle. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null) return null;
        float total = total(set);
        float dx = x - circleBox.centerX(), dy = y - circleBox.centerY();
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = circleBox.width() / 2f;
        if (total <= 0f || dist > radius || dist < radius * holeRadius / 100f) return null;
        float touch = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90f + 360f) % 360f);
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            if (touch <= angle) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
        }
        return null;
    }

    @Override
    public Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        int i = (int) h.getX();
        return set == null || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        // The marker always sits at the pie's centre in this stub, unlike MPAndroidChart, which
        // places it over the highlighted slice.
        return new float[] {circleBox.centerX(), circleBox.centerY()};
    }
}
