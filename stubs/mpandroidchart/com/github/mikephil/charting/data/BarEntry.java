// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

/** One bar at x of height y. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }
}
