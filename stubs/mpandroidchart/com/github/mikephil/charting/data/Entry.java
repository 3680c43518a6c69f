// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

/** A point at x with value y. */
public class Entry extends BaseEntry {
    private float x;

    public Entry(float x, float y) { super(y); this.x = x; }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
}
