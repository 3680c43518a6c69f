// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

/** A value (y) with an optional payload the app attaches for its markers. */
public abstract class BaseEntry {
    private float y;
    private Object data;

    public BaseEntry(float y) { this.y = y; }

    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
