/*
 * Callbacks that a GNSVideoPlayerView user implements; each one receives the view that raised the
 * event, and the failure callback also receives the error.
 */
package jp.co.privonia.gnadsdk.videoplayer;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSVideoPlayerListener {
    void onVideoFailWithError(GNSVideoPlayerView video, GNSException error);
    void onVideoClose(GNSVideoPlayerView video);
    void onVideoPlayComplete(GNSVideoPlayerView video);
    void onVideoReceiveSetting(GNSVideoPlayerView video);
    void onVideoStartPlaying(GNSVideoPlayerView video);
}
