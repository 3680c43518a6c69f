/*
 * Stand-in for the Pangle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onError (no fill).
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class PAGBannerAd {
    /** Code of the no-fill answer. */
    public static final int NO_FILL = 20001;

    private PAGBannerAd() {
    }

    /** Answers on the main thread with no fill. */
    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "No fill: no ad is served here"));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
    }

    public View getBannerView() {
        return null;
    }
}
