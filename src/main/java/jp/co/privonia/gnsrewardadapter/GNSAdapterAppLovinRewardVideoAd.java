/*
 * Rewarded-video adapter that connects the AppLovin MAX SDK to the GNAd mediation base class.
 * setUpWorker builds the reward data, reads the zone id from options, initializes the SDK once per
 * instance and then calls loadRewardedAd. A successful load reports the ad to the base class. A
 * failed load reports the error and schedules a reload with exponential backoff. The loading flag
 * keeps a single request in flight, and show and getStatus depend on isReady through canShow.
 */
package jp.co.privonia.gnsrewardadapter;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterAppLovinRewardVideoAd extends GNSAdaptee {
    public static String ADAPTER_VERSION = "6.6.0";

    public static final String AD_NAME = "AppLovin";
    public static final String TAG = AD_NAME;

    private String zoneId = "";
    /**
     * Instance field, so it starts false for every new adapter object; only onSdkInitialized sets
     * it true, after which setUpWorker skips initialization and loads directly.
     */
    private boolean sdkInitialized = false;
    /**
     * True while a loadAd request is outstanding; both load callbacks clear it so that a later
     * loadRewardedAd call may start a new request.
     */
    private boolean loading = false;

    public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";

    /**
     * Counts consecutive failed loads since the last success; it drives the retry delay and resets
     * to zero in onAdLoaded.
     */
    private int retryCount;
    private MaxRewardedAd rewardedAd;

    @Override
    public GNSAdapteeStatus getStatus() {
        if (canShow()) {
            mStatus = GNSAdapteeStatus.EXISTS;
        }
        return mStatus;
    }

    @Override
    public void show() {
        mLog.debug(TAG, "show");
        if (canShow())
        {
            rewardedAd.showAd();
        }
    }

    @Override
    protected void setUpWorker() {
        // adapterのversion
        mLog.debug(TAG, "GNSAdapterAppLovinRewardVideoAd version = 6.6.0");
        // com.applovin.sdk.AppLovinSdk 缺失时会报错，这LOGを入れる
        mLog.debug(TAG, "setUp " + AppLovinSdk.VERSION_CODE);

        // The reward data is rebuilt on each setup from the mediation-supplied type and amount and
        // is passed along with the load-success callback.
        mRewardData = new GNSVideoRewardData(AD_NAME);
        mRewardData.type = this.mType;
        mRewardData.amount = this.mAmount;
        zoneId = (String) mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
        mLog.debug(TAG, "setUp Applovin zone_Id = " + zoneId);

        // 初期化してない場合は、まず初期化する
        if (!sdkInitialized) {
            AppLovinSdk sdk = AppLovinSdk.getInstance(mActivity);
            // The mediation provider is set to "max" on the SDK instance before initializeSdk
            // runs, so it is in place before any rewarded ad unit is created.
            sdk.setMediationProvider("max");
            AppLovinSdk.initializeSdk(mActivity, config -> {
                // 初期化完了後 ここ呼ばれる。AppLovinSdkConfiguration 型の値あり
                onSdkInitialized(config);
            });
        } else {
            loadRewardedAd();
        }

        // adapterのversionを保存
        saveAdapterVersion(ADAPTER_VERSION);
    }

    /**
     *
     * @param sdkConfig A configuration object that holds initialization values.
     */
    private void onSdkInitialized(final AppLovinSdkConfiguration sdkConfig) {
        sdkInitialized = true;
        loadRewardedAd();
    }

    private void loadRewardedAd() {
        // A second call while a request is in flight does not start another load; it reports
        // failure code 9001 to the base class instead.
        if (! loading) {
            rewardedAd = MaxRewardedAd.getInstance(zoneId, mActivity);
            rewardedAd.setListener(rewardedAdListener);
            rewardedAd.loadAd();
            loading = true;
        } else {
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 9001, null, mAsid)); // 広告なし
        }
    }

    @Override
    public GNSVideoRewardData getVideoRewardData() {
        return mRewardData;
    }

    @Override
    public boolean canShow() {
        return (rewardedAd != null && rewardedAd.isReady()) ? true : false;
    }

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    private final MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            retryCount = 0;
            loading = false;
            adapterDidReceiveAd(GNSAdapterAppLovinRewardVideoAd.this, mRewardData); // 広告LOAD成功を GNSAdapterListener.didReceiveAd の戻り
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            loading = false;
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, error.getCode(), error.getMessage(), mAsid));
            retryCount++;
            // The delay doubles per failure and is capped at 64 seconds: retryCount 1 gives 2^1 =
            // 2 s, 3 gives 8 s, and 6 or more gives 2^6 = 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
            // Handler() binds to the calling thread's Looper, so the retry runs on the thread that
            // delivered the failure callback.
            new Handler().postDelayed(() -> retryLoad(), delayMillis);
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) { }

        @Override
        public void onAdHidden(final MaxAd ad) { }

        @Override
        public void onAdClicked(final MaxAd ad) { }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }

        public void onRewardedVideoStarted(final MaxAd ad) { }

        public void onRewardedVideoCompleted(final MaxAd ad) { }

        @Override
        public void onUserRewarded(final MaxAd ad, final MaxReward reward) { }

        // Reloads the same MaxRewardedAd instance created in loadRewardedAd, without passing
        // through the loading check.
        private void retryLoad() {
            rewardedAd.loadAd();
        }
    };

    /**
     * GNAd SDKの広告取得の際に必ず実行される。
     * @return 引数により処理を分岐させる、単純な判断基準として、パッケージ名からクラスがincludeされているかどうかを判断。これによってCustomなAdpapterの場合は読まれている。
     */
    @Override
    public boolean isEnable(){
        try {
            // This branch never executes; the ClassNotFoundException caught below comes from
            // Class.forName.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Class.forName fails when the AppLovin SDK is missing, so isEnable returns false
            // instead of crashing.
            Class.forName("com.applovin.sdk.AppLovinSdk");
            String version = AppLovinSdk.VERSION;//include確認クラス。※これがないとコンパイル時エラーになるので削除しないこと
        } catch (ClassNotFoundException e) {
            mLog.debug_e(TAG,"ClassNotFoundException " + AD_NAME);
            mLog.debug_e(TAG,e.getMessage());
            return false;
        }
        return true;
    }
}
