/*
 * Wraps a single VAST video player child, created once in initVideoPlayer and added at full width,
 * and passes load, playback, mute, size and button visibility calls through to it. Events from the
 * inner player arrive through videoPlayerListener, which hands each one to the caller's
 * GNSNativeVideoPlayerListener with this view as the source. VAST XML comes either from a
 * GNNativeAd or from a string stored earlier with setVastXml. Both routes go through loadExec,
 * which uses LoadType to choose between the inner player's URL and XML loaders. Nearly every
 * method returns a neutral value or does nothing when no inner player exists, and the setters
 * return this so calls can be chained.
 */
package jp.co.privonia.sdk.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.videoplayer.GNSVastVideoPlayerListener;
import jp.co.privonia.gnadsdk.internal.videoplayer.GNSVastVideoPlayerView;

/**
 * インフィード動画広告を表示するViewクラス
 */
public class GNSNativeVideoPlayerView extends FrameLayout {

    /**
     * Assigned in initVideoPlayer, which all three constructors call, so methods such as load,
     * pause and resume use it without a null check.
     */
    protected GNAdLogger log;
    private final static String TAG = "GNSNativeVideoPlayerView";
    /**
     * Set only by setVastXml and read only by the no-argument load. It stays null until set, and
     * in that case load passes null to the XML loader.
     */
    private String mVastXml;

    /**
     * GNSVastVideoPlayerView
     */
    protected GNSVastVideoPlayerView videoView;

    /**
     * 広告読み込み種別
     */
    public enum LoadType {
        /**
         * Both public load methods pass XML, so URL is reached only by calling loadExec directly.
         * It then sends src to the inner player's loadUrl.
         */
        URL,
        XML,
    }

    /**
     * Listener
     */
    protected GNSNativeVideoPlayerListener nativeVideoListener;
    /**
     * Each callback reads nativeVideoListener when the event fires, so a listener set or replaced
     * later takes effect at once. While that field is null, the event is dropped.
     */
    protected GNSVastVideoPlayerListener videoPlayerListener = new GNSVastVideoPlayerListener() {
        @Override
        public void onVideoStartPlaying() {
            if (nativeVideoListener != null) {
                nativeVideoListener.onVideoStartPlaying(GNSNativeVideoPlayerView.this);
            }
        }

        @Override
        public void onVideoReceiveSetting() {
            if (nativeVideoListener != null) {
                nativeVideoListener.onVideoReceiveSetting(GNSNativeVideoPlayerView.this);
            }
        }

        @Override
        public void onVideoFailWithError(GNSException e) {
            if (nativeVideoListener != null) {
                nativeVideoListener.onVideoFailWithError(GNSNativeVideoPlayerView.this, e);
            }
        }

        // The inner player's close event is reported to the outer listener under the name
        // onVideoClose.
        @Override
        public void onVideoPlayClose() {
            if (nativeVideoListener != null) {
                nativeVideoListener.onVideoClose(GNSNativeVideoPlayerView.this);
            }
        }

        @Override
        public void onVideoPlayComplete() {
            if (nativeVideoListener != null) {
                nativeVideoListener.onVideoPlayComplete(GNSNativeVideoPlayerView.this);
            }
        }
    };

    /**
     * The one-argument form passes null attributes to FrameLayout before building the inner
     * player.
     */
    public GNSNativeVideoPlayerView(Context context) {
        super(context, null);
        initVideoPlayer(context);
    }

