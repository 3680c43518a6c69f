/*
 * Stand-in for Google Mobile Ads (the served play-services-ads builds lack the API the app calls):
 * only the members the app calls. It serves no ad: every load answers on the main thread with
 * onAdFailedToLoad (ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoadCallback.answerNoFill(callback);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
