// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.highlight;

/** The entry picked by a tap: its x, y and the index of its data set. */
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getDataSetIndex() { return dataSetIndex; }
    public float getDrawX() { return drawX; }
    public float getDrawY() { return drawY; }
    public void setDraw(float x, float y) { drawX = x; drawY = y; }
}
