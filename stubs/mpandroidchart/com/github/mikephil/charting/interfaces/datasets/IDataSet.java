// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A labelled list of entries with its colours. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();
    T getEntryForIndex(int index);
    float getYMax();
    float getYMin();
    int getColor(int index);
    boolean isDrawValuesEnabled();
    String getLabel();
}
