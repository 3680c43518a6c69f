/*
 * Polls an ad view once a second on the main thread to decide whether enough of its area is on
 * screen, and tells a listener when that changes. The constructor sets the entry and exit
 * thresholds from one percentage and starts polling right away. Each tick runs inViewCheck, which
 * needs the view attached and visible up its parent chain and then lets updViewSizeStatus compare
 * the visible area in dp against the thresholds with hysteresis. A result is recorded only when
 * the listener accepts it, and stopping reports false if the last accepted state was in view.
 */
package jp.co.privonia.gnadsdk.internal.inview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNUtil;

/**
 * AdView表示判定クラス
 */
public class GNSInViewCheck {
    /** ログ出力用 */
    private String TAG = GNSInViewCheck.class.getSimpleName();
    /** 判定間隔（ミリ秒） */
    private static final int INVIEW_CHECK_DELAY_MILLIS = 1000;

    private View mAdView;
    /**
     * Percentage of the view's area below which an in-view ad drops out of view; the setters keep
     * it no greater than mInViewMinSizeProportion.
     */
    private int mOutViewMinSizeProportion;
    private int mInViewMinSizeProportion;
    /**
     * Last in-view state the listener accepted by returning true; the runnable compares each new
     * result against it.
     */
    private Boolean mPreviousIsInVieweFlg = false;
    /**
     * Forces a notification on each tick until the listener accepts one, so the first result is
     * always delivered.
     */
    private Boolean mFirstCheckFlg = true;
    /**
     * Non-null only while polling runs; the runnable reposts itself only while this is set, so
     * nulling it ends the loop.
     */
    private Handler mInViewCheckerHandler;
    /**
     * Sticky size result that gives the hysteresis, since whether it can flip depends on its
     * current value.
     */
    private Boolean isViewSizeStatus = false;
    private GNAdLogger mLog;
    private Context mContext;

    /** ログ出力切り替えフラグ(true:表示, false:非表示) */
    private final Boolean INVIEW_DEBUG_MODE = false;
    /**
     * Visible fraction from the last full size check, capped at 1; it keeps its old value when
     * updViewSizeStatus exits early.
     */
    private float viewAbleRatio = 0f;

    private void inViewDebugLog(String text) {
        if (INVIEW_DEBUG_MODE) {
            mLog.i(TAG, text);
        }
    }

    /**
     * Also logs with debug mode off, when the given flag equals the last accepted state or no
     * state has been accepted yet.
     */
    private void inViewDebugLog(String text, Boolean isInView) {
        if (INVIEW_DEBUG_MODE || (isInView == mPreviousIsInVieweFlg || mFirstCheckFlg)) {
            mLog.i(TAG, text);
        }
    }

    /** リスナ */
    private GNSInViewCheckListener mGNInViewCheckListener = null;

    /**
     * コンストラクタ
     * 初期化処理・監視の開始
     */
    public GNSInViewCheck(Context context, View adView, GNAdLogger log, int inViewMinSizeProportion, float minDisplayRatio, Boolean adViewFrequentTrack) {
        mContext = context;
        mAdView = adView;
        mLog = log;
        mLog.debug_i(TAG, "GNSInViewCheck inViewMinSizeProportion(Ratio)=" + inViewMinSizeProportion);
        // For example 50 becomes 0.5, and each setter multiplies back to 50. The in-view setter
        // runs first because the out-view setter caps its value at the in-view one.
        float inViewDisplayRatio = (float) inViewMinSizeProportion / 100;
        setInViewDisplayRatio(inViewDisplayRatio);
        setOutViewDisplayRatio(inViewDisplayRatio);
        // Polling may start before a listener is set; those ticks only log a warning and leave
        // mFirstCheckFlg true, so the first result still reaches a listener set later.
        startInViewCheckTimer();
    }

