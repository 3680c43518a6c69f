/*
 * Wraps a GNSVastVideoPlayerView child inside a FrameLayout and exposes its loading, playback and
 * display settings. Every constructor runs initVideoPlayer, which creates the child, registers the
 * internal vastVideoPlayerListener on it and adds it to the layout. Events from the child then
 * pass through that adapter to the public GNSVideoPlayerListener, with this view added as the
 * source. Almost every public method forwards to the child after a null check and otherwise
 * returns false, 0 or this. XML stored by setVastXml is played only when load() is called
 * afterwards.
 */
package jp.co.privonia.gnadsdk.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.videoplayer.GNSVastVideoPlayerListener;
import jp.co.privonia.gnadsdk.internal.videoplayer.GNSVastVideoPlayerView;

/**
 * 動画再生を行うためのカスタムビューです。
 */
public class GNSVideoPlayerView extends FrameLayout {

    private static final String TAG = "GNSVideoPlayerView";
    /**
     * Assigned only in initVideoPlayer, so every method that logs (create, load, pause, start and
     * others) relies on a constructor having run first.
     */
    private GNAdLogger log;

    private GNSVastVideoPlayerView videoView;
    /**
     * Written by setVastXml and read by load(); it stays null until setVastXml is called.
     */
    private String mVastXml;

    // ロード種別
    private enum LoadType {
        URL,
        XML
    }

    /**
     * Read at the moment of each event rather than captured, so a listener set later still gets
     * the events that follow; while it is null, events are dropped.
     */
    private GNSVideoPlayerListener videoListener;
    // GNSVastVideoPlayerView に設定するListener
    private GNSVastVideoPlayerListener vastVideoPlayerListener = new GNSVastVideoPlayerListener() {
        @Override
        public void onVideoFailWithError(GNSException error) {
            if (videoListener != null) {
                videoListener.onVideoFailWithError(GNSVideoPlayerView.this, error);
            }
        }

        @Override
        public void onVideoPlayClose() {
            if (videoListener != null) {
                videoListener.onVideoClose(GNSVideoPlayerView.this);
            }
        }

        @Override
        public void onVideoPlayComplete() {
            if (videoListener != null) {
                videoListener.onVideoPlayComplete(GNSVideoPlayerView.this);
            }
        }

        @Override
        public void onVideoReceiveSetting() {
            if (videoListener != null) {
                videoListener.onVideoReceiveSetting(GNSVideoPlayerView.this);
            }
        }

        @Override
        public void onVideoStartPlaying() {
            if (videoListener != null) {
                videoListener.onVideoStartPlaying(GNSVideoPlayerView.this);
            }
        }
    };

    /**
     * コンストラクタ
     * @param context Context
     */
    public GNSVideoPlayerView(Context context) {
        super(context, null);
        initVideoPlayer(context);
    }

