/*
 * Loads a banner through the GNAdView SDK for Google Mobile Ads mediation, acting as both the
 * mediated banner and the SDK event listener. load checks its inputs, reads the "parameter" server
 * value as the app id and starts the view's ad loop, after which the SDK calls back into this
 * object. A received ad hands this object to the load callback, which returns the ad callback used
 * to report clicks, opens and closes. Failures reach the load callback as an AdError with code
 * 100.
 */
package jp.co.privonia.gnadgooglemediationadapter.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;

public class BannerAdLoader implements MediationBannerAd, GNAdEventListener{



    private GNAdView adView;

    private MediationBannerAdConfiguration configuration;

    private MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> loadCallback;

    /**
     * Null until an ad is received, and the browser events check it, so clicks before success are
     * not reported.
     */
    private MediationBannerAdCallback adCallback;

    public BannerAdLoader(MediationBannerAdConfiguration configuration, MediationAdLoadCallback mediationAdLoadCallback) {
        this.configuration=configuration;
        this.loadCallback = mediationAdLoadCallback;
    }

    public void load() {
        Log.i("BannerAdLoader", "load banner admanager view: "+configuration+" : "+loadCallback);

        // Without either one nothing can be reported, so the method only logs and returns, leaving
        // the request unanswered.
        if(configuration == null ||
            loadCallback == null) {
            Log.e("BannerAdLoader", "Mediation configuration or mediation callback must not be null");
            return;
        }

        // An empty or missing value fails the load at once with code 100, before any view is made.
        String appId = configuration.getServerParameters().getString("parameter");
        if (TextUtils.isEmpty(appId)) {
            AdError error =
                    new AdError(
                            100 , "Ad unit id is empty", "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter");
            loadCallback.onFailure(error);
            return;
        }

        Context context=configuration.getContext();
        // The custom size lets the banner take the width and height the configuration asks for,
        // and the listener is registered before startAdLoop so the loop's results reach this
        // object.
        adView = new GNAdView(context, GNAdSize.GNAdSizeCustom);
        adView.showBannerWithSize(configuration.getAdSize().getWidth(),configuration.getAdSize().getHeight());
        adView.setAppId(appId);
        adView.setListener(this);
        adView.startAdLoop();
    }

    @Override
    @NonNull
    public View getView() {
        Log.i("BannerAdLoader", "getView");
        return adView;
    }

    @Override
    public void onAdHidden(GNAdView view) {

    }

    @Override
    public void onFaildToReceiveAd(GNAdView view) {
        loadCallback.onFailure(new AdError(100, "Ad unit id is empty", "jp.co.privonia.gnadmobadmanageradapter.GNAdModAdManagerAdapter"));
    }

    @Override
    public void onReceiveAd(GNAdView view) {

        // The returned callback is kept for the later click and browser events.
        adCallback=loadCallback.onSuccess(this);

    }

    @Override
    public boolean onShouldStartInternalBrowserWithClick(String url) {
        return false;
    }

    @Override
    public void onStartExternalBrowser(GNAdView view) {
        // Opening the external browser is reported as a click followed by an open, while the
        // internal browser case reports the same two events in the reverse order.
        if (adCallback != null) {
            adCallback.reportAdClicked();
            adCallback.onAdOpened();
        }
    }

    @Override
    public void onStartInternalBrowser(GNAdView view) {
        if (adCallback != null) {
            adCallback.onAdOpened();
            adCallback.reportAdClicked();
        }
    }

    @Override
    public void onTerminateInternalBrowser(GNAdView view) {
        // Closing the internal browser is the only event reported as a close, since onAdHidden
        // reports nothing.
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
    }
}
