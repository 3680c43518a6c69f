/*
 * Runnable that reports a reward: run() casts the adapter's listener to the reward-video listener
 * type and passes it adaptee and rewardData, so all three fields must be set before it runs.
 */
package jp.co.privonia.gnsrewardadapter;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;

class GNSAdapterAppLovinRewardVideoAd$2 implements Runnable {
    GNSAdaptee adaptee;
    GNSVideoRewardData rewardData;
    GNSAdapterAppLovinRewardVideoAd adapter;

    @Override
    public void run() {
        ((GNSAdaptee.GNSRewardVideoAdapteeListener)adapter.mAdapteeListener).didRewardUserWithReward(adaptee, rewardData);
    }
}
