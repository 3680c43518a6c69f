/*
 * Rewarded-video adapter that loads a Google Ad Manager rewarded ad and relays its lifecycle to
 * the GNAd mediation base class. setUpWorker builds the reward data, reads the ad unit id from
 * options and starts RewardedAd.load; fullScreenCallback is attached to the loaded ad before
 * success is reported. show plays the ad when canShow allows, and an earned reward is forwarded on
 * the UI thread through rewardUser. The rewardedAd field is the shared state: non-null means a
 * loaded, unshown ad, and the callbacks reset it to null.
 */
package jp.co.privonia.gnsrewardadapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterGoogleAdxRewardVideoAd extends GNSAdaptee {
    public static String ADAPTER_VERSION = "6.6.0";

    public static final String AD_NAME = "GoogleAdx";
    public static final String TAG = "GoogleAdxReward";
    /**
     * Holds the ad unit id, which is read from the external_link_id option rather than the media
     * id column.
     */
    private String placementId;
    private RewardedAd rewardedAd;

    public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";

    /**
     * Shown and dismissed are forwarded to the listener; a show failure is reported as a close.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            mLog.debug(TAG, "onAdShowedFullScreenContent");
            adapterDidShownAd(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData); // 広告が表示されたことを GNSAdapterListener.adapterDidShownAd の戻り
            requestImp();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when fullscreen content failed to show.
            mLog.debug(TAG, "onAdFailedToShowFullScreenContent");
            // Clearing the ad makes canShow and getStatus stop reporting it; the failure reaches
            // the listener as a close, not as an error.
            rewardedAd = null;
            adapterDidCloseAd(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData);
            // requestFinished follows the close callback in both the failure path and the dismiss
            // path.
            requestFinished();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            mLog.debug(TAG, "onAdDismissedFullScreenContent");
            rewardedAd = null;
            adapterDidCloseAd(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData); // 広告が閉じられたことを GNSAdapterListener.adapterDidCloseAd の戻り
            requestFinished();
        }

        @Override
        public void onAdImpression() {
            mLog.debug(TAG, "onAdImpression");
        }
    };

    @Override
    public GNSAdapteeStatus getStatus() {
        // Only upgrades the status to EXISTS while an ad is loaded; otherwise the status held by
        // the base class is returned unchanged.
        if (canShow()) {
            mStatus = GNSAdapteeStatus.EXISTS;
        }
        return mStatus;
    }

    protected void rewardUser(GNSAdaptee adaptee, GNSVideoRewardData rewardData) {
        // With no activity the reward is not delivered at all; otherwise the listener call is
        // posted to run on the activity's UI thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((GNSRewardVideoAdapteeListener)mAdapteeListener).didRewardUserWithReward(adaptee, rewardData);
                }
            });
        }
    }

    /**
     * pause and resume only delegate to the base class.
     */
    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
    }

    @Override
    public void show() {
        if (canShow()) {
            if (canShow()) {
                // The reward listener passed here fires separately from fullScreenCallback and
                // routes through rewardUser with the data built in setUpWorker.
                rewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        rewardUser(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData);
                    }
                });
            }
        }
    }

    @Override
    protected void setUpWorker() {
        mLog.debug(TAG, "GNSAdapterGoogleAdxRewardRewarded Video version = 6.6.0");
        mLog.debug(TAG, "Google Ad Manager version = 20.0.0");

        mRewardData = new GNSVideoRewardData(AD_NAME);
        mRewardData.type = this.mType;
        mRewardData.amount = this.mAmount;
        placementId = (String) mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
        // A default request with no extra targeting or extras.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        RewardedAd.load(mActivity, placementId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                adapterDidReceiveAd(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData); // 広告LOAD成功を GNSAdapterListener.adapterDidReceiveAd の戻り
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Failures are reported with the fixed code 80011 and the SDK's message; this
                // adapter schedules no retry.
                rewardedAd = null;
                didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80011, loadAdError.getMessage(), mAsid));
            }
        });

        // adapterのversionを保存
        saveAdapterVersion(ADAPTER_VERSION);
    }

    @Override
    public boolean canShow() {
        // Ready means a load succeeded; the ad is cleared after display, so canShow
        // is false once it has been shown.
        return (rewardedAd != null) ? true : false;
    }

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    @Override
    public GNSVideoRewardData getVideoRewardData() {
        return mRewardData;
    }

    /**
     * GNAd SDKの広告取得の際に必ず実行される。
     * @return 引数により処理を分岐させる、単純な判断基準なので今回は常にtrue。
     */
    @Override
    public boolean isEnable(){
        // No class presence check is made, so the adapter is always reported as enabled.
        return true;
    }
}
