/*
 * Stand-in for the Pangle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onError (no fill).
 */
package com.bytedance.sdk.openadsdk.api.model;

public class PAGErrorModel {
    private final int errorCode;
    private final String errorMessage;

    public PAGErrorModel(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
