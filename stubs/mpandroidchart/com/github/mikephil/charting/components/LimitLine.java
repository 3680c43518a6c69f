// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A line across the chart at one axis value. */
public class LimitLine extends ComponentBase {
    private final float limit;
    private final String label;
    private int lineColor = Color.RED;
    private float lineWidth = 2f;
    private float[] dash;

    public LimitLine(float limit, String label) { this.limit = limit; this.label = label; }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    public int getLineColor() { return lineColor; }
    public void setLineColor(int color) { lineColor = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[] {lineLength, spaceLength, phase};
    }
    public float[] getDash() { return dash; }
}
