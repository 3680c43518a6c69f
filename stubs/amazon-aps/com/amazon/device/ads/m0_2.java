/*
 * Stand-in for the Amazon publisher ads (APS) SDK, which is not rebuilt here: only the members the
 * app calls, beside the SDK files shipped in src/main/java/com/amazon. It serves no bid: every
 * request ends in DTBAdCallback.onFailure (NO_FILL) on the main thread.
 */
package com.amazon.device.ads;

/** Thrown when a request cannot be made in the asked form (e.g. a smart banner). */
public class m0_2 extends Exception {
    public m0_2(String message) {
        super(message);
    }
}
