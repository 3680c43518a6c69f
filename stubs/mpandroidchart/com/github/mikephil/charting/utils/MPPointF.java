// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.utils;

/** A point in view pixels. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) { this.x = x; this.y = y; }
}
