/*
 * Stand-in for Google Mobile Ads mediation (the served play-services-ads builds lack the API the
 * app calls): only the members the app and its adapters call.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);

    /** Older form: a message only. */
    void onAdFailedToShow(String error);

    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward(RewardItem rewardItem);
}
