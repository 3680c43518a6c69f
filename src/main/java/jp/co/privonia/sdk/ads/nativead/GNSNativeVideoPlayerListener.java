/*
 * Callbacks a native video player view reports to its listener; each one passes the reporting view
 * itself, and the failure callback also carries a GNSException describing the error.
 */
package jp.co.privonia.sdk.ads.nativead;

import jp.co.privonia.gnadsdk.common.GNSException;

/**
 * Events of a native video player view.
 */
public interface GNSNativeVideoPlayerListener {
    void onVideoReceiveSetting(GNSNativeVideoPlayerView view);

    void onVideoStartPlaying(GNSNativeVideoPlayerView view);

    void onVideoPlayComplete(GNSNativeVideoPlayerView view);

    void onVideoClose(GNSNativeVideoPlayerView view);

    void onVideoFailWithError(GNSNativeVideoPlayerView view, GNSException e);
}
