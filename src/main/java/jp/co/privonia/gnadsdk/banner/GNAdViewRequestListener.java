/*
 * Callbacks through which GNAdViewRequest reports loaded banner views or a failed load.
 */
package jp.co.privonia.gnadsdk.banner;

public interface GNAdViewRequestListener {
    void         onGNAdViewsLoaded(GNAdView[] adviews);
    void         onGNAdViewsFailedToLoad();
    boolean      onShouldStartInternalBrowserWithClick(String url);
}
