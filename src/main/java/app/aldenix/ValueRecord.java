package app.aldenix;

import java.io.Serializable;

/**
 * Holds its values without getters; they can be read back only through serialization.
 */
public class ValueRecord implements Serializable {
    private final int sequence;
    private final int length;
    private final String label;

    /**
     * Constructs ValueRecord object
     *
     * @param sequence sequence
     * @param length   length
     * @param label    label
     */
    public ValueRecord(final int sequence, final int length, final String label) {
        this.sequence = sequence;
        this.length = length;
        this.label = label;
    }
}
