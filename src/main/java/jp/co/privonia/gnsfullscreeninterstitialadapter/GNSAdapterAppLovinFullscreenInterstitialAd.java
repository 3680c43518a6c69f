/*
 * Connects the AppLovin MAX interstitial SDK to the GNSAdaptee mediation base class. setUpWorker
 * reads the zone id from the options, initializes the SDK on the first call, and then creates and
 * loads a MaxInterstitialAd. The class is its own MAX listener, so load, display and hide events
 * come back here and are passed on to adapterDidReceiveAd, adapterDidShownAd and
 * adapterDidCloseAd. Load failures are retried up to maxRetries times before error 80011 is
 * reported, and retryCount carries the count from one failure callback to the next.
 */
package jp.co.privonia.gnsfullscreeninterstitialadapter;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;

public class GNSAdapterAppLovinFullscreenInterstitialAd extends GNSAdaptee implements MaxAdListener {

    public static String ADAPTER_VERSION = "4.5.0";
    public static final String AD_NAME = "AppLovin";
    public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
    public static final String TAG = "GNSAdapterAppLovin";

    private MaxInterstitialAd interstitialAd;
    private String zoneId = "";
    /**
     * Counts consecutive load failures since the last successful load; onAdLoaded resets it to
     * zero.
     */
    private int retryCount;
    private final int maxRetries = 5;
    /**
     * Set only in onSdkInitialized, so any later setUpWorker call skips initialization and loads
     * directly.
     */
    private boolean sdkInitialized = false;

    private void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        sdkInitialized = true;
        loadInterstitial();
    }

    private void loadInterstitial() {
        // Each call builds a new MaxInterstitialAd, so retries and reloads replace the previous
        // instance. It uses zoneId, which setUpWorker must have set first, and the listener is
        // attached before loadAd so the load result reaches this object.
        interstitialAd = new MaxInterstitialAd(zoneId, mActivity);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public boolean canShow() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    @Override
    public GNSAdapteeStatus getStatus() {
        // Only moves mStatus up to EXISTS when the ad is ready; otherwise the value held by the
        // base class is returned unchanged.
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
            // Class.forName fails when the AppLovin SDK is missing, so a missing SDK surfaces as
            // ClassNotFoundException here.
            Class.forName("com.applovin.sdk.AppLovinSdk");
            String str_version = AppLovinSdk.VERSION;
            return true;
        } catch (ClassNotFoundException e) {
            mLog.debug_e(TAG, "ClassNotFoundException AppLovin");
            mLog.debug_e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    protected void setUpWorker() {
        String version = "4.5.0";
        mLog.debug(TAG, "GNSAdapterGNSAdapterAppLovinFullscreenInterstitialAd version = " + version);
        mLog.debug(TAG, "setup: " + AppLovinSdk.VERSION_CODE);

        // The zone id is read before initialization starts because the init callback's
        // loadInterstitial depends on it.
        zoneId = mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
        mLog.debug(TAG, "setUp Applovin zone Id: " + zoneId);
        if (!sdkInitialized) {
            final AppLovinSdk sdk = AppLovinSdk.getInstance(mActivity);
            sdk.setMediationProvider("max");
            // Initialization is asynchronous, so on this path the first load starts from the
            // callback and not from here.
            AppLovinSdk.initializeSdk(mActivity, configuration -> onSdkInitialized(configuration));
        } else {
            loadInterstitial();
        }
        saveAdapterVersion(ADAPTER_VERSION);
    }

    @Override
    public void show() {
        if (canShow()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Resetting here gives a later run of failures the full retry budget again.
        retryCount = 0;
        adapterDidReceiveAd(this, null);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        adapterDidShownAd(this, null);
        requestImp();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        adapterDidCloseAd(this, null);
        mediatorResume();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Worked example with maxRetries 5: failures one to five each raise retryCount (1 to 5)
        // and schedule a reload, and the sixth failure finds 5 >= 5 and reports 80011, so one
        // setup makes at most six load attempts.
        if (retryCount >= maxRetries) {
            didFailToLoadAdwithError(new GNSException(AD_NAME, 80011, null, mAsid));
            return;
        }

        retryCount++;

        // The Handler uses the current thread's looper, so the reload runs after this callback
        // returns, with no delay.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        });
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure is reported through the load-failure path with its own code, 10511.
        didFailToLoadAdwithError(new GNSException(AD_NAME, 10511, null, mAsid));
    }
}
