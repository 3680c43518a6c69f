// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in draws none. */
public class Legend extends ComponentBase {
    public void resetCustom() {
    }
}
