/*
 * Stand-in for the Vungle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onAdFailedToLoad (no fill).
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd extends BaseAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with no fill. */
    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill: no ad is served here"));
            }
        });
    }

    public void play() {
        if (listener != null) {
            listener.onAdFailedToPlay(this, new VungleError(VungleError.NO_SERVE, "No ad loaded"));
        }
    }
}
