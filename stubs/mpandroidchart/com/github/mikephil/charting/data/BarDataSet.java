// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars, one per entry. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }

    public int getHighLightAlpha() { return highLightAlpha; }
    public void setHighLightAlpha(int alpha) { highLightAlpha = alpha; }
}
