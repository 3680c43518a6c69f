/*
 * Stand-in for the Amazon publisher ads (APS) SDK, which is not rebuilt here: only the members the
 * app calls, beside the SDK files shipped in src/main/java/com/amazon. It serves no bid: every
 * request ends in DTBAdCallback.onFailure (NO_FILL) on the main thread.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }
}
