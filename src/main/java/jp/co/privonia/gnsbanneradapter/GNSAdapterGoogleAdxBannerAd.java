/*
 * Adapts a Google Mobile Ads AdManagerAdView to the GNAdCustomEventBanner contract.
 * requestBannerAd checks its parameters, builds the view with this object as its AdListener and
 * starts one load. The SDK's callbacks then arrive on the overridden AdListener methods, which
 * forward to the GN listener stored by that request. The lifecycle calls pass straight to the
 * view; onDestroy also drops the listener.
 */
package jp.co.privonia.gnsbanneradapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.mediation.GNAdCustomEventBanner;
import jp.co.privonia.gnadsdk.mediation.GNAdCustomEventBannerListener;

/**
 * カスタムイベントクラス。
 */
public class GNSAdapterGoogleAdxBannerAd extends AdListener implements GNAdCustomEventBanner {

    private final String logTag = "GAMBannerAdapter";
    private AdManagerAdView adView;
    private String adUnitId;
    private String testDeviceId;
    /**
     * Replaced on every requestBannerAd call, so callbacks always go to the listener of the latest
     * request.
     */
    private GNAdCustomEventBannerListener listener;

    @Override
    public void requestBannerAd(Context context, GNAdCustomEventBannerListener listener, String id, String unitId, GNAdSize adsize, Bundle serverExt) {
        // The id argument becomes the ad unit, and unitId is used as a test device id rather than
        // as a unit.
        adUnitId = id;
        testDeviceId = unitId;
        this.listener = listener;

        // A null or empty unit fails synchronously with the invalid-request code before any view
        // is created.
        if (adUnitId == null || "".equals(adUnitId)) {
            Log.e(logTag, "requestBannerAd : Mediation Parameter AppId is empty.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        // && binds tighter than ||, so the request is rejected when the width is negative but not
        // FULL_WIDTH, or the height is negative but not AUTO_HEIGHT. For example, 320x50 passes,
        // while a width of -5 fails.
        if (adsize.w < 0 && adsize.w != AdSize.FULL_WIDTH ||
            adsize.h < 0 && adsize.h != AdSize.AUTO_HEIGHT) {
            Log.e("GNAdSDK", "requestBannerAd : Invalid GNAdSize:" + adsize.w + "x" + adsize.h);
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        adView = new AdManagerAdView(context.getApplicationContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(new AdSize(adsize.w, adsize.h));
        adView.setAdListener(this);

        // Unless unitId is the empty string, a fixed device id and unitId are both registered as
        // test devices. MobileAds.setRequestConfiguration applies to every later request in the
        // process, not only to this adapter.
        if (!"".equals(testDeviceId)) {
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add(testDeviceId);
            RequestConfiguration requestConfiguration
                    = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // The result arrives asynchronously on the AdListener overrides below.
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            // Clearing adView turns later onPause and onResume calls into no-ops.
            adView = null;
            listener = null;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Passes the SDK's error code through unchanged, so the GN side receives Google error
        // codes.
        listener.onAdFailedToLoad(loadAdError.getCode());
        Log.d(logTag, "onAdFailedToLoad: " + loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        Log.d(logTag, "onAdLoaded");
        // Hands over the AdManagerAdView itself as the banner to display.
        listener.onAdLoaded(adView);
    }

    @Override
    public void onAdOpened() {
        listener.onAdOpened();

    }
}
