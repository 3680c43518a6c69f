package app.aldenix;

import java.io.Serializable;

/**
 * Immutable serializable holder for one string value.
 */
public class Identifier implements Serializable {

    private final String value;

    public Identifier(
            String value) {
        this.value = value;
    }
}
