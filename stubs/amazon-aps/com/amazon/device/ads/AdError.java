/*
 * Stand-in for the Amazon publisher ads (APS) SDK, which is not rebuilt here: only the members the
 * app calls, beside the SDK files shipped in src/main/java/com/amazon. It serves no bid: every
 * request ends in DTBAdCallback.onFailure (NO_FILL) on the main thread.
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode { NO_ERROR, NETWORK_ERROR, NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR, REQUEST_ERROR }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