    /**
     * View可視判定
     * getVisibilityで上位のView含め再帰
     * @param targetView
     */
    private Boolean getVisibilityStatus(View targetView) {

        // Any ancestor that is not VISIBLE gives false; the walk ends with true at the first
        // parent that is not a View.
        if (targetView.getVisibility() == View.VISIBLE) {
            ViewParent parent = targetView.getParent();

            if (parent != null && parent instanceof View) {
                return getVisibilityStatus((View) parent);
            }

        } else {
            return false;
        }

        return true;
    }

    /**
     * View判定
     * @return
     */
    private Boolean inViewCheck() {
        Boolean isInView = false;
        inViewDebugLog("===================inViewCheck===================");

        // The one-pass loop lets each break skip ahead to the log with isInView still false.
        do {
            if (mAdView.getParent() == null) break;
            if (mAdView.getRootView() == null) break;

            if (!getVisibilityStatus(mAdView)) break;

            updViewSizeStatus();
            isInView = isViewSizeStatus;
        } while(false);

        inViewDebugLog("IsViewableFlg = " + isInView);

        return isInView;
    }

    /**
     * AdSize判定
     */
    private void updViewSizeStatus() {
        do {
            int viewWidth = GNUtil.convertPxToDpInt(mAdView.getWidth(), mContext);
            int viewHeight = GNUtil.convertPxToDpInt(mAdView.getHeight(), mContext);

            inViewDebugLog("viewWidth: " + viewWidth);
            inViewDebugLog("viewHeight: " + viewHeight);
            // Also keeps viewSize, the divisor of viewAbleRatio below, from being zero.
            if (viewWidth <= 0 || viewHeight <= 0) {
                inViewDebugLog("isViewSizeStatus = false: AdSize is 0dp", true);
                isViewSizeStatus = false;
                break;
            }

            Rect mGlobalVisibleRect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible on screen.
            if (!mAdView.getGlobalVisibleRect(mGlobalVisibleRect)) {
                inViewDebugLog("isViewSizeStatus = false: getGlobalVisibleRect is false", true);
                isViewSizeStatus = false;
                break;
            }

            int globalVisibleRectTop = GNUtil.convertPxToDpInt(mGlobalVisibleRect.top, mContext);
            int globalVisibleRectBottom = GNUtil.convertPxToDpInt(mGlobalVisibleRect.bottom, mContext);
            int globalVisibleRectLeft = GNUtil.convertPxToDpInt(mGlobalVisibleRect.left, mContext);
            int globalVisibleRectRight = GNUtil.convertPxToDpInt(mGlobalVisibleRect.right, mContext);
            inViewDebugLog("globalVisibleRectTop: " + globalVisibleRectTop);
            inViewDebugLog("globalVisibleRectBottom: " + globalVisibleRectBottom);
            inViewDebugLog("globalVisibleRectLeft: " + globalVisibleRectLeft);
            inViewDebugLog("globalVisibleRectRight: " + globalVisibleRectRight);

            inViewDebugLog("viewAbleWidth Check is true");

            // Visible width and height come from the separately converted edges, not from the view
            // size, so the ratio below is capped at 1 in case they come out larger.
            int viewAbleWidth = (globalVisibleRectRight - globalVisibleRectLeft);
            int viewAbleHeight = (globalVisibleRectBottom - globalVisibleRectTop);

            int viewAbleSize = viewAbleHeight * viewAbleWidth;
            int viewSize = viewWidth * viewHeight;
            // Example: a 320x50 dp view has viewSize 16000; at 50 percent viewAbleMinSize is 8000,
            // so a visible 320x30 (9600) counts as in view.
            int viewAbleMinSize = (int) ((mInViewMinSizeProportion * viewSize) * 0.01);
            int viewUnAbleMinSize = (int) ((mOutViewMinSizeProportion * viewSize) * 0.01);

            inViewDebugLog("viewAbleSize: " + viewAbleSize);
            inViewDebugLog("viewAbleMinSize: " + viewAbleMinSize);
            inViewDebugLog("viewUnAbleMinSize: " + viewUnAbleMinSize);

            viewAbleRatio = (float)viewAbleSize / (float)viewSize;
            if (viewAbleRatio > 1){
                viewAbleRatio = 1f;
            }

            inViewDebugLog("viewAbleRatio: " + viewAbleRatio);

            // Entering needs at least the in-view minimum, leaving needs less than the out-view
            // minimum. With in 50 and out 30 on a 16000 view, the ad enters at 8000 or more and
            // leaves below 4800; the constructor sets both to the same value.
            if (!isViewSizeStatus) {
                if (viewAbleSize >= viewAbleMinSize) {
                    isViewSizeStatus = true;
                    inViewDebugLog("isViewSizeStatus = true", false);
                }
            } else if (isViewSizeStatus) {
                if (viewAbleSize < viewUnAbleMinSize) {
                    isViewSizeStatus = false;
                }
            }

        } while (false);

    }

