/*
 * Stand-in for Google Mobile Ads (the served play-services-ads builds lack the API the app calls):
 * only the members the app calls. It serves no ad: every load answers on the main thread with
 * onAdFailedToLoad (ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
