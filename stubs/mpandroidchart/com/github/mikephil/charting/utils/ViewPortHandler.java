// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area of the view the data is drawn in. */
public class ViewPortHandler {
    private final RectF content = new RectF();

    public RectF getContentRect() { return content; }

    public void setContent(float left, float top, float right, float bottom) { content.set(left, top, right, bottom); }
}
