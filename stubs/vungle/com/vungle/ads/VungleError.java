/*
 * Stand-in for the Vungle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onAdFailedToLoad (no fill).
 */
package com.vungle.ads;

public class VungleError extends Exception {
    public static final int NO_SERVE = 10001;

    private final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
