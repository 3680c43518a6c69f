/*
 * Pangle interstitial adapter for the mediation base class. setUpWorker reads the app id and
 * placement id, and on the first call it initializes PAGSdk with the app id. On later calls it
 * loads directly. The listener fields form a chain: initCallback starts the load, loadListener
 * stores the ad and attaches interactionListener, and interactionListener reports showing and
 * dismissal. interstitialAd is the readiness state that canShow tests, and it is cleared on
 * dismissal. Errors are reported as GNSVideoRewardException with 80001 for an init failure and
 * 80011 for a load failure.
 */
package jp.co.privonia.gnsfullscreeninterstitialadapter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterPangleFullscreenInterstitialAd extends GNSAdaptee {
    public static String ADAPTER_VERSION = "4.5.0";
    public static final String AD_NAME = "Pangle";
    public static String EXTERNAL_LINK_ID = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID = "external_link_media_id";
    public static final String TAG = "GNSPangle";
    private PAGInterstitialAd interstitialAd;
    /**
     * Both ids are filled in by setUpWorker before any init or load call reads them.
     */
    private String appId = "";
    private String placementId = "";
    /**
     * Set only by the init success callback, after which setUpWorker skips PAGSdk.init.
     */
    private boolean sdkInitialized = false;

    @Override
    protected void setUpWorker() {
        String version = "4.5.0";
        mLog.debug(TAG, "GNSAdapterGNSPangleFullscreen Interstitial version = " + version);

        saveAdapterVersion(ADAPTER_VERSION);

        appId = mOptions.getString(EXTERNAL_LINK_ID);
        placementId = mOptions.getString(EXTERNAL_LINK_MEDIA_ID);
        // These lines write straight to the Android log and not through mLog.
        Log.d(TAG, "mPangleAppId: " + appId);
        Log.d(TAG, "mPanglePlacementId: " + placementId);
        if (!sdkInitialized) {
            PAGConfig pAGConfig = new PAGConfig.Builder()
                    .appId(appId)
                    .debugLog(true)
                    .build();
            // Init is asynchronous, so the first load starts from initCallback.success.
            PAGSdk.init(mActivity, pAGConfig, initCallback);
        } else loadInterstitialAd();
    }

    @Override
    public void show() {
        if (canShow()) {
            interstitialAd.show(mActivity);
        }
    }

    @Override
    public void start() {
        // start and stop only delegate to the base class.
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Instance initializers run during construction, so this callback exists before setUpWorker
     * can pass it to init, even though it is declared later in the file.
     */
    private final PAGSdk.PAGInitCallback initCallback = new PAGSdk.PAGInitCallback() {

        @Override
        public void fail(int code, String msg) {
            Log.d(TAG, "pangle init fail: " + code);
            // The SDK's message is passed on with code 80001, which marks an init failure as
            // distinct from the load failure code 80011.
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80001,
                    msg, mAsid));
        }

        @Override
        public void success() {
            Log.d(TAG, "pangle init success: ");
            sdkInitialized = true;
            loadInterstitialAd();
        }
    };

    private void loadInterstitialAd() {
        // A default request is used with the placement id taken from setUpWorker.
        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(placementId, request, loadListener);
    }

    private final PAGInterstitialAdLoadListener loadListener = new PAGInterstitialAdLoadListener() {

        @Override
        public void onAdLoaded(PAGInterstitialAd interstitialAd2) {
            // The new ad replaces any earlier one, and the interaction listener is attached before
            // receipt is reported so show events reach this adapter.
            interstitialAd = interstitialAd2;
            interstitialAd.setAdInteractionListener(interactionListener);
            adapterDidReceiveAd(GNSAdapterPangleFullscreenInterstitialAd.this, null);
        }

        @Override
        public void onError(int code, String message) {
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80011,
                    message, mAsid));
        }
    };

    private final PAGInterstitialAdInteractionListener interactionListener = new PAGInterstitialAdInteractionCallback() {

        @Override
        public void onAdClicked() {
        }

        // The impression request is sent when the ad is shown.
        @Override
        public void onAdShowed() {
            adapterDidShownAd(GNSAdapterPangleFullscreenInterstitialAd.this, null);
            requestImp();
        }

        @Override
        public void onAdDismissed() {
            // Clearing the ad makes canShow false, so a dismissed ad is not shown again.
            interstitialAd = null;
            adapterDidCloseAd(GNSAdapterPangleFullscreenInterstitialAd.this, null);
            mediatorResume();
        }

        @Override
        public void onAdShowFailed(@NonNull PAGErrorModel model) {
        }
    };

    @Override
    public boolean canShow() {
        // Readiness is whether a loaded ad is held, set in onAdLoaded and cleared in
        // onAdDismissed.
        return interstitialAd != null;
    }

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    @Override
    public GNSAdapteeStatus getStatus() {
        // mStatus only moves up to EXISTS here; otherwise the base class value is returned.
        if (canShow()) {
            mStatus = GNSAdapteeStatus.EXISTS;
        }
        return mStatus;
    }

    @Override
    public boolean isEnable() {
        try {
            // declares the checked exception so that the catch below compiles
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reads a PAGSdk constant; the value is unused, and the method returns true once this
            // line runs.
            int str_version = PAGSdk.INIT_LOCAL_FAIL_CODE;
            return true;
        } catch (ClassNotFoundException e) {
            mLog.debug_e(TAG, "ClassNotFoundException Pangle");
            mLog.debug_e(TAG, e.getMessage());
            return false;
        }
    }
}
