package jp.co.privonia.gnadsdk.banner;

/**
 * Events of a GNAdView, on the UI thread.
 */
public interface GNAdEventListener {
    void onReceiveAd(GNAdView view);

    void onFaildToReceiveAd(GNAdView view);

    void onStartExternalBrowser(GNAdView view);

    void onStartInternalBrowser(GNAdView view);

    void onTerminateInternalBrowser(GNAdView view);

    /** @return true when the app opens the URL itself */
    boolean onShouldStartInternalBrowserWithClick(String url);

    default void onAdHidden(GNAdView view) {
    }
}
