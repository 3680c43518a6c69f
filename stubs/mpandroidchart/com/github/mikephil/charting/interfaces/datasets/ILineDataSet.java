// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A data set drawn as a line. */
public interface ILineDataSet extends IDataSet<Entry> {
}