    /**
     * inviewチェッカー　のリスナーを返す
     * @return
     */
    public GNSInViewCheckListener getInViewCheckListener() {
        return mGNInViewCheckListener;
    }

    /**
     * inviewチェッカー　の表示率を返す
     * @return
     */
    public float getRealViewAbleRatio() {
        // Recomputing here can also flip isViewSizeStatus, which the next tick then uses;
        // attachment and visibility are not checked on this path.
        updViewSizeStatus();
        return viewAbleRatio;
    }
    /**
     * inviewチェッカー　の表示率を返す
     * @return
     */
    public float getViewAbleRatio() {
        // Returns the cached value without recomputing.
        return viewAbleRatio;
    }

    /**
     * inviewチェッカー　のリスナーを削除する
     */
    public void removeInViewCheckListener() {
        mGNInViewCheckListener = null;
    }

    /**
     * GNSInviewCheckListenerリスナーをセットする.
     *
     * @param listener
     */
    public void setInViewCheckListener(GNSInViewCheckListener listener) {
        this.mGNInViewCheckListener = listener;
    }

    /**
     * 広告表示率(インビュー)設定
     * @param inViewDisplayRatio
     */
    public void setInViewDisplayRatio(float inViewDisplayRatio) {
        mLog.debug_i(TAG, "setInViewDisplayRatio inViewDisplayRatio=" + inViewDisplayRatio);
        // The cast truncates, so 0.555 gives 55. A value outside 0 to 100 is replaced with 50, not
        // clamped.
        mInViewMinSizeProportion = (int) (inViewDisplayRatio * 100);

        mLog.debug_i(TAG, "setInViewDisplayRatio before mInViewMinSizeProportion(Ratio)=" + mInViewMinSizeProportion);
        if (mInViewMinSizeProportion > 100) {
            mLog.debug_w(TAG, "setInViewDisplayRatio (Out of range) 100 < mInViewMinSizeProportion(Ratio):" + mInViewMinSizeProportion + " to default:50");
            mInViewMinSizeProportion = 50;
        } else if (mInViewMinSizeProportion < 0) {
            mLog.debug_w(TAG, "setInViewDisplayRatio (Out of range) 0 > mInViewMinSizeProportion(Ratio):" + mInViewMinSizeProportion + " to default:50");
            mInViewMinSizeProportion = 50;
        }
        mLog.debug_i(TAG, "setInViewDisplayRatio mInViewMinSizeProportion(Ratio)=" + mInViewMinSizeProportion);

        // Lowers the exit threshold so it never exceeds the entry threshold, which keeps the
        // hysteresis consistent.
        if (mOutViewMinSizeProportion > mInViewMinSizeProportion) {
            mLog.debug_w(TAG, "setInViewDisplayRatio (Conflict resolution) mOutViewMinSizeProportion(Ratio):" + mOutViewMinSizeProportion + " > mInViewMinSizeProportion(Ratio):" + mInViewMinSizeProportion);
            mOutViewMinSizeProportion = mInViewMinSizeProportion;
        }
    }