    /**
     * コンストラクタ
     * @param context Context
     * @param attrs AttributeSet
     */
    public GNSVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoPlayer(context);
    }

    /**
     * コンストラクタ
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr DefStyleAttr
     */
    public GNSVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoPlayer(context);
    }

    /**
     * 動画ライブラリを初期化します
     * @param context Context
     * @return GNSVideoPlayerView
     */
    private GNSVideoPlayerView initVideoPlayer(Context context) {
        // Guard against a second init, which would create a second player and add it as another
        // child beside the first.
        if (videoView == null) {
            log = GNAdLogger.getInstance();
            log.setManifestMetaData(context);

            log.debug_i(TAG, "initVideoPlayer videoView == null");
            // The child is built from the constructor's context, so the player belongs to the same
            // Activity or application context as this view.
            videoView = new GNSVastVideoPlayerView(context);
            videoView.setListener(vastVideoPlayerListener);
            // The player takes the full width of this layout and only as much height as its own
            // content needs.
            addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * 動画ライブラリの取得・表示を開始します
     * @param loadVal 読み込み情報
     * @param loadType LoadType
     * @return GNSVideoPlayerView
     */
    private synchronized GNSVideoPlayerView loadExec(String loadVal, LoadType loadType) {
        // loadExec and the synchronized load, loadUrl, loadXml, replay and show all lock this
        // view, so only one of them runs at a time; loadExec re-enters the lock its caller already
        // holds.
        log.debug_i(TAG, "loadExec loadType=" + loadType);
        if (videoView != null) {
            log.debug_i(TAG, "loadExec videoView != null");
            if (loadType == LoadType.URL) {
                videoView.loadUrl(loadVal);
            } else if (loadType == LoadType.XML) {
                videoView.loadXml(loadVal);
            }
        } else {
            // With no child, nothing is loaded and no listener callback fires; the caller still
            // gets this back and sees no error.
            log.debug_i(TAG, "loadExec videoView == null");
        }
        return this;
    }

    /**
     * キャッシュの削除を行います
     * @return GNSVideoPlayerView
     * @Deprecated
     */
    @Deprecated
    public GNSVideoPlayerView clearCache() {
        if (videoView != null) {
            // Marked deprecated but still forwarded to the child whenever one exists.
            videoView.clearCache();
        }
        return this;
    }

    /**
     * ビジュアルプレイヤー・動画ライブラリの作成を行います。
     */
    public void create() {
        log.debug_i(TAG, "create call");
        if (videoView != null) {
            // Only forwarded; any error from the child reaches the app through the listener
            // adapter, not through a return value.
            videoView.create();
        }
    }

    /**
     * 自動ループの設定状態を取得します
     * @return 自動ループの設定状態
     */
    public boolean getAutoLoop() {
        if (videoView != null) {
            return videoView.getAutoLoop();
        }
        // The boolean getters below return false without logging when there is no child, so false
        // can also mean "no player".
        return false;
    }

    /**
     * 再生位置を取得します
     * @return 再生位置(sec)
     */
    public float getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        log.debug_e(TAG, "getCurrentPosition videoView is null");
        // With no child, 0 is returned and an error line is logged. Callers cannot tell this apart
        // from a real position of 0 seconds.
        return 0;
    }

    /**
     * 総再生時間を取得します
     * @return 総再生時間(sec)
     */
    public float getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        log.debug_e(TAG, "getDuration videoView is null");
        return 0;
    }

    /**
     * 設定されたリスナーを取得します
     * @return VideoPlayerを渡す先のリスナー
     */
    public GNSVideoPlayerListener getListener() {
        return this.videoListener;
    }

    /**
     * 動画の縦横比を取得します
     * @return width / height
     */
    public float getMediaFileAspect() {
        if (videoView != null) {
            // Float division of width by height, e.g. 1920 / 1080 gives about 1.778. A height of 0
            // gives Infinity, or NaN when the width is also 0; no exception is thrown.
            return (float)videoView.getMediaFileWidth() / (float)videoView.getMediaFileHeight();
        }
        log.debug_e(TAG, "getMediaFileAspect videoView is null");
        return 0;
    }

    /**
     * 動画の高さを取得します
     * @return height
     */
    public int getMediaFileHeight() {
        if (videoView != null) {
            return videoView.getMediaFileHeight();
        }
        log.debug_e(TAG, "getMediaFileHeight videoView is null");
        return 0;
    }

    /**
     * 動画の幅を取得します
     * @return width
     */
    public int getMediaFileWidth() {
        if (videoView != null) {
            return videoView.getMediaFileWidth();
        }
        log.debug_e(TAG, "getMediaFileWidth videoView is null");
        return 0;
    }

    /**
     * 動画のミュート状態を取得します
     * @return ミュート状態
     */
    public boolean getMuted() {
        if (videoView != null) {
            return videoView.getMuted();
        }
        return false;
    }

    /**
     * 再生時間ラベル表示設定状態を取得します
     * @return 表示設定状態
     */
    public boolean getVisibilityCurrentTimeLabel() {
        if (videoView != null) {
            return videoView.getVisibilityCurrentTimeLabel();
        }
        return false;
    }

    /**
     * ミュートボタンの表示設定状態を取得します
     * @return 表示設定状態
     */
    public boolean getVisibilityMuteButton() {
        if (videoView != null) {
            return videoView.getVisibilityMuteButton();
        }
        return false;
    }

    /**
     * プログレスバーの表示設定状態を取得します
     * @return 表示設定状態
     */
    public boolean getVisibilityProgressbar() {
        if (videoView != null) {
            return videoView.getVisibilityProgressbar();
        }
        return false;
    }

    /**
     * リプレイボタンの表示設定状態を取得します
     * @return 表示設定状態
     */
    public boolean getVisibilityReplayButton() {
        if (videoView != null) {
            return videoView.getVisibilityReplayButton();
        }
        return false;
    }

    /**
     * 動画再生状態を取得します
     * @return 動画再生状態
     */
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        log.debug_e(TAG, "isPlaying videoView is null");
        return false;
    }

    /**
     * 再生準備が可能であるかを判定します
     * @return 再生準備が可能な場合はtrue
     */
    public boolean isReady() {
        if (videoView != null) {
            return videoView.isReady();
        }
        return false;
    }

    /**
     * 動画ライブラリの取得・表示を開始します
     * @return GNSVideoPlayerView
     */
    public synchronized GNSVideoPlayerView load() {
        log.debug_i(TAG, "load");
        // Passes whatever setVastXml last stored, or null if it was never called, through the same
        // XML path as loadXml.
        return loadExec(mVastXml, LoadType.XML);
    }

    /**
     * 指定されたURLの動画ライブラリの取得・表示を開始します
     * @param url 取得先URL
     * @return GNSVideoPlayerView
     */
    public synchronized GNSVideoPlayerView loadUrl(String url) {
        log.debug_i(TAG, "loadUrl url=" + url);
        // The URL is written to the debug log in full before loading.
        return loadExec(url, LoadType.URL);
    }

    /**
     * 指定されたXMLの動画ライブラリの表示を開始します。
     * @param xml 表示するXML
     * @return GNSVideoPlayerView
     */
    public synchronized GNSVideoPlayerView loadXml(String xml) {
        log.debug_i(TAG, "loadXml");
        return loadExec(xml, LoadType.XML);
    }

    /**
     * ビデオの一時停止を行います。
     */
    public void pause() {
        log.debug_i(TAG, "pause call");
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * ビジュアルプレイヤー・動画ライブラリの破棄を行います。
     */
    public void remove() {
        log.debug_i(TAG, "remove call");
        if (videoView != null) {
            videoView.remove();
        }
    }

    /**
     * ビデオの再生を（最初から）再開を行います。
     */
    public synchronized GNSVideoPlayerView replay() {
        if (videoView != null) {
            // Forwarded as is. The class's own doc comment describes this as restarting from the
            // beginning.
            videoView.replay();
        }
        return this;
    }

    /**
     * ビデオの一時停止状態からの再生を行います。
     */
    public void resume() {
        log.debug_i(TAG, "resume call");
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * アクティビティを設定します。
     * 動画再生中にバックグラウンドに行った場合の停止状態からの復帰を
     * 可能にします。（現状、Android のみ）
     * @param activity 設定するアクティビティ
     * @return GNSVideoPlayerView
     */
    public GNSVideoPlayerView setActivity(Activity activity) {
        // Goes straight to the child. The doc comment says this lets playback recover after the
        // app returns from the background.
        videoView.setActivity(activity);
        return this;
    }

    /**
     * 自動ループする/しないの設定を行います
     * @param autoLoop 自動ループの設定値
     * @return GNSVideoPlayerView
     */
    public GNSVideoPlayerView setAutoLoop(boolean autoLoop) {
        if (videoView != null) {
            videoView.setAutoLoop(autoLoop);
        }
        return this;
    }

    /**
     * 各種イベントを受け取るリスナーの設定を行います。
     * @param videoListener イベントを受け取るリスナー
     * @return GNSVideoPlayerView
     */
    public GNSVideoPlayerView setListener(GNSVideoPlayerListener videoListener) {
        // Stores the listener first, so the re-registered adapter forwards to the new one. Passing
        // null silences all events without detaching the adapter.
        this.videoListener = videoListener;
        if (videoView != null) {
            // Registers the same adapter instance again. The public listener is reached only
            // through the videoListener field.
            videoView.setListener(vastVideoPlayerListener);
        }
        return this;
    }

    /**
     * ミュートの設定を行います
     * @param muted ミュート設定値
     * @return GNSVideoPlayerView
     */
    public GNSVideoPlayerView setMuted(boolean muted) {
        if (videoView != null) {
            videoView.setMuted(muted);
        }
        return this;
    }

    /**
     * VastのXMLを設定します。
     * このXMLを表示したい場合にはloadUrlではなくこのメソッドを使ってください。
     * @param xml 設定するXML
     */
    public GNSVideoPlayerView setVastXml(String xml) {
        // Only stores the XML and does not start loading; call load() afterwards to play it.
        mVastXml = xml;
        return this;
    }

    /**
     * 再生時間ラベルの表示・非表示の設定を行います。
     */
    public GNSVideoPlayerView setVisibilityCurrentTimeLabel(boolean visible) {
        if (videoView != null) {
            videoView.setVisibilityCurrentTimeLabel(visible);
        }
        return this;
    }

    /**
     * ミュートボタンの表示・非表示の設定を行います。
     */
    public GNSVideoPlayerView setVisibilityMuteButton(boolean visible) {
        if (videoView != null) {
            videoView.setVisibilityMuteButton(visible);
        }
        return this;
    }

    /**
     * プログレスバーの表示・非表示の設定を行います。
     */
    public GNSVideoPlayerView setVisibilityProgressbar(boolean visible) {
        if (videoView != null) {
            videoView.setVisibilityProgressbar(visible);
        }
        return this;
    }

    /**
     * リプレイボタンの表示・非表示の設定を行います。
     */
    public GNSVideoPlayerView setVisibilityReplayButton(boolean visible) {
        if (videoView != null) {
            videoView.setVisibilityReplayButton(visible);
        }
        return this;
    }
    /**
     * プレイヤーの表示を開始します。
     * @return GNSVideoPlayerView
     */
    public synchronized GNSVideoPlayerView show() {
        if (videoView != null) {
            // Only forwarded; whether anything appears depends on the child having finished
            // loading.
            videoView.show();
        }
        return this;
    }

    /**
     * ビデオの再生を開始します
     */
    public void start() {
        log.debug_i(TAG, "start call");
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * ビデオの停止を行います。
     */
    public void stop() {
        log.debug_i(TAG, "stop call");
        if (videoView != null) {
            videoView.stop();
        }
    }

}
