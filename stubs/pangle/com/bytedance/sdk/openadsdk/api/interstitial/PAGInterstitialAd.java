/*
 * Stand-in for the Pangle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onError (no fill).
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PAGInterstitialAd {
    /** Code of the no-fill answer. */
    public static final int NO_FILL = 20001;

    private PAGInterstitialAd() {
    }

    /** Answers on the main thread with no fill. */
    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "No fill: no ad is served here"));
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
    }

    public void show(Activity activity) {
    }
}
