/*
 * Holds three int arrays, stored and returned by reference without copying, so writes through a
 * getter's result change this object's contents.
 */
package app.aldenix;

import java.io.Serializable;

public class ScanArrays implements Serializable {

    private final int[] values;
    private final int[] flags;
    private final int[] limits;

    ScanArrays(
            int[] values,
            int[] flags,
            int[] limits) {
        this.values = values;
        this.flags = flags;
        this.limits = limits;
    }

    public int[] getValues() {
        return values;
    }

    public int[] getFlags() {
        return flags;
    }

    public int[] getLimits() {
        return limits;
    }
}
