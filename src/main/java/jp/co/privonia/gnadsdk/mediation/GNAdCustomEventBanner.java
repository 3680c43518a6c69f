package jp.co.privonia.gnadsdk.mediation;

import android.content.Context;
import android.os.Bundle;

import jp.co.privonia.gnadsdk.banner.GNAdSize;

/**
 * The GNAdCustomEventBanner interface must be implemented by custom events for
 * banner ads.
 */
public interface GNAdCustomEventBanner {
    /**
     * To request banner ad, the GNAdSDK is call this method.
     *
     * @param context   An Activity context to use to request the ad.
     * @param listener  A listener to notify the GNAdSDK about changes in ad availability as well
     *                  as user interactions with your custom event.
     * @param label     An optional string that can be used to identify the ad request.
     * @param serverParameter A string containing the advertisement media information returned by the GNWebAPI.
     * @param gnAdSize  The GNAdSize for the requested ad.
     * @param extras    Any additional information required for the request.
     */
    void requestBannerAd(Context context,
                         GNAdCustomEventBannerListener listener,
                         String label,
                         String serverParameter,
                         GNAdSize gnAdSize,
                         Bundle extras);

    /**
     * This method is called when the GNAdSDK is Activity lifecycle resumed.
     */
    void onResume();

    /**
     * This method is called when the GNAdSDK is Activity lifecycle paused.
     */
    void onPause();

    /**
     * This method is called when the GNAdSDK is Activity lifecycle destroyed.
     */
    void onDestroy();
}
