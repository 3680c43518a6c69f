/*
 * Unity Ads interstitial adapter for the mediation base class. setUpWorker reads the game id and
 * placement id, initializes Unity Ads with the application context and requests a load at once.
 * The load listener sets adLoaded, which is all that canShow checks, and reports receipt only for
 * the matching placement. show passes showListener to UnityAds.show, and the listener sends the
 * impression when showing starts, reports the close on completion and reports error 80031 on a
 * show failure.
 */
package jp.co.privonia.gnsfullscreeninterstitialadapter;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterUnityAdsFullscreenInterstitialAd extends GNSAdaptee {

    public static String ADAPTER_VERSION = "4.5.0";
    public static final String AD_NAME = "UnityAds";
    public static final String TAG = "UnityAds";
    public static String EXTERNAL_LINK_ID = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID = "external_link_media_id";
    private String gameId = "";
    private String placementId = "";
    /**
     * Set in the load callbacks and read by canShow and so by show and getStatus.
     */
    private boolean adLoaded = false;

    @Override
    public boolean canShow() {
        return adLoaded;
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
        try {
            // declares the checked exception so that the catch below compiles
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reads UnityAds.INSTANCE; the value is unused, and the method returns true once this
            // line runs.
            UnityAds ornot = UnityAds.INSTANCE;
            return true;
        } catch (ClassNotFoundException e) {
            mLog.debug_e(TAG, "ClassNotFoundException UnityAds");
            mLog.debug_e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    protected void setUpWorker() {
        String version = "4.5.0";
        mLog.debug(TAG, "GNSAdapterUnityAdsFullscreen Interstitial version = " + version);
        mLog.debug(TAG, "setup: " + UnityAds.getVersion());

        // Make sure to save the adapter version
        saveAdapterVersion(ADAPTER_VERSION);

        gameId = mOptions.getString(EXTERNAL_LINK_ID);
        placementId = mOptions.getString(EXTERNAL_LINK_MEDIA_ID);

        mLog.debug(TAG, "mGameId = " + gameId);
        mLog.debug(TAG, "mPlacementId = " + placementId);

        // Reset before each new load so the state from an earlier load is not reported while this
        // one is pending.
        adLoaded = false;
        UnityAds.initialize(mActivity.getApplicationContext(), gameId);
        // The load is requested right after initialize, without waiting for an initialization
        // callback.
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Set before the placement check, so canShow becomes true even when the placement
                // does not match.
                adLoaded = true;
                mLog.debug(TAG, "onUnityAdsAdLoaded placementId=" + placementId);
                // The qualified this is needed because the callback parameter hides the field with
                // the same name.
                if (GNSAdapterUnityAdsFullscreenInterstitialAd.this.placementId.equals(placementId)) {
                    adapterDidReceiveAd(GNSAdapterUnityAdsFullscreenInterstitialAd.this, null);
                } else {
                    mLog.debug(TAG, "onUnityAdsAdLoaded placement Mismatch");
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                adLoaded = false;
                mLog.e(TAG, "onUnityAdsFailedToLoad: message=" + message);
                // Load failures use code 81001 and pass on the SDK's message.
                didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 81001, message, mAsid));
            }
        });
    }

    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {


        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            mLog.e(TAG, "onUnityAdsShowFailure: placementId=" + placementId + message);
            // A show failure is sent through the load-failure path with code 80031.
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80031, "onUnityAdsFinish: placementId=" + placementId + message, mAsid));
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            // Only the configured placement triggers the impression request.
            if (GNSAdapterUnityAdsFullscreenInterstitialAd.this.placementId.equals(placementId)) {
                mLog.debug(TAG, "onUnityAdsShowStart placementId=" + placementId);
                requestImp();
            }
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            mLog.debug(TAG, "onUnityAdsShowClick placementId=" + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            mLog.debug(TAG, "onUnityAdsFinish: placementId=" + placementId + " FinishState: " + state);
            // Every completion state is treated as a close, which lets the mediator resume.
            adapterDidCloseAd(GNSAdapterUnityAdsFullscreenInterstitialAd.this, null);
            mediatorResume();
        }
    };

    @Override
    public void show() {
        // Both a loaded ad and a placement id are required before UnityAds.show is called.
        if (canShow() && placementId != null) {
            UnityAds.show(mActivity,placementId, showListener);
            // Shown is reported right after the show call returns and not from a listener
            // callback, while the impression request waits for onUnityAdsShowStart.
            adapterDidShownAd(GNSAdapterUnityAdsFullscreenInterstitialAd.this, null);

        }
    }
}
