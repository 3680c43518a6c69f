/*
 * Adapts a fullscreen interstitial from the GNS SDK to the Google Mobile Ads mediation contract.
 * loadAd checks the configuration, then reads the ad unit id from the server parameters. It
 * requires an Activity context, creates the SDK ad with this object as its listener, and requests
 * an ad. The SDK listener events drive the mediation side: a received ad calls onSuccess, whose
 * returned event callback is kept and later used for impression, open, close and show-failure
 * reports. A load error is passed to loadCallback with the SDK's own code and message, so loadAd
 * must succeed before showAd has a callback to report through.
 */
package jp.co.privonia.gnadgooglemediationadapter.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAd;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAdListener;

public class InterstitialAdLoader extends InterstitialAdLoadCallback implements MediationInterstitialAd,
        GNSFullscreenInterstitialAdListener {

    private GNSFullscreenInterstitialAd fullscreenAd;
    private MediationInterstitialAdConfiguration config;
    private MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    /**
     * Stays null until fullscreenInterstitialAdDidReceiveAd runs; the present and close handlers
     * and showAd dereference it without a check.
     */
    private MediationInterstitialAdCallback callback;

    public InterstitialAdLoader(MediationInterstitialAdConfiguration config,
                                MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        this.config = config;
        this.loadCallback = callback;
    }

    public void loadAd() {
        Log.i("InterstitialAdLoader", "loadInterstitialAd");
        // With no configuration or load callback, the load only logs and returns, so the mediation
        // layer receives neither success nor failure.
        if (config == null || loadCallback == null) {
            Log.e("InterstitialAdLoader",
                    "Mediation configuration or mediation callback must not be null");
            return;
        }

        Bundle serverParameter = config.getServerParameters();
        // The ad unit id is the server parameter under the key "parameter"; a missing or empty
        // value fails the load with code 100 before any SDK object is created.
        String adUnitId = serverParameter.getString("parameter");
        if (TextUtils.isEmpty(adUnitId)) {
            AdError adError = new AdError(100, "Ad unit id is empty",
                    "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter");
            loadCallback.onFailure(adError);
            return;
        }

        Context context = config.getContext();
        // The SDK needs an Activity, so any other configuration context fails the load.
        if (!(context instanceof Activity)) {
            loadCallback.onFailure(new AdError(100, "Context is not an Activity",
                    "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter"));
            return;
        }
        fullscreenAd = new GNSFullscreenInterstitialAd(adUnitId, (Activity)context);
        fullscreenAd.setFullscreenInterstitialAdListener(this);
        fullscreenAd.onStart();
        fullscreenAd.loadRequest();
    }

    @Override
    public void didFailToLoadWithError(GNSException e) {
        AdError adError = new AdError(e.getCode(), e.getMessage(),
                "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter");
        loadCallback.onFailure(adError);
        // Clearing the ad here means a later showAd takes the failure branch instead of calling
        // into the ad that failed.
        fullscreenAd = null;
    }

    @Override
    public void fullscreenInterstitialAdDidClose(String s) {
        callback.onAdClosed();
    }

    @Override
    public void fullscreenInterstitialAdDidReceiveAd() {
        // onSuccess hands this object to the mediation layer as the loaded ad and returns the
        // callback that every later event goes through.
        callback = loadCallback.onSuccess(InterstitialAdLoader.this);
    }

    @Override
    public void fullscreenInterstitialAdWillPresentScreen(String s) {
        // The impression is reported before onAdOpened, once each time the SDK is about to present
        // the screen.
        callback.reportAdImpression();
        callback.onAdOpened();
    }

    @Override
    public void showAd(@NonNull Context context) {
        Log.i("InterstitialAdLoader", "showAd");
        // The passed context is not used; the ad shows in the Activity given at load time. If
        // there is no ad or the SDK says it cannot show yet, code 1001 is reported through the
        // event callback.
        if(fullscreenAd == null || !fullscreenAd.canShow()) {
            callback.onAdFailedToShow(
                    new AdError(
                            1001,
                            "Interstitial ad cannot be shown",
                            "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter"));
            return;
        }
        fullscreenAd.show();
    }
}
