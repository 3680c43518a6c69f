// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Range, labels, grid and limit lines of one axis. */
public abstract class AxisBase extends ComponentBase {
    private int labelCount = 6;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private float[] gridDash;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean granularityEnabled;
    private Float axisMinimum;
    private Float axisMaximum;
    private float spaceMin;
    private float spaceMax;
    private ValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = count; }
    /**
     * The force flag is ignored in this stub, unlike MPAndroidChart, which then draws exactly that
     * many labels.
     */
    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public float getGridLineWidth() { return gridLineWidth; }
    public void setGridLineWidth(float width) { gridLineWidth = width; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[] {lineLength, spaceLength, phase};
    }
    public float[] getGridDash() { return gridDash; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    /** NaN while the chart picks the minimum from the data. */
    public float getAxisMinimum() { return axisMinimum == null ? Float.NaN : axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    /**
     * An unset bound reads NaN in this stub, unlike MPAndroidChart, which returns the bound it
     * worked out from the data.
     */
    public float getAxisMaximum() { return axisMaximum == null ? Float.NaN : axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public float getSpaceMin() { return spaceMin; }
    public void setSpaceMin(float space) { spaceMin = space; }
    public float getSpaceMax() { return spaceMax; }
    public void setSpaceMax(float space) { spaceMax = space; }

    /**
     * With no formatter set, this gives null in this stub, unlike MPAndroidChart, which supplies a
     * default number formatter.
     */
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** The label for a value: the formatter's text, or the plain number. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }

    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public List<LimitLine> getLimitLines() { return limitLines; }
}
