/*
 * Holds one error as an immutable, serializable record of a numeric code, a message, a category, a
 * longer description and an integer severity, all fixed by the constructor.
 */
package app.aldenix;

import java.io.Serializable;

public class DetailedErrorInfo implements Serializable {
    private final int code;
    private final String message;
    private final String category;
    private final String description;
    private final int severity;

    public DetailedErrorInfo(int code, String message, String category, String description, int severity) {
        this.code = code;
        this.message = message;
        this.category = category;
        this.description = description;
        this.severity = severity;
    }
}
