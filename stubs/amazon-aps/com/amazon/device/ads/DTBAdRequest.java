/*
 * Stand-in for the Amazon publisher ads (APS) SDK, which is not rebuilt here: only the members the
 * app calls, beside the SDK files shipped in src/main/java/com/amazon. It serves no bid: every
 * request ends in DTBAdCallback.onFailure (NO_FILL) on the main thread.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private final List<DTBAdSize> sizes = new ArrayList<>();
    private String slotGroup;

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void setSlotGroup(String slotGroup) throws m0_2 {
        this.slotGroup = slotGroup;
    }

    public void loadAd(DTBAdCallback callback) {
        answerNoFill(callback);
    }

    public void loadSmartBanner(DTBAdCallback callback) throws m0_2 {
        answerNoFill(callback);
    }

    private void answerNoFill(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid: no ad is served here")));
    }
}
