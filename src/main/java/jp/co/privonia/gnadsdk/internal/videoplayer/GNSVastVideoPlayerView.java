/*
 * Plays a VAST video ad inside a FrameLayout, from loading the ad through tracking to the end
 * card. loadUrl or loadXml hand the ad to GNSVastRequest, and its listener does three things: it
 * checks the media URL against a stored blacklist, fetches or reuses the cached media file, and
 * marks the ad ready through onVideoReceiveSetting. show then builds the child views and starts an
 * in-view check, whose listener attaches those views and starts or pauses the VideoView as the
 * view enters or leaves the screen. Once the player is prepared, a background thread polls the
 * position every 250 ms to update progress, send one-shot beacons and fetch the end card near the
 * end. statusPlay, statusPlayInView, currentPositionMs and the tracked flags are shared by the UI
 * thread, that polling thread and Handler callbacks, so show only works after a load has finished.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNUtil;
import jp.co.privonia.gnadsdk.internal.cache.GNSCacheService;
import jp.co.privonia.gnadsdk.internal.inview.GNSInViewCheck;
import jp.co.privonia.gnadsdk.internal.inview.GNSInViewCheckListener;
import jp.co.privonia.gnadsdk.internal.mediation.GNSPrefUtil;

/**
 * Each overlay is wrapped in its own full-size RelativeLayout layer, so it can be pinned to a
 * corner while the FrameLayout stacks the layers in the order they are added.
 */
public class GNSVastVideoPlayerView extends FrameLayout {

    // 再生ボタン状態
    private enum StatusPlayButton {
        PLAY,//再生中
        PAUSE,//停止中
    }

    // 再生状態の種別
    public enum StatusPlay {
        /**
         * Lifecycle of one playback. BEFOREPLAY follows a load or replay, PLAYING is set in
         * preparedVideoPlayer, SUSPENDED is set by pause, close and remove, and FINISHED is set on
         * completion. loadUrl, loadXml and show reject PLAYING and SUSPENDED with code 10521.
         */
        BEFOREPLAY,//再生前
        PLAYING,//再生中
        SUSPENDED,//中断,
        FINISHED,//終了
    }

    // 再生状態の種別
    private enum StatusPlayInView {
        /**
         * PLAY is set only by the in-view listener when the view is on screen, and startVideo
         * returns early unless it is PLAY. isPlaying reports this value, not the player's own
         * state.
         */
        PLAY,//再生中
        PAUSE,//停止中
    }

    private final static String TAG = "GNSVastVideoPlayerView";
    private static final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
    private static final int MP = FrameLayout.LayoutParams.MATCH_PARENT;

    private Context mContext;
    /**
     * Needed to open the click-through URL. Without it performClickingOnView only logs an error,
     * but it still sends the click tracking beacons.
     */
    private Activity mActivity;

    private final GNAdLogger log;
    /**
     * volatile because the polling thread reads it while remove() may set it to null on the UI
     * thread. The thread copies it to a local and exits when it finds null.
     */
    private volatile VideoView videoView = null;
    private GNSVastVideoPlayerListener mListener;
    /**
     * Replaced on every loadUrl and loadXml. vastRequestListener reads its vastXml field when the
     * request finishes, both on success and on failure.
     */
    private GNSVastRequest mVastRequest;
    /**
     * Parsed ad data. It stays null until a request reports back, and isReady and show both
     * require it to be non-null before playback can begin.
     */
    private GNSVastXmlParser vastXml;
    /**
     * Non-null only between startGNSInViewCheck and stopGNSInViewCheck. The tracking and click
     * paths build a temporary check for the ratio macro while this is null.
     */
    private GNSInViewCheck inViewCheck;

    /**
     * At most one polling thread is live, because createTrackThread starts a new one only when
     * this is null or no longer alive.
     */
    private Thread videoThread;// 再生中のスレッド(1秒間に複数回に分けて実施)
    /**
     * Both lists are fetched again from vastXml each time a polling thread is created. Each
     * Tracking entry keeps its own executed flag, which stops it from firing twice while the same
     * entry is held.
     */
    private List<GNSVastXmlParser.Tracking> trackingProgressMsecs;//トラッキング(時間)
    private List<GNSVastXmlParser.Tracking> trackingProgressPercents;//トラッキング(パーセント)

    /**
     * Set from onPrepared. Duration reads and volume changes go through it, and remove and the
     * uncached replay path release it and set it to null.
     */
    private MediaPlayer mediaPlayer;//動画再生ぷれいやー
    /**
     * Holds the same value as videoDurationMs, but as a double, so trackEvent's division gives a
     * fraction rather than an integer result.
     */
    private double videoLength;//動画再生時間(ミリ秒)
    /**
     * Last known playback position in ms. It is written by the polling thread, pause, completion
     * and replay, and read for seeking, the time label, progress and the playhead macro.
     */
    private int currentPositionMs;
    private int videoDurationMs;//動画再生時間(ミリ秒)

    //フラグ
    private boolean impTracked = false;//Imp呼び出し済フラグ
    /**
     * One-shot beacon guards. initLoad clears these together with impTracked; creativeViewTracked
     * is not among the fields it clears. execReplay clears none of them, so replaying the same ad
     * sends no second start, quartile or complete beacon.
     */
    private boolean startTracked = false;//TrackingEvent.START呼び出し済フラグ
    private boolean firstQuartileTracked = false;//FirstQuartile呼び出し済フラグ
    private boolean midpointTracked = false;//Midpoint呼び出し済フラグ
    private boolean thirdQuartileTracked = false;//ThirdQuartile呼び出し済フラグ
    private boolean finishTracked = false;//TrackingEvent.COMPLETE呼び出し済フラグ
    /**
     * Cleared by initLoad and execReplay, so the end card is requested again on each pass through
     * the video.
     */
    private boolean endcardRequestedFlag = false;//エンドカードリクエスト済フラグ
    private boolean creativeViewTracked = false;//CreativeView呼び出し済フラグ
    /**
     * Set once the player is prepared; until then performClickingOnView ignores taps.
     */
    private boolean bFinishLoad = false;

    /**
     * Starts true, so playback is silent until the mute button or setMuted turns it off.
     * volumeSetting maps it to volume 0 or 1.
     */
    private boolean muted = true;//映像ミュートフラグ
    /**
     * volatile because the polling thread loops on it. Moving it away from PLAYING is what ends
     * that thread.
     */
    private volatile StatusPlay statusPlay = StatusPlay.BEFOREPLAY;
    private StatusPlayInView statusPlayInView = StatusPlayInView.PAUSE;
    private StatusPlayButton statusPlayButton = StatusPlayButton.PLAY;
    /**
     * Makes onVideoReceiveSetting notify the listener at most once per load. initLoad clears it.
     */
    private boolean receiveSetting = false;
    /**
     * show requires this to be true, and executeShow clears it, so showing again needs a fresh
     * load.
     */
    private boolean adLoaded = false;
    private boolean autoLoop = false;
    /**
     * Visibility preferences. Each setter stores its flag and applies it through the matching
     * refresh method, and those methods run again at prepare and at completion.
     */
    private boolean visibilityPlayButton = false;
    private boolean visibilityMuteButton = true;
    private boolean visibilityProgressbar = true;
    private boolean visibilityCurrentTimeLabel = false;
    private boolean visibilityReplayButton = true;
    private boolean visibilityCloseButton = false;
    /**
     * Start from the size declared in the VAST and are replaced by the cached file's real
     * dimensions when those read as positive.
     */
    private int mediaFileHeight = 0;
    private int mediaFileWidth = 0;
    /**
     * Percentage passed to every GNSInViewCheck built here. inOutViewProportionSet replaces it
     * with the inview ratio times 100, so a ratio of 0.5 gives 50.
     */
    private int inview_minsize_proportion = 50;
    private int outview_minsize_proportion = 50;

    //UI View
    private ProgressBar customSeekbar;
    /**
     * All overlay views are built by createUiView and attached later by addUiView, once the
     * in-view listener first sees the view on screen.
     */
    private ProgressBar loadingbar;
    private ImageButton muteButton;
    private Button playButton;
    private Button pauseButton;
    private ImageButton closeButton;
    private ImageButton replayButton;
    private TextView txtDuration;
    private TextView playTimeText;//動画再生部の時間表示
    private LinearLayout playtimeLayout;
    private ImageView bgImageView;//エンドカード用画像
    private WebView bgWebView;//エンドカード用HTML

    // 動画再生再試行回数
    private int runPreparedVideoPlayerErrorCount = 0;
    /**
     * Retry limit for runnablePreparedVideoPlayer: up to 30 reposts 100 ms apart, about 3 s,
     * before it gives up. A successful run resets the count to 0.
     */
    private final int runPreparedVideoPlayerErrorMaxCount = 30;

    /**
     * Bound to the main looper. The polling thread and the download and tracking tasks post UI
     * work and callbacks through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());//ハンドラ(VideoView/エンドカード用）

    private final static Boolean IS_VIDEO = true;//InView判定に使う情報

    private static final int INVIEW_IMP_OCCURRENCE_SECONDS = 1;//InView判定に使う情報

    /**
     * コンストラクタ
     */
    public GNSVastVideoPlayerView(Context context) {
        super(context);
        mContext = context;
        log = GNAdLogger.getInstance();

        // Initialized here so the disk-cache checks in downloadMediaFile, videoViewSetMediaUrl,
        // execReplay and updMediaFileWidthHeight all use a set-up cache.
        GNSCacheService.initialize(context);

    }

    /**
     * Centres the end-card image in a full-size layer. An IllegalStateException from addView, such
     * as when the child already has a parent, is only logged.
     */
    private void addUiBgImageView() {
        try {
            RelativeLayout layoutBgWeb = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutBgWeb.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutLayoutBgImage = new RelativeLayout.LayoutParams(MP, MP);
            mLayoutLayoutBgImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLayoutLayoutBgImage.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutBgWeb.addView(bgImageView, mLayoutLayoutBgImage);

            addView(layoutBgWeb);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiBgImage " + e.getMessage());
        }
    }

