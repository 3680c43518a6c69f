// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart draws. */
public class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;
    private boolean highlightEnabled = true;

    public ChartData(List<T> dataSets) { mDataSets = new ArrayList<>(dataSets); }

    public List<T> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }
    public T getDataSetByIndex(int index) { return mDataSets.get(index); }
    public void addDataSet(T set) { mDataSets.add(set); }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        return mDataSets.isEmpty() || getEntryCount() == 0 ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        return mDataSets.isEmpty() || getEntryCount() == 0 ? 0f : min;
    }

    public void clearValues() { mDataSets.clear(); }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) if (set instanceof DataSet) ((DataSet<?>) set).setDrawValues(enabled);
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) if (set instanceof DataSet) ((DataSet<?>) set).setValueTextSize(size);
    }

    public boolean isHighlightEnabled() { return highlightEnabled; }
    /**
     * The stub keeps one flag for all the data, unlike MPAndroidChart, which sets it on every data
     * set and reports false if any set has highlighting off.
     */
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
}
