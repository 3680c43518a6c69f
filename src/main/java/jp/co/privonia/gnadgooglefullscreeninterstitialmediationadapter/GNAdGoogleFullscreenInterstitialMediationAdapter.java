/*
 * Connects a Google Mobile Ads custom-event interstitial to a GNSFullscreenInterstitialAd.
 * requestInterstitialAd keeps the mediation listener, builds the fullscreen ad for the zone id
 * passed in the hash argument, attaches adListener and starts a load. adListener then forwards the
 * ad's results to that listener as loaded, failed, opened and closed events. The lifecycle methods
 * pass through to the ad only once one exists, and showInterstitial shows it only when canShow
 * reports it ready.
 */
package jp.co.privonia.gnadgooglefullscreeninterstitialmediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAd;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAdListener;

public class GNAdGoogleFullscreenInterstitialMediationAdapter
        implements CustomEventInterstitial {
    /**
     * Used as the log tag for every message written by this adapter and its listener.
     */
    private String tag = "GNAdGoogleFullscreenInterstitialMediationAdapter";
    /**
     * Stays null until a request arrives with an Activity context, and each such request replaces
     * it. The null checks in the lifecycle methods and in showInterstitial rely on this.
     */
    private GNSFullscreenInterstitialAd fullscreenAd;
    /**
     * Mediation listener that receives every translated result from adListener.
     */
    private CustomEventInterstitialListener listener;
    private String zoneId;
    private GNAdLogger logger = GNAdLogger.getInstance();

    @Override
    public void onDestroy() {
        logger.i(tag, "onDestroy");
        if (fullscreenAd != null) {
            fullscreenAd.onDestroy();
        }
    }

    @Override
    public void onPause() {
        logger.i(tag, "onPause");
        if (fullscreenAd != null) {
            fullscreenAd.onPause();
        }
    }

    @Override
    public void onResume() {
        logger.i(tag, "onResume");
        if (fullscreenAd != null) {
            fullscreenAd.onResume();
        }
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener
            customEventInterstitialListener, String hash, MediationAdRequest mediationAdRequest,
                                      Bundle bundle) {
        // Stored before the Activity check because the failure path below reports through
        // adListener, which calls listener.onAdFailedToLoad. A first request with a non-Activity
        // context would otherwise reach a null listener.
        this.listener = customEventInterstitialListener;
        if (!(context instanceof Activity)) {
            logger.e(tag, "requestInterstitialAd. Context is not activity.");
            // 81101 has no case in the error mapping, so this failure reaches the mediation
            // listener as error code 0 with the generic internal-error text.
            adListener.didFailToLoadWithError(new GNSException(81101));
            return;
        }
        // Hands the context to the shared logger before the request is logged.
        logger.setManifestMetaData(context);
        logger.i(tag, "requestInterstitialAd");
        logger.i(tag, "GNAdGoogleFullscreenInterstitialMediationAdapter version = 8.5.4.0");
        this.zoneId = hash;
        logger.i(tag, "zoneId: " + zoneId);
        // The hash argument serves as the zone id. The cast holds because non-Activity contexts
        // have already returned above.
        fullscreenAd = new GNSFullscreenInterstitialAd(zoneId, (Activity) context);
        // The listener is attached before onStart and loadRequest so that load results arrive at
        // adListener.
        fullscreenAd.setFullscreenInterstitialAdListener(adListener);
        fullscreenAd.onStart();
        fullscreenAd.loadRequest();
    }

    @Override
    public void showInterstitial() {
        // Covers a call made before any successful request. When the ad is not ready this only
        // logs, and the mediation listener gets no callback.
        if (fullscreenAd != null && fullscreenAd.canShow()) {
            logger.i(tag, "GNSFullscreenAd show");
            fullscreenAd.show();
        } else {
            // interstitial is not ready to show
            logger.i(tag, "Did not show fullscreen interstitial ad.");
        }
    }

    /**
     * Created with the adapter instance, so it already exists when a request runs. It turns SDK
     * callbacks into mediation listener calls.
     */
    private GNSFullscreenInterstitialAdListener adListener = new GNSFullscreenInterstitialAdListener() {

        // interstitial fail to load
        @Override
        public void didFailToLoadWithError(GNSException e) {
            // Starts as 0 with the internal-error text and is overridden only for the listed SDK
            // codes. For example, 80011 becomes 3 with the no-inventory text, 1101 and 1201 both
            // become 1, and 1001 becomes 2. Any unlisted code stays 0.
            int googleErrorCode = 0;
            String googleErrorString = "Something happened internally for instance, an invalid " +
                    "response was received from the ad server";
            logger.w(tag, "didFailToLoadWithError: AdNetworkName" + e.getAdnetworkName() +
                    " ErrorCode = " + e.getCode() + " ErrorMessage = " + e.getMessage());
            logger.e(tag, "didFailToLoadWithError " + "Err: " + e.getCode() + " " + e.getMessage());
            switch (e.getCode()) {
                case 1001:
                    googleErrorCode = 2;
                    googleErrorString = "The ad request was unsuccessful due to network connectivit";
                    break;
                case 1101:
                    googleErrorCode = 1;
                    googleErrorString = "The ad request was invalid for instance, the ad unit ID " +
                            "was incorrect";
                    break;
                case 1201:
                    googleErrorCode = 1;
                    googleErrorString = "The ad request was invalid for instance, the ad unit ID " +
                            "was incorrect";
                    break;
                case 80011:
                    googleErrorCode = 3;
                    googleErrorString = "The ad request was successful, but no ad was returned due" +
                            " to lack of ad inventory";
                    break;
                default:
                    break;
            }

            logger.w(tag, "didFailToLoadWithError: Google ErrorCode:" + googleErrorCode +
                    " ErrorMessage:" + googleErrorString);
            // Only the numeric code goes to mediation. The mapped text is only logged.
            listener.onAdFailedToLoad(googleErrorCode);
        }

        // interstitial load success
        @Override
        public void fullscreenInterstitialAdDidReceiveAd() {
            logger.i(tag, "fullscreenInterstitialAdDidReceiveAd load success");
            listener.onAdLoaded();
        }

        @Override
        public void fullscreenInterstitialAdWillPresentScreen(String s) {
            logger.i(tag, "fullscreenInterstitialAdWillPresentScreen: " + s);
            listener.onAdOpened();
        }

        @Override
        public void fullscreenInterstitialAdDidClose(String s) {
            logger.i(tag, "fullscreenInterstitialAdDidClose: " + s);
            listener.onAdClosed();
        }
    };

}