    public GNSNativeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoPlayer(context);
    }

    public GNSNativeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoPlayer(context);
    }

    /**
     * Because of the null guard, a repeat call does nothing once the child exists. Only the first
     * call fetches the logger, loads its manifest settings, attaches videoPlayerListener and adds
     * the child with MATCH_PARENT width and WRAP_CONTENT height.
     */
    protected GNSNativeVideoPlayerView initVideoPlayer(Context context) {
        if (videoView == null){
            log = GNAdLogger.getInstance();
            log.setManifestMetaData(context);
            log.debug_i(TAG, "initVideoPlayer videoView == null");
            videoView = new GNSVastVideoPlayerView(context);
            videoView.setListener(videoPlayerListener);
            addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * 動画を読み込みます。
     * @param nativeAd VAST形式のレスポンスを読み込んでいるGNNativeAdオブジェクト
     * @return this
     */
    public synchronized GNSNativeVideoPlayerView load(GNNativeAd nativeAd) {
        log.debug_i(TAG, "load");
        // nativeAd must not be null. Its vast_xml field is loaded as XML, and mVastXml is left
        // unchanged.
        return loadExec(nativeAd.vast_xml, LoadType.XML);
    }

    /**
     * Synchronized on this view, like both load overloads, show and replay, so these calls do not
     * run at the same time. A null loadType matches neither branch and loads nothing.
     */
    protected synchronized GNSNativeVideoPlayerView loadExec(String src, LoadType loadType) {
        log.debug_i(TAG, "load loadType=" + loadType);
        if (videoView != null) {
            log.debug_i(TAG, "load videoView != null");
            if (loadType == LoadType.URL) {
                videoView.loadUrl(src);
            } else if (loadType == LoadType.XML) {
                videoView.loadXml(src);
            }
        }else{
            log.debug_i(TAG, "load videoView == null");
        }
        return this;
    }

    public synchronized GNSNativeVideoPlayerView load(){
        log.debug_i(TAG, "load");
        // Loads whatever setVastXml last stored, so setVastXml must come first, for example
        // setVastXml(xml).load().
        return loadExec(mVastXml, LoadType.XML);
    }

    /**
     * 動画の表示設定とダウンロードが完了した状態から動画の再生を開始します。
     * @return this
     */
    public synchronized GNSNativeVideoPlayerView show() {
        if (videoView != null) {
            // The inner player's show is documented to begin playback once settings and download
            // are complete, which isReady reports.
            videoView.show();
        }
        return this;
    }

    /**
     * 動画の再生終了直後から再生を開始（もしくは再生を再開）します
     * @return this
     */
    public synchronized GNSNativeVideoPlayerView replay() {
        if (videoView != null) {
            videoView.replay();
        }
        return this;
    }

    /**
     * 動画の読み込みが完了しているかどうか判定します。
     * @return ロード状態 true = 読み込み済み false = 未読み込み
     */
    public boolean isReady() {
        // With no inner player this reports false, the same as "not loaded".
        boolean result = false;
        if (videoView != null) {
            result = videoView.isReady();
        }
        return result;
    }

    /**
     * 動画の再生を中断します。{@link #resume()}で再開できます。
     */
    public void pause(){
        log.debug_i(TAG,"pause call");
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * {@link #pause()}で中断して一時停止した動画の再生を再開します。
     */
    public void resume(){
        log.debug_i(TAG,"resume call");
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * 再生中の動画を削除します。
     */
    public void remove() {
        log.debug_i(TAG,"remove call");
        if (videoView != null) {
            videoView.remove();
        }
    }

    /**
     * 動画の高さを返します。
     * @return 動画の高さ
     */
    public int getMediaFileHeight() {
        if (videoView != null) {
            return videoView.getMediaFileHeight();
        }else{
            log.debug_e(TAG, "getMediaFileHeight videoView is null");
        }
        // 0 is returned only when the inner player is missing, after an error log.
        return 0;
    }

    /**
     * 動画の横幅を返します。
     * @return 動画の横幅
     */
    public int getMediaFileWidth() {
        if (videoView != null) {
            return videoView.getMediaFileWidth();
        }else{
            log.debug_e(TAG, "getMediaFileWidth videoView is null");
        }
        return 0;
    }

    /**
     * 動画の縦横比を返します。
     * @return float 動画の縦横比 ※videoViewが無い場合0.0fを返す
     */
    public float getMediaFileAspect() {
        if (videoView != null) {
            // The width is cast to float, so this is float division. For example, 1280 and 720
            // give about 1.78. A height of 0 gives Infinity, or NaN when the width is also 0,
            // rather than an exception.
            return (float) videoView.getMediaFileWidth() / videoView.getMediaFileHeight();
        }else{
            log.debug_e(TAG, "getMediaFileAspect videoView is null");
        }
        return 0.0f;
    }

    /**
     * 動画の再生しているかどうか返します。
     * @return boolean 再生中の動画の場合、true。 上記を一時停止中、再生終了状態、未準備状態の場合、false
     */
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }else{
            log.debug_e(TAG, "isPlaying videoView is null");
        }
        return false;
    }

    /**
     * GNSNativeVideoPlayerListenerを設定します
     * @param listener 設定するGNSNativeVideoPlayerListener
     * @return GNSNativeVideoPlayerView this
     */
    public GNSNativeVideoPlayerView setListener(GNSNativeVideoPlayerListener listener) {
        // The new listener is used because the adapter reads this field on each event. Registering
        // videoPlayerListener again only repeats what initVideoPlayer already did.
        nativeVideoListener = listener;
        if (videoView != null) {
            videoView.setListener(videoPlayerListener);
        }
        return this;
    }

    /**
     * GNSNativeVideoPlayerListenerを取得します
     * @return GNSNativeVideoPlayerListener
     */
    public GNSNativeVideoPlayerListener getListener() {
        return nativeVideoListener;
    }

    /**
     * Activityを設定します。
     * @param activity 設定するActivity
     * @return GNSNativeVideoPlayerView this
     */
    public GNSNativeVideoPlayerView setActivity(Activity activity) {
        // Relies on the inner player created during construction, and calls it directly.
        videoView.setActivity(activity);
        return this;
    }

    /**
     * volume状態を設定します。
     * @param mute ミュート状態
     * @return GNSNativeVideoPlayerView this
     */
    public GNSNativeVideoPlayerView setMuted(boolean mute){
        if(videoView != null){
            videoView.setMuted(mute);
        }
        return this;
    }

    /**
     * volume状態を取得します。
     * @return mMute 現在のvolume状態
     */
    public boolean getMuted() {
        if (videoView != null) {
            return videoView.getMuted();
        }
        // With no inner player this reports false, which reads the same as "not muted".
        return false;
    }

    /**
     * 動画の再生位置を返します。
     * @return float 現在の動画の再生位置。 videoViewが無い場合は0.0fとなる
     */
    public float getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }else{
            log.debug_e(TAG, "getCurrentPosition videoView is null");
        }
        // 0.0f stands for "no inner player" and cannot be told apart from a real position at the
        // start.
        return 0.0f;
    }

    /**
     * 動画の再生時間を取得します。
     * @return float 動画の再生時間 videoViewが無い場合は0.0fとなる
     */
    public float getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }else{
            log.debug_e(TAG, "getDuration videoView is null");
        }
        // As with getCurrentPosition, 0.0f is also what a missing inner player yields.
        return 0.0f;
    }

    /**
     * ミュートボタンの表示、非表示を設定します。
     * @param isShow ミュートボタン表示、非表示
     * @return GNSNativeVideoPlayerView this
     */
    public GNSNativeVideoPlayerView setVisibilityMuteButton(boolean isShow) {
        if (videoView != null) {
            videoView.setVisibilityMuteButton(isShow);
        }
        return this;
    }

    /**
     * ミュートボタンの表示、非表示を取得します。
     * @return ミュートボタン表示、非表示
     */
    public boolean getVisibilityMuteButton() {
        if (videoView != null) {
            return videoView.getVisibilityMuteButton();
        }
        // False here may mean the button is hidden or that no inner player exists.
        return false;
    }

    /**
     * プレプレイ状態のProgressbarの表示、非表示を設定します。
     * @param isShow Progressbar表示、非表示
     * @return GNSNativeVideoPlayerView this
     */
    public GNSNativeVideoPlayerView setVisibilityProgressbar(boolean isShow){
        if(videoView != null ){
            videoView.setVisibilityProgressbar(isShow);
        }
        return this;
    }

    /**
     * プレプレイ状態のProgressbarの表示、非表示を取得します。
     * @return プレプレイ状態のProgressbarの表示、非表示
     */
    public boolean getVisibilityProgressbar() {
        if (videoView != null) {
            return videoView.getVisibilityProgressbar();
        }
        // Returns the inner player's stored setting, or false without it.
        return false;
    }

    /**
     * リプレイボタンの表示、非表示を設定します。
     * @param isShow リプレイボタンの表示、非表示
     * @return GNSNativeVideoPlayerView this
     */
    public GNSNativeVideoPlayerView setVisibilityReplayButton(boolean isShow) {
        if (videoView != null) {
            videoView.setVisibilityReplayButton(isShow);
        }
        return this;
    }

    /**
     * リプレイボタンの表示、非表示を取得します。
     * @return リプレイボタンの表示、非表示
     */
    public boolean getVisibilityReplayButton() {
        if (videoView != null) {
            return videoView.getVisibilityReplayButton();
        }
        // Returns the inner player's stored setting, or false without it.
        return false;
    }

    /**
     * Only stores the XML and does not start loading. The no-argument load reads it later, and a
     * second call replaces the earlier value.
     */
    public GNSNativeVideoPlayerView setVastXml(String xml){
    	mVastXml = xml;
    	return this;
    }
}
