// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

import java.util.Collections;

/** The one data set of a pie. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) { super(Collections.singletonList(dataSet)); }

    public PieDataSet getDataSet() { return mDataSets.isEmpty() ? null : mDataSets.get(0); }
}
