// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;

/** Bar and line data drawn together. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private BarData barData;
    private LineData lineData;

    public CombinedData() { super(new ArrayList<>()); }

    public void setData(BarData data) { barData = data; rebuild(); }
    public void setData(LineData data) { lineData = data; rebuild(); }
    public BarData getBarData() { return barData; }
    public LineData getLineData() { return lineData; }

    private void rebuild() {
        mDataSets.clear();
        if (barData != null) mDataSets.addAll(barData.getDataSets());
        if (lineData != null) mDataSets.addAll(lineData.getDataSets());
    }
}
