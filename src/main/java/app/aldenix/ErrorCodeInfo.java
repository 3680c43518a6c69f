/*
 * Holds one error as an immutable, serializable record of a numeric code, a message and a detail
 * text, all fixed by the constructor.
 */
package app.aldenix;

import java.io.Serializable;

public class ErrorCodeInfo implements Serializable {
    private final int code;
    private final String message;
    private final String detail;

    public ErrorCodeInfo(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }
}
