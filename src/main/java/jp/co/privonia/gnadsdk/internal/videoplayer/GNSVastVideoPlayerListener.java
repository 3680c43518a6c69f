/*
 * Callbacks for the VAST video player's lifecycle: settings received, playback start, completion,
 * close, and display failure with a GNSException that carries the SDK error code.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSVastVideoPlayerListener {
    /**
     * Vast情報のセット完了時に呼び出されます。<br>
     */
    void onVideoReceiveSetting();

    /**
     * Videoの再生開始時に呼び出されます。<br>
     */
    void onVideoStartPlaying();

    /**
     * Videoの再生完了時に呼び出されます。<br>
     */
    void onVideoPlayComplete();


    /**
     * Videoの再生終了時に呼び出されます。<br>
     *
     */
    void onVideoPlayClose();

    /**
     * Videoの表示失敗時に呼び出されます。<br>
     *
     * @param error エラー情報
     */
    void onVideoFailWithError(GNSException error);
}