    /**
     * 広告表示率(アウトビュー)設定
     * @param outViewDisplayRatio
     */
    public void setOutViewDisplayRatio(float outViewDisplayRatio) {
        mLog.debug_i(TAG, "setOutViewDisplayRatio outViewDisplayRatio=" + outViewDisplayRatio);
        // Same truncation and range rule as the in-view setter, and the result is capped at the
        // current in-view threshold.
        int outViewMinSizeProportion = (int) (outViewDisplayRatio * 100);
        mLog.debug_i(TAG, "setOutViewDisplayRatio before outViewMinSizeProportion(Ratio)=" + outViewMinSizeProportion);
        if (outViewMinSizeProportion > 100) {
            mLog.debug_w(TAG, "setOutViewDisplayRatio (Out of range) 100 < outViewMinSizeProportion(Ratio):" + outViewMinSizeProportion + " to default:50");
            outViewMinSizeProportion = 50;

        } else if (outViewMinSizeProportion < 0) {
            mLog.debug_w(TAG, "setOutViewDisplayRatio (Out of range) 0 > outViewMinSizeProportion(Ratio):" + outViewMinSizeProportion + " to default:50");
            outViewMinSizeProportion = 50;
        }

        if (outViewMinSizeProportion > mInViewMinSizeProportion) {
            mLog.debug_w(TAG, "setOutViewDisplayRatio (Conflict resolution) outViewMinSizeProportion(Ratio):" + outViewMinSizeProportion + " > InViewMinSizeProportion(Ratio):" + mInViewMinSizeProportion);
            mOutViewMinSizeProportion = mInViewMinSizeProportion;
        } else {
            mOutViewMinSizeProportion = outViewMinSizeProportion;
        }
        mLog.debug_i(TAG, "setOutViewDisplayRatio mOutViewMinSizeProportion(Ratio)=" + mOutViewMinSizeProportion);

    }

    /**
     * インビュー判定の一定間隔実行
     */
    private final Runnable mInViewCheckerRunnable = new Runnable() {
        @Override
        public void run() {

            Boolean isInView = inViewCheck();

            // When the listener returns false, neither flag changes, so the same result is offered
            // again on the next tick.
            if (mPreviousIsInVieweFlg != isInView || mFirstCheckFlg) {
                if (mGNInViewCheckListener != null) {

                    if (mGNInViewCheckListener.onChangeInView(isInView)) {
                        mFirstCheckFlg = false;
                        mPreviousIsInVieweFlg = isInView;
                    }

                } else {
                    mLog.w(TAG, "GNSInViewCheckListener is null");
                }
            }

            // After stopInViewCheckTimer nulls the handler, this run does not repost and the loop
            // ends.
            if (mInViewCheckerHandler != null) {
                mInViewCheckerHandler.postDelayed(this, INVIEW_CHECK_DELAY_MILLIS);
            }
        }
    };

    /*
     * InViewCheck：開始
     */
    public void startInViewCheckTimer() {
        // Calling this while already running does nothing; a fresh start resets mFirstCheckFlg so
        // the first tick notifies even if the state is unchanged.
        if (mInViewCheckerHandler == null) {
            mLog.i(TAG, "startInViewCheckTimer");
            mFirstCheckFlg = true;
            mInViewCheckerHandler = new Handler(Looper.getMainLooper());
            mInViewCheckerHandler.post(mInViewCheckerRunnable);
        }
    }

    /*
     * InViewCheck：停止
     */
    public void stopInViewCheckTimer() {
        if (mInViewCheckerHandler != null) {
            // Pending runs are removed before the handler is nulled, so no queued tick posts
            // again.
            mInViewCheckerHandler.removeCallbacks(mInViewCheckerRunnable);
            mInViewCheckerHandler = null;
            // This false notification ignores the listener's return value, and the stored state is
            // reset even when no listener is set.
            if (mPreviousIsInVieweFlg == true) {
                if (mGNInViewCheckListener != null) {
                    mLog.i(TAG, "stopInViewCheckTimer: isInView = false");
                    mGNInViewCheckListener.onChangeInView(false);
                } else {
                    mLog.w(TAG, "stopInViewCheckTimer: GNSInViewCheckListener is null");
                }
                mPreviousIsInVieweFlg = false;
            } else {
                mLog.i(TAG, "stopInViewCheckTimer");
            }
        }
    }

}
