/*
 * Wraps a Google Ad Manager interstitial for the mediation base class. setUpWorker uses the
 * external_link_id option as the ad unit and starts a load. On success it stores the ad and
 * attaches contentCallback, so show, dismiss and show-failure events are passed on to the base
 * class. adManagerAd is the shared state: it is set on load and cleared on a failed load, on
 * dismissal or on a show failure. isEnable reports true without checking for the SDK.
 */
package jp.co.privonia.gnsfullscreeninterstitialadapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;

public class GNSAdapterGoogleAdxFullscreenInterstitialAd extends GNSAdaptee {

    public static String ADAPTER_VERSION = "4.5.0";
    public static final String AD_NAME = "GoogleAdx";
    public static String EXTERNAL_LINK_ID = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID = "external_link_media_id";
    public static final String TAG = "GoogleAdxFullscreen";
    private String adUnitId;
    private com.google.android.gms.ads.admanager.AdManagerInterstitialAd adManagerAd;

    @Override
    public boolean canShow() {
        // The loaded ad reference is the only readiness signal, so canShow is true from onAdLoaded
        // until the ad is dismissed, fails to show or a later load fails.
        return adManagerAd != null;
    }

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    @Override
    public GNSAdapteeStatus getStatus() {
        if (canShow()) {
            mStatus = GNSAdapteeStatus.EXISTS;
        }
        return mStatus;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    protected void setUpWorker() {
        String version = "4.5.0";
        mLog.debug(TAG, "GNSAdapterGoogleAdxFullscreenFullscreen Interstitial version = " + version);
        // This logs a fixed string and does not read the version from the SDK.
        mLog.debug(TAG, "Google Ad Manager version = 20.0.0");

        saveAdapterVersion(ADAPTER_VERSION);

        // Each setUpWorker call starts one load, and nothing here retries on failure.
        adUnitId = mOptions.getString(EXTERNAL_LINK_ID);
        // Load interstitial.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(mActivity, adUnitId, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        adManagerAd = interstitialAd;
                        // The content callback must be in place before show() is called, so it is
                        // attached before the ad is reported as received.
                        adManagerAd.setFullScreenContentCallback(contentCallback);
                        adapterDidReceiveAd(GNSAdapterGoogleAdxFullscreenInterstitialAd.this, null);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError e) {
                        // Clearing the ad makes canShow false, so getStatus stops setting EXISTS.
                        adManagerAd = null;
                        didFailToLoadAdwithError(new GNSException(AD_NAME, 80011, null, mAsid));
                    }
                });
    }

    @Override
    public void show() {
        if (canShow()) {
            adManagerAd.show(mActivity);
        }
    }

    /**
     * Initialized when the object is built, so it already exists by the time onAdLoaded refers to
     * it.
     */
    private com.google.android.gms.ads.FullScreenContentCallback contentCallback = new com.google.android.gms.ads.FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            mLog.debug(TAG, "onAdDismissedFullScreenContent");
            // The ad is dropped after one showing, so canShow stays false until another
            // setUpWorker load succeeds.
            adManagerAd = null;
            adapterDidCloseAd(GNSAdapterGoogleAdxFullscreenInterstitialAd.this, null);
            mediatorResume();

        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
            // A show failure is reported as a close, so the mediator resumes.
            mLog.debug(TAG, "onAdFailedToShowFullScreenContent");
            adManagerAd = null;
            adapterDidCloseAd(GNSAdapterGoogleAdxFullscreenInterstitialAd.this, null);
            mediatorResume();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            adapterDidShownAd(GNSAdapterGoogleAdxFullscreenInterstitialAd.this, null);
            // The impression request is sent when the content is shown; onAdImpression below only
            // logs.
            requestImp();
        }

        @Override
        public void onAdImpression() {
            mLog.debug(TAG, "onAdImpression");
        }
    };
}
