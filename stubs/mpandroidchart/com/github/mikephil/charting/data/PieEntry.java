// Stand-in for MPAndroidChart (not served by the registry): written from the app's calls, members they use only.
package com.github.mikephil.charting.data;

/** One pie slice: its value and the label drawn on it. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) { super(0f, value); this.label = label; }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }
}
