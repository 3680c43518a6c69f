/*
 * Adapts a GNS reward-video ad to the Google Mobile Ads rewarded mediation contract, following the
 * same load-then-show path as the interstitial adapter. loadAd validates the configuration, takes
 * the ad unit id from the "parameter" server parameter, requires an Activity, and then starts,
 * resumes and requests the SDK ad with this object as its listener. When the SDK reports a
 * received ad, onSuccess returns the rewarded event callback. That callback carries the video
 * start, open, reward and close events, each guarded against it still being null. Load errors go
 * to loadCallback with the SDK's code and message.
 */
package jp.co.privonia.gnadgooglemediationadapter.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import jp.co.privonia.gnadsdk.rewardvideo.GNSRewardVideoAd;
import jp.co.privonia.gnadsdk.rewardvideo.GNSRewardVideoAdListener;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class RewardedAdLoader implements MediationRewardedAd,
        GNSRewardVideoAdListener  {

    private GNSRewardVideoAd rewardVideoAd;
    private MediationRewardedAdConfiguration config;
    /**
     * Declared with a raw type, so the result of onSuccess has to be cast to the rewarded callback
     * type.
     */
    private MediationAdLoadCallback loadCallback;
    private MediationRewardedAdCallback callback;

    public RewardedAdLoader(MediationRewardedAdConfiguration config,
                            MediationAdLoadCallback callback) {
        this.config = config;
        this.loadCallback = callback;
    }

    public void loadAd() {
        Log.i("GN#: RewardedAdLoader", "loadRewardedAd: " + this);
        // A missing configuration or load callback is only logged; neither a success nor a failure
        // reaches the mediation layer.
        if (config == null || loadCallback == null) {
            Log.e("GN#: RewardedAdLoader",
                    "Mediation configuration or mediation callback must not be null");
            return;
        }

        Bundle serverParameter = config.getServerParameters();
        String adUnitId = serverParameter.getString("parameter");
        if (TextUtils.isEmpty(adUnitId)) {
            AdError adError = new AdError(100, "Ad unit id is empty",
                    "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter");
            loadCallback.onFailure(adError);
            return;
        }

        Context context = config.getContext();
        if (!(context instanceof Activity)) {
            // A non-Activity context fails with the platform's invalid-request code, whereas an
            // empty ad unit id uses the literal code 100.
            AdError adError = new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Context must be an Activity",
                    "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter");
            loadCallback.onFailure(adError);
            return;
        }
        rewardVideoAd = new GNSRewardVideoAd(adUnitId, (Activity)context);
        rewardVideoAd.setRewardVideoAdListener(this);
        rewardVideoAd.onStart();
        // The SDK ad receives both onStart and onResume before its request is sent.
        rewardVideoAd.onResume();
        rewardVideoAd.loadRequest(false);
    }

    @Override
    public void didFailToLoadWithError(GNSVideoRewardException e) {
        AdError adError = new AdError(e.getCode(), e.getMessage(),
                "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter");
        loadCallback.onFailure(adError);
    }

    @Override
    public void didRewardUserWithReward(final GNSVideoRewardData reward) {
        // A reward that arrives before a successful load, while callback is still null, is dropped
        // without building a RewardItem.
        RewardItem item = null;
        if(callback != null) {
            item = new RewardItem() {
                @Override
                public int getAmount() {
                    // The cast narrows the SDK reward amount to an int for the mediation
                    // RewardItem.
                    return (int) reward.amount;
                }

                @NonNull
                @Override
                public String getType() {
                    return reward.type;
                }
            };
            // Reward callback
            callback.onUserEarnedReward(item);
        }
    }


    @Override
    public void rewardVideoAdDidClose(GNSVideoRewardData gnsVideoRewardData) {
        if(callback != null) {
            callback.onAdClosed();
        }
    }

    /**
     * The returned callback is cast because loadCallback is raw; from this point the reward, start
     * and close events are forwarded instead of ignored.
     */
    @Override
    public void rewardVideoAdDidReceiveAd() {
        // Load succeeded
        callback = (MediationRewardedAdCallback) loadCallback.onSuccess(this);
    }

    @Override
    public void rewardVideoAdDidStartPlaying(GNSVideoRewardData gnsVideoRewardData) {
        // Video start is reported before the ad is marked opened, both when playback begins.
        if(callback != null) {
            callback.onVideoStart();
            callback.onAdOpened();
        }
    }

    @Override
    public void showAd(@NonNull Context context) {
        Log.i("GN#: RewardedAdLoader", "showAd");
        // An absent ad or one the SDK reports as not ready fails with code 1001 through the event
        // callback; the context argument is ignored in favor of the load-time Activity.
        if(rewardVideoAd == null || !rewardVideoAd.canShow()) {
            callback.onAdFailedToShow(
                    new AdError(
                            1001,
                            "Rewarded video ad cannot be shown",
                            "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter"));
            return;
        }

        rewardVideoAd.show();
    }
}
