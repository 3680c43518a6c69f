package jp.co.privonia.gnadsdk.mediation;

import android.view.View;

/**
 * A listener for requesting Banner Ad.
 */
public interface GNAdCustomEventBannerListener {
    /**
     * Called with the view that holds the loaded ad. The receiver places it in the layout.
     */
    void onAdLoaded(View adView);

    /**
     * The reason is an error code. The AdMob adapter passes the AdMob error code through
     * unchanged.
     */
    void onAdFailedToLoad(int reason);

    /**
     * Called when an ad is clicked and a new Activity will be launched, leaving the application.
     */
    void onAdLeftApplication();

    /**
     * Called before an overlay is presented in response to an ad being clicked.
     * You may use this callback to pause animations or save application state.
     */
    void onAdOpened();

    void onAdClicked();

    /**
     * Called when the overlay opened for an ad is closed.
     * You may use this  callback to resume animations or other activities that were paused in response to onAdOpened().
     */
    void onAdClosed();
}