    /**
     * Same layering as the image end card, but for the WebView that shows an HTML end card.
     */
    private void addUiBgWebView() {
        try {
            RelativeLayout layoutBgWeb = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutBgWeb.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutLayoutBgWeb = new RelativeLayout.LayoutParams(MP, MP);
            mLayoutLayoutBgWeb.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLayoutLayoutBgWeb.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutBgWeb.addView(bgWebView, mLayoutLayoutBgWeb);

            addView(layoutBgWeb);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiBgWeb " + e.getMessage());
        }
    }

    //クローズボタン
    private void addUiCloseButton() {
        // Pins the close button to the top-right corner, the only overlay that is not placed along
        // the bottom edge.
        try {
            RelativeLayout layoutPauseButton = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutPauseButton.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutCloseButton = new RelativeLayout.LayoutParams(WC, WC);
            mLayoutCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutCloseButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            layoutPauseButton.addView(closeButton, mLayoutCloseButton);

            addView(layoutPauseButton);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiCloseButton " + e.getMessage());
        }
    }

    /**
     * Adds an empty TextView in a full-size layer at the bottom right. createUiView calls this
     * directly, before addUiView attaches the other views.
     */
    private void addUiDummyText() {
        try {
            RelativeLayout layoutDummyText = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutDummyText.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutDummyText = new RelativeLayout.LayoutParams(WC, WC);
            mLayoutDummyText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutDummyText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView dummyText = new TextView(mContext);
            layoutDummyText.addView(dummyText, mLayoutDummyText);
            addView(layoutDummyText);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiDummyText " + e.getMessage());
        }
    }

    // 以下、addUi+ は各Viewを追加するメソッド
    private void addUiLoadingBar() {
        // Added straight to the FrameLayout with centre gravity, with no RelativeLayout wrapper
        // around it.
        try {
            log.debug_i(TAG, "addUiLoadingBar");
            FrameLayout.LayoutParams mLayoutLoadingbar = new FrameLayout.LayoutParams(WC, WC);
            mLayoutLoadingbar.gravity = Gravity.CENTER;
            addView(loadingbar, mLayoutLoadingbar);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiLoadingBar " + e.getMessage());
        }
    }

    /**
     * The mute button is a fixed 50 dp square converted to pixels, pinned to the bottom-right
     * corner.
     */
    private void addUiMuteButton() {
        try {
            RelativeLayout layoutMuteButton = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutMuteButton.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutMuteButton = new RelativeLayout.LayoutParams(GNUtil.convertDpToPxInt(50, getContext()), GNUtil.convertDpToPxInt(50, getContext()));
            mLayoutMuteButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutMuteButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            layoutMuteButton.addView(muteButton, mLayoutMuteButton);

            addView(layoutMuteButton);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiMuteButton " + e.getMessage());
        }
    }

    /**
     * The pause, play and replay buttons all share the bottom-right corner, so their visibility
     * decides which one shows.
     */
    private void addUiPauseButton() {
        try {
            RelativeLayout layoutPauseButton = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutPauseButton.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutPauseButton = new RelativeLayout.LayoutParams(WC, WC);
            mLayoutPauseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutPauseButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            layoutPauseButton.addView(pauseButton, mLayoutPauseButton);

            addView(layoutPauseButton);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiPauseButton " + e.getMessage());
        }
    }

    private void addUiPlayButton() {
        try {
            RelativeLayout layoutPlayButton = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutPlayButton.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutPlayButton = new RelativeLayout.LayoutParams(WC, WC);
            mLayoutPlayButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutPlayButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            layoutPlayButton.addView(playButton, mLayoutPlayButton);

            addView(layoutPlayButton);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiPlayButton " + e.getMessage());
        }
    }

    /**
     * Bottom-left, with a 5 px bottom margin so it sits just above the 5 px progress bar.
     */
    private void addUiPlaytimeLabel() {
        try {
            RelativeLayout layoutLabel = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutLabel.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutPlaytimeLayout = new RelativeLayout.LayoutParams(WC, WC);
            mLayoutPlaytimeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayoutPlaytimeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLayoutPlaytimeLayout.setMargins(0, 0, 0, 5);

            layoutLabel.addView(playtimeLayout, mLayoutPlaytimeLayout);

            addView(layoutLabel);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiPlaytimeLabel " + e.getMessage());
        }
    }

    /**
     * A full-width bar 5 px tall, pinned to the bottom.
     */
    private void addUiProgressbar() {
        try {
            FrameLayout.LayoutParams mLayoutProgressbar = new FrameLayout.LayoutParams(MP, 5);
            mLayoutProgressbar.gravity = Gravity.BOTTOM;
            addView(customSeekbar, mLayoutProgressbar);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiProgressbar " + e.getMessage());
        }
    }

    private void addUiReplayButton() {
        try {
            RelativeLayout layoutReplayButton = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
            layoutReplayButton.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams mLayoutReplayButton = new RelativeLayout.LayoutParams(WC, WC);
            mLayoutReplayButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutReplayButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            layoutReplayButton.addView(replayButton, mLayoutReplayButton);

            addView(layoutReplayButton);
        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiReplayButton " + e.getMessage());
        }
    }

    //ビデオViewを追加する
    private void addUiVideoView() {
        // Fills the whole view and is centred, and it is added first so every overlay draws above
        // it.
        try {
            FrameLayout.LayoutParams mLayoutVideoView = new FrameLayout.LayoutParams(MP, MP);
            mLayoutVideoView.gravity = Gravity.CENTER;
            addView(videoView, mLayoutVideoView);

        } catch (IllegalStateException e) {
            log.debug_e(TAG, "IllegalStateException addUiVideoView " + e.getMessage());
        }
    }

    /**
     * 未追加のViewを追加する
     */
    private void addUiView() {

        //ビデオViewを追加
        if (videoView != null && videoView.getParent() == null) {
            // FrameLayout draws later children on top, so the order here gives the stacking:
            // video, end-card layers, then the bars and buttons. The getParent checks mean
            // repeated in-view callbacks add nothing twice.
            addUiVideoView();
        }
        // These fields are used without a null check, so this method relies on createUiView having
        // run. executeShow does that before it starts the in-view check that calls here.
        if (bgImageView.getParent() == null) {
            addUiBgImageView();
        }
        if (bgWebView.getParent() == null) {
            addUiBgWebView();
        }
        if (customSeekbar.getParent() == null) {
            addUiProgressbar();
        }
        if (loadingbar.getParent() == null) {
            addUiLoadingBar();
        }
        if (playButton.getParent() == null) {
            addUiPlayButton();
        }
        if (pauseButton.getParent() == null) {
            addUiPauseButton();
        }
        if (muteButton.getParent() == null) {
            addUiMuteButton();
        }
        if (replayButton.getParent() == null) {
            addUiReplayButton();
        }
        if (closeButton.getParent() == null) {
            addUiCloseButton();
        }
        if (playtimeLayout.getParent() == null) {
            addUiPlaytimeLabel();
        }
    }

    /**
     * Assigns and logs only when the state actually changes. initLoad is the one place that sets
     * statusPlay directly instead of going through here.
     */
    private void changePlayStatus(StatusPlay status) {
        if (status != statusPlay) {
            log.debug_i(TAG, "change StatusPlay:" + statusPlay + " => " + status);
            statusPlay = status;
        }
    }

