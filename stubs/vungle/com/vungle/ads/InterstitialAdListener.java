/*
 * Stand-in for the Vungle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onAdFailedToLoad (no fill).
 */
package com.vungle.ads;

public interface InterstitialAdListener {
    void onAdLoaded(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);

    void onAdStart(BaseAd baseAd);

    void onAdFailedToPlay(BaseAd baseAd, VungleError adError);

    void onAdImpression(BaseAd baseAd);

    void onAdLeftApplication(BaseAd baseAd);

    void onAdClicked(BaseAd baseAd);

    void onAdEnd(BaseAd baseAd);
}
