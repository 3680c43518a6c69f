package jp.co.privonia.gnadsdk.banner;

import java.util.ArrayList;

/**
 * Result of one banner load of GNAdLoader, on the UI thread.
 */
interface GNAdLoadEventListener {
    void loadFinished(ArrayList<GNBanner> banners);

    void loadFailed();
}