    /**
     * The polling thread runs while statusPlay is PLAYING and videoView is non-null. pause, close
     * and remove stop it by changing the state or nulling the field, not by interrupting it.
     */
    private void createTrackThread() {
        //動画の再生状況を定期的にトラッキングするスレッド

        log.debug_i(TAG, "createTrackThread call");

        // Called from preparedVideoPlayer right after the state becomes PLAYING. Any other state
        // returns here, so no progress updates or beacons happen.
        if (statusPlay != StatusPlay.PLAYING) {
            return;
        }

        if (videoThread == null || !videoThread.isAlive()) {
            log.debug_i(TAG, "create video thread");
            //トラッキング準備
            trackingProgressMsecs = vastXml.getTrackingProgressMsecs();
            trackingProgressPercents = vastXml.getTrackingProgressPercents();
            videoThread = new Thread(new Runnable() {
                @Override
                public synchronized void run() {
                    //動画再生中に実行される同期処理
                    while (statusPlay == StatusPlay.PLAYING) {
                        //動画再生の時間を計り続ける処理
                        log.debug_i(TAG, "run currentPositionMs=" + currentPositionMs);
                        // Copies the volatile field into a local, so a concurrent remove() cannot
                        // turn it null halfway through this tick.
                        VideoView videoView = GNSVastVideoPlayerView.this.videoView;

                        if (videoView == null) {
                            // remove 処理と被った場合は videoView が null なので処理を行わない。
                            log.debug_w(TAG, "videoView is null");
                            return;
                        }

                        if (videoView.isPlaying()) {

                            log.debug_i(TAG, "run videoView.isPlaying() true");

                            // This is the first tick after starting from 0 in which the player has
                            // moved forward. It hides the loading bar and posts the first-play UI
                            // refresh and onVideoStartPlaying. A resume starts from a saved
                            // nonzero position, so this does not fire again then.
                            if (currentPositionMs == 0 && videoView.getCurrentPosition() > 0) {
                                log.debug_i(TAG, "run loadingbar.setVisibility(View.GONE)");
                                loadingbar.setVisibility(View.GONE);

                                // UIの更新と再生開始通知はhandlerに通す
                                mHandler.post(new Runnable() {
                                    @Override
                                    public synchronized void run() {
                                        refreshVisibilityMuteButton();
                                        refreshVisibilityProgressbar();
                                        refreshVisibilityCurrentTimeLabel();
                                        refreshVisibilityReplayButton();
                                        if (mListener != null) {
                                            log.i(TAG, "Video playback started.");
                                            mListener.onVideoStartPlaying();
                                        }
                                    }
                                });
                            }

                            currentPositionMs = videoView.getCurrentPosition();	//現在の再生時間
                            log.debug_i(TAG, "run currentPositionMs=" + currentPositionMs);


                            //再生時間/プログレスバー表示を更新する
                            refreshProgress();
                            log.debug_i(TAG, "run currentPositionMs % 1000=" + currentPositionMs % 1000);
                            // With a 250 ms sleep, about one tick per second falls in the first
                            // 250 ms of a second. For example, 1120 and 2090 qualify while 1370
                            // does not. Beacons fire on crossing a threshold, so a skipped second
                            // only delays them.
                            if (currentPositionMs % 1000 < 250) {

                                // 1秒ごとに1回呼び出し
                                trackEvent();
                            }

                            //残り3秒でエンドカードをリクエストする(未リクエストの場合のみ)
                            if (currentPositionMs > videoLength - (3 * 1000) && !endcardRequestedFlag) {
                                // エンドカード URL
                                // currentPositionMs: 動画の再生時間
                                // videoLength: 動画の再生時間の長さ(ミリ秒)
                                String urlendcardResource = vastXml.getEndCardResourceUrl();
                                if (urlendcardResource == null || urlendcardResource == "") {
                                    //動画のエンドカードを静止画でダウンロードする
                                    downloadEndCardStillImageFile();
                                } else {
                                    // エンドカード HTML 表示
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            //WebView側にURLをリクエスト
                                            requestEndCardHtml();
                                        }
                                    });
                                }
                                endcardRequestedFlag = true;
                            }
                        } else {
                            log.debug_i(TAG, "run videoView.isPlaying() false");
                        }

                        // Read again because remove() may have cleared the field while this tick
                        // was running.
                        videoView = GNSVastVideoPlayerView.this.videoView;
                        if (videoView == null) {
                            // remove 処理と被った場合は videoView が null なので処理を行わない。
                            log.debug_w(TAG, "videoView is null");
                            return;
                        }

                        log.debug_i(TAG, "run videoView width = " + GNUtil.convertPxToDpInt(videoView.getWidth(), mContext) + "dp , height = " + GNUtil.convertPxToDpInt(videoView.getHeight(), mContext) + "dp");

                        // The 250 ms sleep sets the tick rate. An interrupt only ends the wait
                        // early, and the loop then checks statusPlay again.
                        try {
                            //250ミリ秒待機
                            Thread.sleep(250);
                            log.debug_i(TAG, "run thread alive statusPlay=" + statusPlay);
                        } catch (InterruptedException e) {
                            log.debug_e(TAG, "run thread error");
                        }
                    }
                    log.debug_i(TAG, "run video thread exit");
                }
            }, "PrivoniaThread");
            videoThread.start();
            log.debug_i(TAG, "video thread Start");
        }
    }

    /**
     * Starts invisible. The image is supplied later by the GNSImageRequestTask that
     * downloadEndCardStillImageFile starts near the end of playback.
     */
    private void createUiBgImageView() {
        bgImageView = new ImageView(mContext);
        bgImageView.setVisibility(INVISIBLE);

        String endCardUrl = vastXml.getEndCardUrl();
        log.debug_i(TAG, "createUiBgImageView endCardUrl=" + endCardUrl);

    }

    /**
     * Starts invisible, and requestEndCardHtml loads its content later. Completion reveals either
     * this view or the image, depending on whether the VAST has an end-card resource URL.
     */
    private void createUiBgWebView() {
        bgWebView = new WebView(mContext);
        bgWebView.setVisibility(INVISIBLE);

        String endCardResourceUrl = vastXml.getEndCardUrl();
        log.debug_i(TAG, "createUiBgWebView endCardResourceUrl=" + endCardResourceUrl);
    }

    /**
     * Hidden with GONE until preparedVideoPlayer calls refreshVisibilityCloseButton, which
     * switches it between VISIBLE and INVISIBLE.
     */
    private void createUiCloseButton() {
        closeButton = new ImageButton(mContext);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setImageBitmap(GNSVideoPlayerIcon.getBitmapClose());
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing and moving to SUSPENDED ends the polling loop. The join waits at most
                // 100 ms for it before the in-view check stops and the listener hears about the
                // close.
                videoView.pause();
                changePlayStatus(StatusPlay.SUSPENDED);

                if (videoThread != null && videoThread.isAlive()) {
                    //動画処理中のスレッドがあるなら終わらせる
                    try {
                        videoThread.join(100);
                    } catch (InterruptedException e) {
                        log.debug_e(TAG, "onClick CloseButton InterruptedException Error");
                    }
                }
                stopGNSInViewCheck();

                mListener.onVideoPlayClose();
            }
        });

    }

    private void createUiLoadingBar() {
        //ローディングバーを生成
        log.debug_i(TAG, "createUiLoadingBar");
        loadingbar = new ProgressBar(mContext);
        loadingbar.setVisibility(GONE);
    }

    /**
     * A tap flips muted, applies it to the MediaPlayer through volumeSetting, and then swaps the
     * icon through refreshVisibilityMuteButton.
     */
    private void createUiMuteButton() {
        muteButton = new ImageButton(mContext);
        muteButton.setBackgroundColor(Color.TRANSPARENT);
        muteButton.setVisibility(INVISIBLE);

        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // スピーカーのミュート状態を逆にして、ミュートオプションを切り替えます
                muted = !muted;
                volumeSetting();
                refreshVisibilityMuteButton();
            }
        });

        // The grey multiply filter tints whichever mute or unmute bitmap is set later.
        muteButton.setColorFilter(Color.parseColor("#ABABAB"), PorterDuff.Mode.MULTIPLY);
        muteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    /**
     * A tap records the PAUSE button state and stops the in-view check, so scrolling no longer
     * starts or pauses the video.
     */
    private void createUiPauseButton() {
        pauseButton = new Button(mContext);
        pauseButton.setBackgroundColor(Color.TRANSPARENT);
        pauseButton.setText("||");
        pauseButton.setTextColor(Color.WHITE);
        pauseButton.setVisibility(INVISIBLE);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPlayButton = StatusPlayButton.PAUSE;
                stopGNSInViewCheck();
            }
        });

    }

    /**
     * A tap records the PLAY button state and restarts the in-view check, whose listener then
     * decides whether playback starts.
     */
    private void createUiPlayButton() {
        playButton = new Button(mContext);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setText(">");
        playButton.setTextColor(Color.WHITE);
        playButton.setVisibility(INVISIBLE);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPlayButton = StatusPlayButton.PLAY;
                startGNSInViewCheck();
            }
        });
    }

    /**
     * Shows the current time and total time separated by a slash, as three text views on a
     * half-transparent dark strip. The starting texts come from currentPositionMs and
     * videoDurationMs through getDurationText.
     */
    private void createUiPlaytimeLabel() {
        //再生プログレスバー用テキスト作成
        playtimeLayout = new LinearLayout(mContext);
        playtimeLayout.setBackgroundColor(Color.argb(128, 16, 16, 16));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WC, WC);
        layoutParams.setMargins(5, 2, 5, 2);
        playTimeText = new TextView(mContext);
        playTimeText.setTextColor(Color.WHITE);
        playTimeText.setText("0:00");
        playtimeLayout.addView(playTimeText, layoutParams);
        TextView txtSeparate = new TextView(mContext);
        txtSeparate.setTextColor(Color.WHITE);
        txtSeparate.setText("/");
        playtimeLayout.addView(txtSeparate, layoutParams);
        txtDuration = new TextView(mContext);
        txtDuration.setTextColor(Color.WHITE);
        txtDuration.setText("0:00");
        playtimeLayout.addView(txtDuration, layoutParams);
        playtimeLayout.setVisibility(INVISIBLE);
        updateCurTime(getDurationText(currentPositionMs / 1000));
        txtDuration.setText(getDurationText(videoDurationMs / 1000));
    }

    /**
     * A determinate horizontal bar. preparedVideoPlayer sets its maximum to the duration in ms, so
     * the progress value is simply the position in ms.
     */
    private void createUiProgressbar() {
        //プログレスバーを生成
        customSeekbar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        customSeekbar.setIndeterminate(false);

        customSeekbar.setMinimumHeight(1);

        customSeekbar.setVisibility(INVISIBLE);
    }

    /**
     * Acts only when playback has FINISHED, so taps during playback or a suspension do nothing.
     */
    private void createUiReplayButton() {
        replayButton = new ImageButton(mContext);
        replayButton.setBackgroundColor(Color.TRANSPARENT);
        replayButton.setImageBitmap(GNSVideoPlayerIcon.getBitmapReplay());
        replayButton.setVisibility(INVISIBLE);
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug_i(TAG, "replay statusPlay=" + statusPlay);
                if (statusPlay == StatusPlay.FINISHED) {
                    execReplay();
                }
            }
        });

    }

    /**
     * AUDIOFOCUS_NONE stops the VideoView from requesting audio focus, so starting the ad does not
     * interrupt other audio on the device.
     */
    private void createUiVideoView() {
        //ビデオViewを用意
        videoView = new VideoView(mContext);
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        videoView.setVisibility(VISIBLE);
        videoViewSetVastXml();
    }

    /**
     * create UI components
     */
    private void createUiView() {
        // Builds every overlay field that addUiView and the in-view listener later use without
        // null checks. createUiVideoView comes first because its listeners need videoView. Only
        // the dummy text is attached straight away.
        log.debug_i(TAG, "createUiView call");

        setBackgroundColor(Color.WHITE);

        //ビデオViewを変数化する
        createUiVideoView();

        //プログレスバーを変数化する
        createUiProgressbar();

        //ローディングアイコン(表示する内容)を変数化する
        createUiLoadingBar();

        //再生ボタンを変数化する
        createUiPlayButton();

        //停止ボタンを変数化する
        createUiPauseButton();

        //音声Muteアイコン(表示する内容)を変数化する
        createUiMuteButton();

        //リプレイボタンを変数化する
        createUiReplayButton();

        //閉じるボタンを変数化する
        createUiCloseButton();

        //再生時間テキスト表示部分を変数化する
        createUiPlaytimeLabel();


        //エンドカード用のImageViewを変数化する。
        createUiBgImageView();

        //エンドカード用のWebViewを変数化する。
        createUiBgWebView();

        //ダミーテキストを表示
        addUiDummyText();
    }

    /**
     * Runs on the polling thread and starts one more thread for the download. The task receives
     * the main-thread handler, the end-card listener and bgImageView. A null end-card URL leaves
     * the image end card empty.
     */
    private void downloadEndCardStillImageFile() {

        log.debug_i(TAG, "downloadEndCardStillImageFile start");
        String urlendcardStill = vastXml.getEndCardUrl();

        if (urlendcardStill == null) {
            log.debug_i(TAG, "downloadEndCardStillImageFile url is null");
        } else {
            log.debug_i(TAG, "downloadEndCardStillImageFile url=" + urlendcardStill);
            GNSImageRequestTask imageRequest = new GNSImageRequestTask(mContext);
            imageRequest.setUrl(urlendcardStill);
            imageRequest.setUiHandler(mHandler);
            imageRequest.setListener(mEndCardRequestTaskListener);
            if (bgImageView != null) {
                imageRequest.setImageView(bgImageView);
                log.debug_i(TAG, "EndCard ImageFile setImageView");
            }

            log.debug_i(TAG, "EndCard ImageFile download execute.");

            Thread imageRequestThread = new Thread(imageRequest);
            imageRequestThread.start();

        }
    }

    /**
     * 動画ファイルをダウンロードする。
     */
    private void downloadMediaFile() {
        // On a cache hit, loading finishes at once through onVideoReceiveSetting. Otherwise the
        // download runs on its own thread, and mMediaDownloaderListener posts the result back
        // through the handler.
        String url = vastXml.getMediaFileUrl();
        log.debug_i(TAG, "downloadMediaFile url=" + url);
        GNSMediaDownloader mediaDownloader = new GNSMediaDownloader(mContext);
        mediaDownloader.setUrl(url);
        //DLリクエスト前にDLキャッシュがすでに存在するか判定
        if (GNSCacheService.containsKeyDiskCache(url)) {
            log.debug_i(TAG, "MediaFile exists. no download required.");
            //動画ファイルのキャッシュがすでに存在している場合はそのまま読み込み完了とする
            onVideoReceiveSetting();
        } else {
            mediaDownloader.setUiHandler(mHandler);
            mediaDownloader.setListener(mMediaDownloaderListener);
            log.debug_i(TAG, "MediaFile download execute.");
            Thread mediaDownloaderThread = new Thread(mediaDownloader);
            mediaDownloaderThread.start();
        }
    }

    /**
     * 動画を先頭から再生し直す
     */
    private void execReplay() {
        // Restarts from position 0 and clears the end-card flag so the end card is fetched again.
        // With the media cached, it reuses the VideoView and reruns preparedVideoPlayer after 100
        // ms. Without the cache, it removes every child and the MediaPlayer and rebuilds through
        // executeShow.
        log.debug_i(TAG, "exec replay");

        currentPositionMs = 0;
        endcardRequestedFlag = false;

        // BEFOREPLAY lets executeShow rebuild the UI on the uncached path. It also keeps the
        // in-view listener from calling startVideo before preparedVideoPlayer has moved to
        // PLAYING.
        changePlayStatus(StatusPlay.BEFOREPLAY);

        // startGNSInViewCheck does nothing while a check exists, so stopping first forces a fresh
        // check with a new listener registration.
        stopGNSInViewCheck();
        startGNSInViewCheck();

        inOutViewProportionSet();
        String url = vastXml.getMediaFileUrl();
        //エンドカードを非表示
        if (bgImageView != null) {
            bgImageView.setVisibility(INVISIBLE);
        }
        if (bgWebView != null) {
            bgWebView.setVisibility(INVISIBLE);
        }

        //キャッシュがあるかないか判定
        if (GNSCacheService.containsKeyDiskCache(url)) {

            //キャッシュが確認できれば先頭から再スタート。
            videoView.setVisibility(View.VISIBLE);
            // Seeks to 0 because currentPositionMs was just reset, then refreshes the bar and
            // label to match.
            videoView.seekTo(currentPositionMs);
            refreshProgress();

            // Goes through the retrying runnable, which moves to PLAYING, starts the polling
            // thread and calls startVideo.
            mHandler.postDelayed(runnablePreparedVideoPlayer, 100);

        } else {
            //キャッシュがなければ初期化して表示処理をやり直す

            log.debug_i(TAG, "Because there is no cache, reexecute the execShow method.");

            removeAllView(this);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            executeShow();
        }

    }

    /**
     * Clears adLoaded so a second show needs a new load. Views are rebuilt and the media source is
     * set only from BEFOREPLAY or FINISHED. Playback itself begins when onPrepared fires and the
     * in-view listener allows it.
     */
    private void executeShow() {

        adLoaded = false;

        currentPositionMs = 0;
        if (statusPlay == StatusPlay.BEFOREPLAY || statusPlay == StatusPlay.FINISHED) {

            //Viewを生成する
            createUiView();

            //VideoViewにMediaURLなどを設定する
            videoViewSetMediaUrl();
        }

        //再生位置を設定
        if (videoView != null) {
            videoView.seekTo(currentPositionMs);
        }

        //ローディングアイコンを表示させる
        if (loadingbar != null) {
            log.debug_i(TAG, "show loadingbar VISIBLE");
            loadingbar.setVisibility(View.VISIBLE);

        }

        log.debug_i(TAG, "show startGNSInViewCheck");
        // The in-view listener started here attaches the views built above and switches
        // statusPlayInView to PLAY once the view is on screen.
        startGNSInViewCheck();
    }

    //動画再生時点表示に利用する(0:00)
    private String getDurationText(int duration) {
        // Formats whole seconds as minutes and zero-padded seconds, using seconds minus whole
        // minutes times 60. For example, 125 gives 2:05.
        return String.format("%d:%02d", duration / 60, (duration - duration / 60 * 60));
    }

    /**
     * Applies the VAST in-view and out-view ratios to the live check. With no check present,
     * nothing is applied.
     */
    private void inOutViewProportionSet() {
        float inviewRatio;
        float outViewRatio;

        if (vastXml == null) {
            return;
        }

        inviewRatio = vastXml.getInviewRatio();
        outViewRatio = vastXml.getOutviewRatio();

        log.debug_i(TAG, "vastXml inviewRatio=" + inviewRatio);
        log.debug_i(TAG, "vastXml outViewRatio=" + outViewRatio);

        if (inViewCheck != null) {
            // A ratio of 0 or NaN fails both comparisons and is skipped; any other value is
            // applied.
            if ((inviewRatio > 0) || (inviewRatio < 0)) {
                inview_minsize_proportion = (int) (inviewRatio * 100);
                inViewCheck.setInViewDisplayRatio(inviewRatio);
            } else {
                log.debug_i(TAG, "vastXml inviewRatio is NaN");
            }
            if ((outViewRatio > 0) || (outViewRatio < 0)) {
                log.debug_i(TAG, "vastXml (outViewRatio):" + outViewRatio);
                // The out-view ratio is inverted before it is applied. For example, 0.25 becomes
                // (100 - 25) / 100, which is 0.75.
                inViewCheck.setOutViewDisplayRatio((100 - (int) (outViewRatio * 100)) / (float) 100);
            } else {
                log.debug_i(TAG, "vastXml outviewRatio is NaN");
            }
        } else {
            log.debug_e(TAG, "inOutViewProportionSet inViewCheck is NaN");
        }
    }

    /**
     * 読み込みデータを初期化する。
     */
    private void initLoad() {

        // Resets the playback state and removes every child before a new request, so the previous
        // ad's views and beacon flags do not carry over.
        statusPlay = StatusPlay.BEFOREPLAY;

        removeAllView(this);

        // フラグリセット
        impTracked = false;
        startTracked = false;
        firstQuartileTracked = false;
        midpointTracked = false;
        thirdQuartileTracked = false;
        finishTracked = false;

        receiveSetting = false;

        endcardRequestedFlag = false;
    }

    /**
     * Checks for an exact string match against the stored set. A missing set or an empty URL
     * counts as not blacklisted. URLs are added by the VideoView error listener, so a failed media
     * URL is refused on later loads.
     */
    private boolean isMediaUrlBlacklisted(String mediaURL) {
        Set<String> urlSet = GNSPrefUtil.getMediaURLBlackList(getContext());
        if (urlSet == null || TextUtils.isEmpty(mediaURL)) {
            return false;
        }
        for (String blackListItem : urlSet) {
            if (mediaURL.equals(blackListItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Errors with code 20021 are only logged. For any other code, each VAST error URL gets the
     * code substituted into its macro and is sent, and then the listener is notified.
     */
    private void onVideoFailWithError(GNSException gnse) {

        log.debug_e(TAG, "onVideoFailWithError Err:" + gnse.getCode() + " " + gnse.getMessage());
        if (gnse.getCode() == 20021) {
            // エラーコードが20021の場合、トラッキング処理と通知を実施しない
            return;
        }
        List<String> urls;
        if (vastXml != null) {
            urls = vastXml.getErrorTrackerUrls();
            log.debug_e(TAG, "onVideoFailWithError tracking-event " + urls.size() + " error tracking requests. gnsErrorCode=" + gnse.getCode());
            if (urls.size() > 0) {
                trackingRequestExecuteWithErrorCode(gnse.getCode(), urls.toArray(new String[urls.size()]));
            }
        } else {
            log.debug_e(TAG, "onVideoFailWithError tracking-event vastXml is null");
        }
        if (mListener != null) {
            mListener.onVideoFailWithError(gnse);
        }
    }

    /**
     * Does nothing without a listener or after it has already been signalled. Otherwise it marks
     * the ad loaded, reads the real media size and tells the listener the ad is ready.
     */
    private void onVideoReceiveSetting() {
        if (mListener != null && !receiveSetting) {
            log.i(TAG, "Video load setting is complete.");

            adLoaded = true;
            receiveSetting = true;

            updMediaFileWidthHeight();
            mListener.onVideoReceiveSetting();
        }
    }

    /**
     * Saves the position, moves PLAYING to SUSPENDED to end the polling loop, pauses the
     * VideoView, and waits up to 100 ms for the thread. On resume, startVideo seeks back to the
     * saved position.
     */
    private void pauseVideoPlayer() {
        log.debug_i(TAG, "pauseVideoPlayer()");

        if (videoView != null && videoView.isPlaying()) {
            try {
                currentPositionMs = videoView.getCurrentPosition();	//現在の再生時間
                log.debug_i(TAG, "onPause call");
            } catch (IllegalStateException e) {
                log.debug_e(TAG, "onPause IllegalStateException Error");
            }
        }

        if (statusPlay == StatusPlay.PLAYING) {
            //再生中なら中断に
            changePlayStatus(StatusPlay.SUSPENDED);
        }
        log.debug_i(TAG, "pause() statusPlay=" + statusPlay);

        if (videoView != null) {
            videoView.pause();
            log.debug_i(TAG, "videoView getCurrentPosition: " + currentPositionMs);
        }
        if (videoThread != null && videoThread.isAlive()) {
            //動画処理中のスレッドがあるなら終わるのを最大100ミリ秒待つ
            try {
                videoThread.join(100);
            } catch (InterruptedException e) {
                log.debug_e(TAG, "onStop InterruptedException Error");
            }
        }

    }

    /**
     * Reached from onPrepared and from the retry runnable used by resume and replay. MediaPlayer
     * calls here may throw IllegalStateException; only the runnable path catches it and retries.
     */
    private void preparedVideoPlayer() {
        log.debug_i(TAG, "preparedVideoPlayer call");
        //動画の再生準備

        if (mediaPlayer == null) {
            log.debug_e(TAG, "preparedVideoPlayer mediaPlayer not found");
            return;
        }

        // Duration in ms. For example, 15000 sets the bar maximum to 15000 and the total label to
        // 0:15.
        videoDurationMs = mediaPlayer.getDuration();
        videoLength = videoDurationMs;

        if (visibilityProgressbar) {
            if (customSeekbar != null) {
                customSeekbar.setMax(videoDurationMs);
            }
        }

        //バッファ中アイコンを非表示化
        loadingbar.setVisibility(GONE);

        //音声設定をON・OFF
        volumeSetting();

        bFinishLoad = true;

        txtDuration.setText(getDurationText(videoDurationMs / 1000));

        refreshVisibilityMuteButton();
        refreshVisibilityReplayButton();
        refreshVisibilityCloseButton();

        // In FINISHED only the UI is refreshed. Otherwise the state becomes PLAYING before
        // createTrackThread, because that method returns early for any other state.
        if(statusPlay != StatusPlay.FINISHED) {
            //再生中状態に切り替えてトラッキングスレッドを開始し、再生する
            changePlayStatus(StatusPlay.PLAYING);

            createTrackThread();
            startVideo();
        }

    }

    /**
     * The bar takes the position in ms, and the label shows whole seconds. For example, 61500 ms
     * shows 1:01.
     */
    private void refreshProgress() {
        //再生の進捗率+プログレスバーを更新する
        if (visibilityProgressbar) {
            if (customSeekbar != null) {
                customSeekbar.setProgress(currentPositionMs);
            }
        }

        updateCurTime(getDurationText(currentPositionMs / 1000));
    }

    private void refreshVisibilityCloseButton() {
        if (visibilityCloseButton) {
            if (closeButton != null) {
                closeButton.setVisibility(VISIBLE);
            }
        } else {
            if (closeButton != null) {
                closeButton.setVisibility(INVISIBLE);
            }
        }
    }

    private void refreshVisibilityCurrentTimeLabel() {
        if (visibilityCurrentTimeLabel) {
            if (playtimeLayout != null) {
                playtimeLayout.setVisibility(VISIBLE);
            }
        } else {
            if (playtimeLayout != null) {
                playtimeLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Hidden once playback has FINISHED even when allowed. While shown, its icon follows muted.
     */
    private void refreshVisibilityMuteButton() {
        if (visibilityMuteButton && statusPlay != StatusPlay.FINISHED) {
            if (muteButton != null) {
                muteButton.setVisibility(VISIBLE);
                if (muted) {
                    muteButton.setImageBitmap(GNSVideoPlayerIcon.getBitmapMute());
                } else {
                    muteButton.setImageBitmap(GNSVideoPlayerIcon.getBitmapUmmute());
                }
            }
        } else {
            if (muteButton != null) {
                muteButton.setVisibility(INVISIBLE);
            }
        }
    }

    private void refreshVisibilityProgressbar() {
        if (visibilityProgressbar) {
            if (customSeekbar != null) {
                customSeekbar.setVisibility(VISIBLE);
            }
        } else {
            if (customSeekbar != null) {
                customSeekbar.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Shown only when allowed and playback has FINISHED, which is also the only state in which a
     * replay tap acts.
     */
    private void refreshVisibilityReplayButton() {
        if (visibilityReplayButton && statusPlay == StatusPlay.FINISHED) {
            if (replayButton != null) {
                replayButton.setVisibility(VISIBLE);
            }
        } else {
            if (replayButton != null) {
                replayButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Works depth-first, casting each child to ViewGroup and recursing. A plain View throws
     * ClassCastException, which is swallowed, and then the parent clears its own children.
     */
    private void removeAllView(ViewGroup parent) {
        log.debug("GNSVastVideoPlayerView", "removeAllView:" + parent.toString());
        for (int i = 0; i < parent.getChildCount(); i++) {
            try {
                removeAllView((ViewGroup) parent.getChildAt(i));
            } catch (Exception e) {
            }
        }
        try {
            parent.removeAllViews();
        } catch (IllegalStateException e) {
            log.debug_w(TAG, "removeAllView " + e.getMessage());
        }
    }

    /**
     * A plain WebViewClient keeps link navigation inside the WebView instead of passing it to
     * another app.
     */
    private void requestEndCardHtml() {
        bgWebView.setWebViewClient(new WebViewClient());
        bgWebView.loadUrl(vastXml.getEndCardResourceUrl());
        bgWebView.getSettings().setJavaScriptEnabled(true);
        log.debug_i(TAG, "requestEndCardHtml urlendcardResource=" + vastXml.getEndCardResourceUrl());

    }

    /**
     * Acts only from SUSPENDED with a VideoView present. It shows the loading bar and reruns
     * preparedVideoPlayer through the retrying runnable after 100 ms.
     */
    private void resumeVideoPlayer() {
        log.debug_i(TAG, "resumeVideoPlayer() statusPlay=" + statusPlay);
        //一時停止→再生時の制御
        if (statusPlay == StatusPlay.SUSPENDED && videoView != null) {
            log.debug_i(TAG, "resumeVideoPlayer setVisibility(View.VISIBLE");
            loadingbar.setVisibility(View.VISIBLE);
            mHandler.postDelayed(runnablePreparedVideoPlayer, 100);
        }
    }

    private Runnable runnablePreparedVideoPlayer = new Runnable() {
        public void run() {
            try {
                preparedVideoPlayer();
                runPreparedVideoPlayerErrorCount = 0;
            } catch (IllegalStateException e1) {
                runPreparedVideoPlayerErrorCount++;
                log.debug_i(TAG, "runPreparedVideoPlayerErrorCount = " + runPreparedVideoPlayerErrorCount + "/" + runPreparedVideoPlayerErrorMaxCount);
                // The count rises before this check. Failures 1 to 30 repost the runnable; the
                // 31st failure logs and stops.
                if (runPreparedVideoPlayerErrorCount <= runPreparedVideoPlayerErrorMaxCount) {
                    // IllegalStateException が発生した場合は、再度再生のための処理を runnablePreparedVideoPlayer に入れて 100ms 後に実施する
                    mHandler.postDelayed(runnablePreparedVideoPlayer, 100);
                } else {
                    log.debug_e(TAG, "run PreparedVideoPlayer error");
                    log.debug_e(TAG, e1.getMessage());
                }
            }
        }
    };

    /**
     * Starts playback only when in view and not already playing. It seeks to a nonzero saved
     * position, starts, and the first time sends the impression and creativeView beacons.
     */
    private synchronized void startVideo(){
        if (statusPlayInView != StatusPlayInView.PLAY) {
            return;
        }
        if (videoView != null && !videoView.isPlaying()) {
            if(currentPositionMs !=0){
                videoView.seekTo(currentPositionMs);
            }
            videoView.start();
            if (!impTracked) {
                //ImpURLをトラッキング
                List<String> trackingImpressions = vastXml.getImpressionTrackerUrls();
                log.debug_i(TAG, "tracking-event " + trackingImpressions.size() + " impression tracking requests. " + "currentPositionMs=" + this.currentPositionMs);
                if (trackingImpressions.size() > 0) {
                    trackingRequestExecute("impression",trackingImpressions.toArray(new String[trackingImpressions.size()]));
                }
                impTracked = true;
            }

            if (!creativeViewTracked) {
                //CreativeViewURLをトラッキング
                List<String> urls = vastXml.getTrackingByType(13);
                log.debug_i(TAG, "tracking-event " + urls.size() + " creativeView tracking requests. ");
                if (urls.size() > 0) {
                    trackingRequestExecute("creativeView",urls.toArray(new String[urls.size()]));
                }
                creativeViewTracked = true;
            }

            log.debug_i(TAG, "videoView startVideo");
        }

        //再生時間等の更新・EndCardの判定はthreadで行う
    }

    /**
     * Runs about once a second on the polling thread. percentPlayed is position divided by
     * duration, times 100; for example, 3900 of 15000 gives 26, which passes the first-quartile
     * threshold. Start fires at the first nonzero position, progress offsets when strictly passed,
     * and quartiles at 25, 50 and 75.
     */
    private void trackEvent() {

        //（再生時間/動画再生時間）×100(double値)
        double percentPlayed = (currentPositionMs / videoLength) * 100d;
        log.debug_i(TAG, "percentPlayed=" + Double.toString(percentPlayed));

        if (currentPositionMs > 0 && !startTracked) {
            //StartURLをトラッキング
            List<String> urls = vastXml.getTrackingByType(2);
            log.debug_i(TAG, "tracking-event " + urls.size() + " start tracking requests. " + "currentPositionMs=" + this.currentPositionMs);
            if (urls.size() > 0) {
                trackingRequestExecute("start",urls.toArray(new String[urls.size()]));
            }
            startTracked = true;
        }

        //progressはmsec/percentそれぞれのオフセットを超えたら一度だけ実行する
        if (trackingProgressMsecs != null && trackingProgressMsecs.size() > 0) {
            for (GNSVastXmlParser.Tracking trackInfo : trackingProgressMsecs) {
                if (trackInfo == null) {
                    continue;
                }
                if (!trackInfo.getExeced()) {
                    // A strict comparison, so an offset of 5000 fires on the first tick past 5000,
                    // not at exactly 5000.
                    if (currentPositionMs > trackInfo.getEventOffsetMsec()) {
                        log.debug_i(TAG, "tracking-event " + trackingProgressMsecs.size() + " progress msec tracking requests. " + "offset=" + trackInfo.getEventOffsetMsec() + " currentPositionMs=" + this.currentPositionMs);

                        trackingRequestExecute("progress",trackInfo.getUrl());
                        trackInfo.setExeced(true);
                    }
                }
            }
        }
        if (trackingProgressPercents != null && trackingProgressPercents.size() > 0) {
            for (GNSVastXmlParser.Tracking trackInfo : trackingProgressPercents) {
                if (trackInfo == null) {
                    continue;
                }
                if (!trackInfo.getExeced()) {

                    if (percentPlayed > trackInfo.getEventOffsetPercent()) {
                        log.debug_i(TAG, "tracking-event " + trackingProgressPercents.size() + " progress percent tracking requests. " + "offset=" + trackInfo.getEventOffsetPercent() + "% percentPlayed=" + percentPlayed);

                        trackingRequestExecute("progress",trackInfo.getUrl());
                        trackInfo.setExeced(true);
                    }
                }
            }
        }

        if (percentPlayed >= 25 && !firstQuartileTracked) {
            //FirstQuartileURLをトラッキング
            List<String> urls = vastXml.getTrackingByType(3);
            // The flag is set before the send, so this quartile is sent once even if it has no
            // URLs.
            firstQuartileTracked = true;
            log.debug_i(TAG, "tracking-event " + urls.size() + " event_firstQuartile tracking requests. percentPlayed=" + percentPlayed);
            if (urls.size() > 0) {
                trackingRequestExecute("firstQuartile",urls.toArray(new String[urls.size()]));
            }
        }

        if (percentPlayed >= 50 && !midpointTracked) {
            //MidpointURLをトラッキング
            List<String> urls = vastXml.getTrackingByType(4);
            midpointTracked = true;
            log.debug_i(TAG, "tracking-event " + urls.size() + " event_midpoint tracking requests. percentPlayed=" + percentPlayed);
            if (urls.size() > 0) {
                trackingRequestExecute("midpoint",urls.toArray(new String[urls.size()]));
            }
        }

        if (percentPlayed >= 75 && !thirdQuartileTracked) {
            //ThirdQuartileURLをトラッキング
            List<String> urls = vastXml.getTrackingByType(5);
            thirdQuartileTracked = true;
            log.debug_i(TAG, "tracking-event " + urls.size() + " event_thirdQuartile tracking requests. percentPlayed=" + percentPlayed);
            if (urls.size() > 0) {
                trackingRequestExecute("thirdQuartile",urls.toArray(new String[urls.size()]));
            }
        }
    }

    /**
     * ImpURL/TrackingEventUrl 等のBeaconを発行する
     */
    private void trackingRequestExecute(String trigger, String... trackingUrlArrray) {
        // Rewrites each URL in the given array in place, expanding the timestamp, playhead and
        // in-view ratio macros. Then it sends them all in one GNSTrackingRequest on a new thread,
        // and failures return through mTrackingRequestListener.
        GNSTrackingRequest trackingRequest = new GNSTrackingRequest(mContext);
        //ハンドラを渡す
        trackingRequest.setUiHandler(mHandler);
        trackingRequest.setName(trigger);
        trackingRequest.setListener(mTrackingRequestListener);

        int urlIndex = 0;
        for (String targetArray: trackingUrlArrray) {
            if(GNSVastMacro.isUrlTimeStampByUrl(trackingUrlArrray[urlIndex])){
                trackingUrlArrray[urlIndex] = GNSVastMacro.replaceUrlTimeStampByUrl(trackingUrlArrray[urlIndex]);
            }
            if(GNSVastMacro.isUrlContentPlayheadByUrl(trackingUrlArrray[urlIndex])){
                // The playhead macro takes currentPositionMs as it is when the beacon is built.
                trackingUrlArrray[urlIndex] = GNSVastMacro.replaceUrlContentPlayheadByUrlAndMs(trackingUrlArrray[urlIndex],currentPositionMs);
            }
            if(GNSVastMacro.isUrlInviewRatioByUrl(trackingUrlArrray[urlIndex])){
                if (inViewCheck !=null){
                    trackingUrlArrray[urlIndex] = GNSVastMacro.replaceUrlInviewRatioByUrlAndViewAbleRatio(trackingUrlArrray[urlIndex],inViewCheck.getViewAbleRatio());
                }else{
                    //仮のInViewCheckを生成し、その割合で置換する
                    log.debug_w(TAG, "trackingRequestExecute [" + trigger + "] inViewCheck IS NULL");
                    // Without a live check, a temporary one supplies its real viewable ratio, and
                    // its timer is stopped immediately after.
                    GNSInViewCheck gnsInViewCheck = new GNSInViewCheck(mContext, this, log, inview_minsize_proportion, (float) 1, IS_VIDEO);
                    trackingUrlArrray[urlIndex] = GNSVastMacro.replaceUrlInviewRatioByUrlAndViewAbleRatio(trackingUrlArrray[urlIndex],gnsInViewCheck.getRealViewAbleRatio());
                    gnsInViewCheck.stopInViewCheckTimer();

                }
            }
            log.debug_i(TAG, "trackingRequestExecute [" + trigger + "] url=" + trackingUrlArrray[urlIndex]);
            urlIndex++;
        }

        ArrayList<String> trackingUrlList = new ArrayList<String>();
        for (String targetUrl: trackingUrlArrray) {
            trackingUrlList.add(targetUrl);
        }
        trackingRequest.setUrls(trackingUrlList);

        Thread trackingRequestThread = new Thread(trackingRequest);
        trackingRequestThread.start();
    }

    /**
     * Substitutes the error code macro first, then passes the same array on, where the shared
     * macros are expanded and the URLs are sent under the name error.
     */
    private void trackingRequestExecuteWithErrorCode(int gnsErrorCode, String... trackingUrlArrray) {

        int urlIndex = 0;
        for (String targetArray: trackingUrlArrray) {

            if(GNSVastMacro.isUrlErrorCodeByUrl(trackingUrlArrray[urlIndex])){
                trackingUrlArrray[urlIndex] = GNSVastMacro.replaceUrlErrorCodeByUrlAndGnsErrorCode(trackingUrlArrray[urlIndex],gnsErrorCode);
            }

            log.debug_i(TAG, "trackingRequestExecuteWithErrorCode url=" + trackingUrlArrray[urlIndex]);
            urlIndex++;
        }

        //TrackingTypeは"error"で設定
        trackingRequestExecute("error", trackingUrlArrray);

    }

    /**
     * Media Download Cacheからmediafileの実幅/高さを取得
     */
    private void updMediaFileWidthHeight() {
        // Reads the real dimensions from the cached file; only positive values replace the size
        // declared in the VAST. Missing metadata makes Integer.valueOf throw
        // NumberFormatException, a subclass of IllegalArgumentException, which is caught.
        log.debug_i(TAG, "updMediaFileWidthHeight");
        try {
            String mediaUrl = vastXml.getMediaFileUrl();
            if (GNSCacheService.containsKeyDiskCache(mediaUrl)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int width;
                int height;
                try {
                    retriever.setDataSource(GNSCacheService.getFilePathDiskCache(mediaUrl));
                    width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } finally {
                    retriever.release();
                }
                if (width > 0) {
                    mediaFileWidth = width;
                    log.debug_i(TAG, "MediaFile upd width=" + width);
                }
                if (height > 0) {
                    mediaFileHeight = height;
                    log.debug_i(TAG, "MediaFile upd height=" + height);
                }
            }
        } catch (IOException e1) {
            log.debug_e(TAG, "updMediaFileWidthHeight exception: " + e1.getMessage());
        } catch (IllegalArgumentException e2) {
            log.debug_e(TAG, "updMediaFileWidthHeight exception: " + e2.getMessage());
        }
    }

    //動画再生時点表示
    private void updateCurTime(final String msg) {
        // Posts to the main looper because the polling thread and the completion path both call
        // this.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    playTimeText.setText(msg);
                }
            });
        }
    }

    /**
     * VideoViewの動画URLをセットする。
     * キャッシュがない場合はURLを直接設定する
     */
    private void videoViewSetMediaUrl() {
        // With the media cached, the VideoView plays the local file; otherwise it streams from the
        // media URL.
        GNSMediaDownloader mediaDownloader = new GNSMediaDownloader(mContext);
        String urlMediaFile = vastXml.getMediaFileUrl();
        log.debug_i(TAG, "vast xml MediaFilePath = " + urlMediaFile);
        //先にcacheダウンロードが完了しているかどうかの判定
        if (GNSCacheService.containsKeyDiskCache(urlMediaFile)) {
            String filePathDiskCache = GNSCacheService.getFilePathDiskCache(urlMediaFile);
            log.debug_i(TAG, "containsKeyDiskCache ok filePathDiskCache=" + filePathDiskCache);
            //cacheサイズ確認
            File fileDiskCache = new File(filePathDiskCache);
            log.debug_i(TAG, " filecache size=" + fileDiskCache.length() + "bytes");
            videoView.setVideoPath(filePathDiskCache);
        } else {
            //キャッシュがない場合は警告のみ出して、設定する
            log.debug_e(TAG, "MediaFile was not cached.");
            videoView.setVideoURI(Uri.parse(urlMediaFile));
        }
    }

    /**
     * Registers the touch listener on this whole view and the VideoView's completion, prepared and
     * error listeners. Returning true consumes every touch, and each ACTION_UP starts the
     * click-through.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void videoViewSetVastXml() {
        log.debug_i(TAG, "videoViewSetVastXml");

        //Viewタッチ時のListener
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    log.debug_i(TAG, "onTouch: ACTION_UP");
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        log.debug_i(TAG, "onTouch: ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        log.debug_i(TAG, "onTouch: ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        log.debug_i(TAG, "onTouch: ACTION_UP");
                        log.debug_i(TAG, "onTouch: Link URL");

                        performClickingOnView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        log.debug_i(TAG, "onTouch: ACTION_CANCEL");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        //動画が最後まで再生された時に実行されるリスナー
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Sets FINISHED first so the refresh calls below hide mute and show replay. It pins
            // the position to the duration, sends complete once and stops the in-view check, then
            // either replays or shows the end card and hides the video.
            @Override
            public void onCompletion(MediaPlayer mp) {
                log.debug_i(TAG, "onCompletion");

                //ローディングアイコンを非表示化
                loadingbar.setVisibility(View.GONE);

                //動画終了状態に更新
                changePlayStatus(StatusPlay.FINISHED);
                //再生位置を動画の長さに更新
                currentPositionMs = videoDurationMs;
                refreshProgress();

                if (!finishTracked) {
                    finishTracked = true;

                    //TrackingEventのcompleteURLをコールする
                    List<String> urls = vastXml.getTrackingByType(6);
                    log.debug_i(TAG, "tracking-event " + urls.size() + " event_complete tracking requests.");
                    if (urls.size() > 0) {
                        trackingRequestExecute("complete",urls.toArray(new String[urls.size()]));
                    }
                }

                updateCurTime(getDurationText(currentPositionMs / 1000));

                stopGNSInViewCheck();

                log.debug_i(TAG, "autoLoop=" + autoLoop);

                // With autoLoop set, the end card is skipped and playback restarts through
                // execReplay.
                if (autoLoop) {
                    execReplay();
                } else {

                    String urlendcardResource = vastXml.getEndCardResourceUrl();

                    if (urlendcardResource == null || urlendcardResource == "") {
                        // 画像エンドカード処理
                        log.debug_i(TAG, "BgImageView Visible.");
                        bgImageView.setVisibility(View.VISIBLE);
                    } else {
                        // html エンドカード処理
                        log.debug_i(TAG, "BgWebView Visible.");
                        bgWebView.setVisibility(View.VISIBLE);
                    }
                    videoView.setVisibility(INVISIBLE);
                }

                //ボタンの表示状態を更新
                refreshVisibilityMuteButton();
                refreshVisibilityReplayButton();

                //動画再生完了を通知
                if (mListener != null) {
                    mListener.onVideoPlayComplete();
                    log.i(TAG, "Video playback is completed.");
                }
            }
        });

        //動画再生の準備が完了した時に実行されるリスナー(準備完了時MediaPlayerクラスが返される)
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                log.debug_i(TAG, "onPrepared");
                // Kept so volumeSetting and preparedVideoPlayer can reach the player that the
                // VideoView prepared.
                mediaPlayer = mp;
                preparedVideoPlayer();
            }
        });

        //エラー発生時に実行されるリスナー
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                log.debug_e(TAG, "onError");

                // Also notifies the listener directly, bypassing onVideoFailWithError, so no VAST
                // error URLs are sent for playback errors. The media URL is then blacklisted for
                // later loads.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    //VastVideoPlayerView側の再生停止
                    videoView.stopPlayback();
                }

                if (mListener != null) {
                    mListener.onVideoFailWithError(new GNSException("error",what));
                }

                //メディアURLをブラックリストに登録
                GNSPrefUtil.addMediaURLToBlackList(getContext(), vastXml.getMediaFileUrl());

                // trueを返すとonCompletionはコールされない
                return true;
            }
        });
    }


    //音量設定(ミュート状態を反映)
    private void volumeSetting() {
        // Applies 0 or 1 to both channels. An IllegalStateException from the player is logged and
        // leaves the volume as it was.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(muted == true ? 0 : 1, muted == true ? 0 : 1);
            } catch (IllegalStateException e) {
                log.debug_e(TAG, "setVolume Err: " + e.getMessage());
            }
        }
    }

    /**
     * キャッシュをクリアする。
     */
    @Deprecated
    public void clearCache() {
        //ダウンロードキャッシュファイルを削除する
        GNSCacheService.clearCache();
    }

    public void create() {
        log.debug_i(TAG, "create call");
    }

    public boolean getAutoLoop() {
        return autoLoop;
    }

    /**
     * Converts ms to seconds; for example, 2500 ms gives 2.5.
     */
    public float getCurrentPosition() {
        return currentPositionMs / 1000f;
    }

    /**
     * Before the player is prepared, the duration is 0, so it falls back to the duration declared
     * in the VAST.
     */
    public float getDuration() {
        float duration = (float) videoDurationMs / 1000f;
        if (duration == 0 && vastXml != null) {
            duration = vastXml.getDurationSec();
        }
        return duration;
    }

    public int getMediaFileHeight() {
        return mediaFileHeight;
    }

    public int getMediaFileWidth() {
        return mediaFileWidth;
    }

    public boolean getMuted() {
        return muted;
    }

    public StatusPlay getPlayStatus() {
        return statusPlay;
    }

    public boolean getVisibilityCloseButton() {
        return visibilityCloseButton;
    }

    public boolean getVisibilityCurrentTimeLabel() {
        return visibilityCurrentTimeLabel;
    }

    public boolean getVisibilityMuteButton() {
        return visibilityMuteButton;
    }

    public boolean getVisibilityProgressbar() {
        return visibilityProgressbar;
    }

    public boolean getVisibilityReplayButton() {
        return visibilityReplayButton;
    }

    /**
     * Reports the in-view state, which is PLAY while the view is on screen even if the player has
     * paused or finished.
     */
    public boolean isPlaying() {
        return statusPlayInView == StatusPlayInView.PLAY;
    }

    /**
     * True after the media is cached or ready to stream and the listener has been told; show
     * clears it.
     */
    public boolean isReady() {
        return (vastXml != null) && adLoaded;
    }

    /**
     * Fails through onVideoFailWithError with 1001 when offline, 10521 while playing or suspended,
     * and 20011 for a null URL. Otherwise it resets state and starts a request whose result
     * arrives at vastRequestListener.
     */
    public void loadUrl(String vastUrl) {
        try {
            if (!GNUtil.isConnected(mContext)) {
                throw new GNSException(1001);
            }
            if (statusPlay == StatusPlay.PLAYING || statusPlay == StatusPlay.SUSPENDED) {
                throw new GNSException(10521);
            }

            if (vastUrl == null) {
                log.debug_e(TAG, "loadUrl vastUrl is null");
                throw new GNSException(20011);
            } else {
                log.debug_i(TAG, "loadUrl url=" + vastUrl);

                initLoad();

                mVastRequest = new GNSVastRequest(mContext);
                mVastRequest.setListener(vastRequestListener);
                mVastRequest.execUrl(vastUrl);
            }

        } catch (GNSException gnse) {
            log.debug_e(TAG, "loadUrl exception occurred. Err:" + gnse.getCode() + " " + gnse.getMessage());
            onVideoFailWithError(gnse);
        }
    }

    /**
     * Same checks and flow as loadUrl, but the request parses the given XML text instead of
     * fetching a URL.
     */
    public void loadXml(String vastXml) {
        try {
            if (!GNUtil.isConnected(mContext)) {
                throw new GNSException(1001);
            }
            if (statusPlay == StatusPlay.PLAYING || statusPlay == StatusPlay.SUSPENDED) {
                throw new GNSException(10521);
            }

            if (vastXml == null) {
                log.debug_e(TAG, "loadXml vastXml is null");
                throw new GNSException(20011);
            } else {
                log.debug_i(TAG, "loadXml xml=" + vastXml);

                initLoad();

                mVastRequest = new GNSVastRequest(mContext);
                mVastRequest.setListener(vastRequestListener);
                mVastRequest.execXml(vastXml);
            }

        } catch (GNSException gnse) {
            log.debug_e(TAG, "loadXml exception occurred. Err:" + gnse.getCode() + " " + gnse.getMessage());
            onVideoFailWithError(gnse);
        }
    }

    /**
     * Stops the in-view check first, so going off screen or coming back cannot restart playback
     * while paused.
     */
    public void pause() {
        log.debug_i(TAG, "pause call");
        stopGNSInViewCheck();
        pauseVideoPlayer();
        log.debug_i(TAG, "Suspending video activity.");
    }

    /**
     * Ignored until the player is prepared. It expands the same macros as tracking, opens the URL
     * with an ACTION_VIEW intent from the set activity, then sends the click tracking beacons.
     */
    public void performClickingOnView() {
        if (bFinishLoad) {
            String url = vastXml.getClickThroughUrl();

            if(GNSVastMacro.isUrlTimeStampByUrl(url)){
                url = GNSVastMacro.replaceUrlTimeStampByUrl(url);
            }
            if(GNSVastMacro.isUrlContentPlayheadByUrl(url)){
                url = GNSVastMacro.replaceUrlContentPlayheadByUrlAndMs(url,currentPositionMs);
            }

            // ClickThroughURLにInviewRatioがある場合
            if(GNSVastMacro.isUrlInviewRatioByUrl(url)){
                // InViewCheckを取得
                if (inViewCheck !=null){
                    url = GNSVastMacro.replaceUrlInviewRatioByUrlAndViewAbleRatio(url,inViewCheck.getViewAbleRatio());
                }else{
                    //取得できなかった場合は仮のInViewCheckを生成し、そのViewAbleRatioを読み込む
                    log.debug_w(TAG, "onTouch inViewCheck IS NULL");
                    GNSInViewCheck gnsInViewCheck = new GNSInViewCheck(mContext, this, log, inview_minsize_proportion, (float) 1, IS_VIDEO);
                    url = GNSVastMacro.replaceUrlInviewRatioByUrlAndViewAbleRatio(url,gnsInViewCheck.getRealViewAbleRatio());
                    gnsInViewCheck.stopInViewCheckTimer();
                }
            }

            Uri uri = Uri.parse(url);
            log.debug_i(TAG, "vast clickThroughUrl=" + url);

            final Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (mActivity != null) {
                mActivity.startActivity(openBrowserIntent);
            } else {
                log.e(TAG, "There is no activity. Please set activity");
            }

            List<String> urls = vastXml.getClickTrackingUrls();
            log.debug_i(TAG, "tracking-event " + urls.size() + " ClickTracking requests");
            if (urls.size() > 0) {
                trackingRequestExecute("ClickTracking",urls.toArray(new String[urls.size()]));
            }
        }
    }

    /**
     * SUSPENDED and the nulled videoView both end the polling loop, without joining it. The player
     * is released and every child removed. Afterwards replay does nothing, because videoView is
     * null.
     */
    public void remove() {
        stopGNSInViewCheck();
        log.debug_i(TAG, "remove call");
        changePlayStatus(StatusPlay.SUSPENDED);
        videoThread = null;
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            videoView = null;
        }

        if (this.mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        removeAllView(this);
    }

    public void replay() {
        if (videoView != null) {
            execReplay();
        }
    }

    /**
     * Restarts the in-view check first, so its listener can switch back to PLAY. resumeVideoPlayer
     * acts only from SUSPENDED.
     */
    public void resume() {
        log.debug_i(TAG, "resume call");
        startGNSInViewCheck();
        resumeVideoPlayer();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setListener(GNSVastVideoPlayerListener l) {
        mListener = l;
    }

    /**
     * Updates the icon and the player volume at once. Before the player is prepared, only the flag
     * is stored, and preparedVideoPlayer applies it later.
     */
    public void setMuted(boolean m) {
        muted = m;
        refreshVisibilityMuteButton();
        volumeSetting();
    }

    public void setVisibilityCloseButton(boolean visibility) {
        visibilityCloseButton = visibility;
        refreshVisibilityCloseButton();
    }

    public void setVisibilityCurrentTimeLabel(boolean visibility) {
        visibilityCurrentTimeLabel = visibility;
        refreshVisibilityCurrentTimeLabel();
    }

    public void setVisibilityMuteButton(boolean visibility) {
        visibilityMuteButton = visibility;
        refreshVisibilityMuteButton();
    }

    public void setVisibilityProgressbar(boolean visibility) {
        visibilityProgressbar = visibility;
        refreshVisibilityProgressbar();
    }

    public void setVisibilityReplayButton(boolean visibility) {
        visibilityReplayButton = visibility;
        refreshVisibilityReplayButton();
    }

    /**
     * 動画Viewを表示させる。
     */
    public boolean show() {

        // Fails through onVideoFailWithError with 1001 when offline, 10521 while playing or
        // suspended, and 10511 before a load has completed; otherwise it returns true.
        try {
            if (!GNUtil.isConnected(mContext)) {
                throw new GNSException(1001);
            }

            log.debug_i(TAG, "show statusPlay=" + statusPlay);
            if (statusPlay == StatusPlay.PLAYING || statusPlay == StatusPlay.SUSPENDED) {
                throw new GNSException(10521);
            }

            log.debug_i(TAG, "show adLoaded=" + adLoaded);
            if ((null == vastXml || !adLoaded)) {
                log.debug_w(TAG, "Ad not Ready!");
                throw new GNSException(10511);
            }

            executeShow();

            return true;
        } catch (GNSException gnse) {
            log.debug_e(TAG, "show exception occurred. Err:" + gnse.getCode() + " " + gnse.getMessage());
            onVideoFailWithError(gnse);
            return false;
        }
    }

    public void start() {
        log.debug_i(TAG, "start call");
    }

    /**
     * A failed beacon is reported like an ad failure, so it runs the error tracking and reaches
     * the listener.
     */
    private GNSTrackingRequestListener mTrackingRequestListener = new GNSTrackingRequestListener() {
        @Override
        public void onLoadFailed(GNSException ex) {
            log.debug_e(TAG, "tracking loadFailed exception occurred. Err:" + ex.getCode() + " " + ex.getMessage());
            onVideoFailWithError(ex);
        }

        @Override
        public void onLoadSuccess() {
            log.debug_i(TAG, "tracking loadSucess");
        }
    };

    private GNSVastRequestListener vastRequestListener = new GNSVastRequestListener() {

        // Takes the parsed ad and its declared size. A blacklisted media URL goes to the listener
        // as 21012 without error tracking; otherwise the media download starts and the ratios are
        // applied to any live check.
        @Override
        public void onLoadSuccess() {
            log.debug_i(TAG, "loadSucess");
            if (null == mVastRequest) {
                log.debug_e(TAG, "loadSuccess mVastRequest == null");
                return;
            }

            //Xmlのダウンロードに成功したらVastを取得
            vastXml = mVastRequest.vastXml;

            if (null == vastXml) {
                log.debug_e(TAG, "loadSuccess vastXml == null");
                return;
            }

            int manageWidth = vastXml.getMediaFileWidth();
            int manageHeight = vastXml.getMediaFileHeight();

            mediaFileWidth = manageWidth;
            mediaFileHeight = manageHeight;

            log.debug_i(TAG, "vast width=" + mediaFileWidth);
            log.debug_i(TAG, "vast height=" + mediaFileHeight);

            boolean blackListed = isMediaUrlBlacklisted(vastXml.getMediaFileUrl());
            if (blackListed) {
                if (mListener != null) {
                    mListener.onVideoFailWithError(new GNSException("Media URL error", 21012));
                    log.debug_e(TAG, "Media URL error: 21012");
                }
            } else {
                downloadMediaFile();

                // vastXmlの読み込みに成功したらinViewCheck内のProportionSetを実行
                inOutViewProportionSet();
            }
        }

        @Override
        public void onLoadFailed(GNSException gnse) {
            //Xmlのダウンロードに失敗していたらSDK側でも失敗イベントを発行する
            vastXml = mVastRequest.vastXml;
            log.debug_e(TAG, "loadFailed exception occurred. Err:" + gnse.getCode() + " " + gnse.getMessage());
            onVideoFailWithError(gnse);
        }
    };

    /**
     * Success and notPreload both post onVideoReceiveSetting to the main looper. In the notPreload
     * case the file is not cached, so playback streams the URL.
     */
    private GNSMediaDownloaderListener mMediaDownloaderListener = new GNSMediaDownloaderListener() {
        @Override
        public void onDownloadSuccess() {
            //Fileのダウンロード/キャッシュ化がうまくいくことで実行される
            log.debug_i(TAG, "media downloadSuccess");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    log.debug_i(TAG, "Video load setting is complete. VastXml Mediafile downloadSuccess");
                    onVideoReceiveSetting();
                }
            });
        }

        @Override
        public void onDownloadFailed(GNSException ex) {
            log.debug_e(TAG, "media downloadFailed exception occurred. Err:" + ex.getCode() + " " + ex.getMessage());
            onVideoFailWithError(ex);
        }

        @Override
        public void onNotPreload() {
            log.debug_i(TAG, "media notPreload");

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    log.debug_i(TAG, "Video load setting is complete. VastXml Mediafile notPreload");

                    onVideoReceiveSetting();
                }
            });

        }
    };

    /**
     * Only a failed end-card download has an effect, and it is reported like an ad failure.
     */
    private GNSImageRequestTaskListener mEndCardRequestTaskListener = new GNSImageRequestTaskListener() {
        
        @Override
        public void onDownloadSuccess() {
            log.debug_i(TAG, "image downloadSuccess");
        }

        @Override
        public void onDownloadFailed(GNSException ex) {
            log.debug_e(TAG, "image downloadFailed exception occurred. Err:" + ex.getCode() + " " + ex.getMessage());
            onVideoFailWithError(ex);
        }
    };

    /**
     * Creates a check only when none exists, passing the current percentage and 1, registers the
     * listener, starts its timer, and applies the VAST ratios.
     */
    public void startGNSInViewCheck() {
        // InView判定を開始する
        if (inViewCheck == null) {
            log.debug_i(TAG, "Start GNSInView check");
            inViewCheck = new GNSInViewCheck(mContext, this, log, inview_minsize_proportion, (float) 1, IS_VIDEO);

            // リスナー未設定の場合のみ設定
            if (inViewCheck.getInViewCheckListener() == null) {
                inViewCheck.setInViewCheckListener(inViewCheckListener);
            }
            inViewCheck.startInViewCheckTimer();
            inOutViewProportionSet();
        }
    }

    public void stop() {
        log.debug_i(TAG, "stop call");
    }

    /**
     * Stops the timer, removes the listener and drops the check, so later in-view changes are
     * ignored until startGNSInViewCheck runs again.
     */
    public void stopGNSInViewCheck() {

        if (inViewCheck != null) {
            log.debug_i(TAG, "Stop GNSInView check");
            inViewCheck.stopInViewCheckTimer();

            // null判定
            if (inViewCheck.getInViewCheckListener() != null) {
                //インビュー判定のリスナー解除
                inViewCheck.removeInViewCheckListener();
            }
            inViewCheck = null;
        }


    }

    /**
     * インビュー判定リスナー
     */
    private GNSInViewCheckListener inViewCheckListener = new GNSInViewCheckListener() {
        // On screen: attaches the views, moves to PLAY, and starts playback only from PLAYING or
        // SUSPENDED. Off screen: pauses the VideoView without changing statusPlay, so the polling
        // thread keeps ticking but skips while the player is not playing.
        @Override
        public Boolean onChangeInView(Boolean isInView) {

            log.debug_i(TAG, "onChangeInView isInView=" + isInView);
            if (isInView) {

                addUiView();

                if (videoView != null) {

                    log.debug_i(TAG, "statusPlayInView=" + statusPlayInView);

                    //一時停止状態なら再生状態にする
                    if (statusPlayInView == StatusPlayInView.PAUSE) {
                        statusPlayInView = StatusPlayInView.PLAY;
                    }

                    // 再生中・中断中のみ再生
                    if (statusPlay != StatusPlay.BEFOREPLAY && statusPlay != StatusPlay.FINISHED) {

                        //動画再生
                        startVideo();


                    }
                } else {
                    log.debug_w(TAG, "onChangeInView videoView null isInView=true");
                }

            } else {

                if (videoView != null) {
                    //インビュー外ならとりあえず一時停止。
                    videoView.pause();

                    statusPlayInView = StatusPlayInView.PAUSE;
                } else {
                    log.debug_w(TAG, "onChangeInView videoView null isInView=false");
                }

            }

            return true;
        }

        @Override
        public void onInViewImp() {
            log.debug_i(TAG, "onInViewImp");
        }
    };
}
