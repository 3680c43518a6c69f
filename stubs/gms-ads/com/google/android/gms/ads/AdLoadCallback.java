/*
 * Stand-in for Google Mobile Ads (the served play-services-ads builds lack the API the app calls):
 * only the members the app calls. It serves no ad: every load answers on the main thread with
 * onAdFailedToLoad (ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Answers a load of this stand-in: no fill, on the main thread. */
    public static void answerNoFill(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
