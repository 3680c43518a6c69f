// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

/** Line data sets. */
public class LineData extends ChartData<ILineDataSet> {
    public LineData(ILineDataSet... dataSets) { super(Arrays.asList(dataSets)); }
    public LineData(List<ILineDataSet> dataSets) { super(dataSets); }
}
