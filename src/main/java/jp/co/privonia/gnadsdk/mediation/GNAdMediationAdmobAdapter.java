/*
 * Bridges a banner request from the SDK's mediation layer to an AdMob AdView and relays AdMob's
 * callbacks back. requestBannerAd must run first: it stores the listener, takes the ad unit ID
 * from the first comma-separated server parameter, checks the size, then builds and loads a view
 * with this object as its AdListener. The overridden AdListener methods forward events to the
 * stored listener, and the lifecycle methods act on the view that the request created.
 */
package jp.co.privonia.gnadsdk.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

import jp.co.privonia.gnadsdk.banner.GNAdSize;

/**
 * AdMob advertisement controlling by Mediation . Implemented for GNAdCustomEventBanner
 */
public class GNAdMediationAdmobAdapter extends AdListener implements GNAdCustomEventBanner {

    /**
     * Read from the DebugMode extra on each request, where a missing key reads as false; when
     * true, every callback is logged.
     */
    private boolean debugMode = false;
    /**
     * A missing AdmobTestDevice key reads as null; a non-null value adds test device IDs before
     * loading.
     */
    private String testDevice = null;
    /**
     * Created anew by each requestBannerAd call and handed to the listener on load; null before
     * the first request and after onDestroy.
     */
    private AdView adView = null;
    private GNAdCustomEventBannerListener listener = null;

    @Override
    public void onAdClosed() {
        if (debugMode)
            Log.i("GNAdSDK", "[GNAdMediationAdmobAdapter] onAdClosed");
        listener.onAdClicked();
        listener.onAdClosed();
    }
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (debugMode)
            Log.i("GNAdSDK", "[GNAdMediationAdmobAdapter] onAdFailedToLoad");
        // AdMob's numeric error code is passed straight through as the failure reason.
        listener.onAdFailedToLoad(loadAdError.getCode());
    }
    @Override
    public void onAdLoaded() {
        if (debugMode)
            Log.i("GNAdSDK", "[GNAdMediationAdmobAdapter] onAdLoaded");
        listener.onAdLoaded(adView);
    }
    @Override
    public void onAdOpened() {
        if (debugMode)
            Log.i("GNAdSDK", "[GNAdMediationAdmobAdapter] onAdOpened");
        listener.onAdOpened();
    }

    @Override
    public void onDestroy() {
        // Only a created view needs releasing; the listener is dropped together with it.
        if (adView != null) {
            adView.destroy();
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
    public void requestBannerAd(Context context, GNAdCustomEventBannerListener listener,
                                String label, String serverParameter, GNAdSize gnAdSize, Bundle extras) {
        String adUnitID;
        if (extras != null) {
            this.debugMode = extras.getBoolean("DebugMode");
        }
        if (extras != null) {
            this.testDevice = extras.getString("AdmobTestDevice");
        }

        // Stored before validation so that the failure paths below can report through it, and the
        // AdMob callbacks read this field later.
        this.listener = listener;
        /*
         * serverParameter
         * Include multiple values separated by ","
         * the first element of the list is used as the AdMob AdUnitID
         */
        if (serverParameter == null || serverParameter.length() == 0) {
            Log.e("GNAdSDK", "[GNAdMediationAdmobAdapter] requestBannerAd : " + label + " Mediation Parameter AppId is empty.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        // For example, "abc,def" gives the unit ID "abc", while a string made only of commas
        // splits to an empty array and leaves the ID empty.
        String[] serverParam = serverParameter.split(",");
        if (serverParam.length > 0) {
            adUnitID = serverParam[0];
        } else {
            adUnitID = "";
        }


        int w = gnAdSize.w;
        int h = gnAdSize.h;
        // A dimension passes if it is non-negative or equals AdMob's full-width or auto-height
        // constant. For example, 320x50 passes, while a height of -5 fails with an invalid-request
        // error.
        if (!(w >= 0 || w == AdSize.FULL_WIDTH) || !(h >= 0 || h == AdSize.AUTO_HEIGHT)) {
            Log.e("GNAdSDK", "[GNAdMediationAdmobAdapter] requestBannerAd : " + label + " Invalid GNAdSize:" + gnAdSize.w + "x" + gnAdSize.h);
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        AdSize adSize = new AdSize(w, h);

        if (debugMode)
            Log.i("GNAdSDK", "[GNAdMediationAdmobAdapter] requestBannerAd : " + label + " AdSize=" + adSize.toString() + " adUnitID=" + adUnitID + " start.");

        adView = new AdView(context.getApplicationContext());
        adView.setAdUnitId(adUnitID);
        adView.setAdSize(adSize);
        adView.setAdListener(this);
        AdRequest adRequest;
        if (testDevice != null) {
            // Register the test device IDs
            List<String> testDeviceList = new ArrayList<>();
            testDeviceList.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceList.add(testDevice);
            RequestConfiguration requestConfiguration
                    = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceList)
                    .build();
            // This configuration is global to the Mobile Ads SDK, so it also applies to later
            // requests in the process.
            MobileAds.setRequestConfiguration(requestConfiguration);
            adRequest = new AdRequest.Builder()
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        adView.loadAd(adRequest);
    }
}
