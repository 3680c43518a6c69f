// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Entries joined by a line, with optional circles at the points. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private float circleRadius = 4f;
    private int circleColor;
    private float lineWidth = 1f;
    private float highlightLineWidth = 0.5f;
    private boolean drawHorizontalHighlightIndicator = true;
    private boolean drawFilled;
    private float[] highlightDash;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); circleColor = getColor(); }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    /**
     * Nothing reads this flag, unlike MPAndroidChart, which draws holes in the point circles when
     * it is on.
     */
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getHighlightLineWidth() { return highlightLineWidth; }
    public void setHighlightLineWidth(float width) { highlightLineWidth = width; }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = new float[] {lineLength, spaceLength, phase};
    }
    public float[] getHighlightDash() { return highlightDash; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { drawHorizontalHighlightIndicator = enabled; }
    public boolean isHorizontalHighlightIndicatorEnabled() { return drawHorizontalHighlightIndicator; }
    /**
     * Nothing reads this flag, so no area is filled, unlike MPAndroidChart.
     */
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
}
