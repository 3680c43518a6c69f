/*
 * Loads ads for one zone one ad network at a time. `setZoneInfo` or `start` rebuilds `mSourceList`
 * from the zone info and posts `mGenerateTmpAd`. Each run of it handles only the head source: it
 * reports stock it already has, starts a preload, or drops a source whose adaptee can't be
 * created. `adapterDidReceiveAd` and `didFailToLoadAdwithError` either call `requestNextPrepare`
 * to run the next source or end the chain. The chain ends by clearing the getting flag and, in the
 * foreground, the mediator's preload-starting flag. `mNeedNotify` and `needTaskStop()` decide
 * whether the preload-starting flag stays on while in the background.
 */
package jp.co.privonia.gnadsdk.internal.mediation;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;

/**
 * データ通信用のメディエーター
 */
class GNSMediatorImt extends GNSMediatorAbstract implements GNSIMediator {
    private static final String TAG = "Imt";

    /**
     * Does one step of the sequential chain and then returns. Each run looks only at
     * `mSourceList.get(0)`. The next source is handled only when a callback later calls
     * `requestNextPrepare`, which posts this runnable again.
     */
    private Runnable mGenerateTmpAd = new Runnable() {
        @Override
        public void run() {
            mLog.debug(TAG, "TmpAD generation processing start");

            // バックグラウンド実行中(復帰時の停止になる場合)
            if (needTaskStop()) {
                mLog.debug(TAG, "it moved to the background so once it ended TmpAD generation task");
                return;
            }

            //results 完了タイミングで優先度の高い再生可能なAD取得済みの場合
            if (isPriorityPlayableFlag()) {
                mLog.debug(TAG, "Since we already acquired a high priority AD, it ends. Since it is foreground, the load request flag is turned off");

                // Passing the priority ad to `adapterDidReceiveAd` finds the priority flag set
                // there, so that call ends the chain rather than requesting another run.
                GNSAdaptee adaptee = getPriorityPlayable();
                if (adaptee != null) {
                    adapterDidReceiveAd(adaptee);
                }
                return;
            }

            //処理未完なADがあれば先頭から処理
            mLog.debug(TAG, "Number of unprocessed AD remaining " + mSourceList.size());
            // Index 0 is always taken first, so the order `createSourceList` gives `mSourceList`
            // is the order in which networks are tried.
            if (mSourceList.size() > 0) {
                GNSZoneInfoSource source = mSourceList.get(0);

                mLog.debug(TAG, "Start TmpAD generation processing " + source.adnetworkName);
                GNSAdaptee adaptee = findPlayableList(source);

                // playList を判定する
                if (adaptee != null) {
                    // The adaptee is put back into `mWorkerList` before `adapterDidReceiveAd`,
                    // whose `execAddPlayable` call then handles it.
                    mWorkerList.add(adaptee);
                    mLog.debug(TAG, "Since it is already in playback standby AD, TmpAD is created there " + source.adnetworkName);
                    adapterDidReceiveAd(adaptee);
                } else {
                    // workerList を判定する
                    adaptee = findWorkerList(source);

                    // An adaptee already in `mWorkerList` for this source is reused, so a source
                    // never gets a second adaptee while one is still working.
                    if (adaptee == null) {
                        // AdapteeのInstanceを作成する
                        mLog.debug(TAG, "Create TmpAD " + source.adnetworkName);
                        adaptee = createAdaptee(source);
                    }

                    if (adaptee != null) {
                        // With stock, success is reported at once. Otherwise `preload()` is
                        // started and this run ends without requesting the next source.
                        if (adaptee.canShow()) {
                            mLog.debug(TAG, "There is already AD stock " + adaptee.getAdnetworkName());
                            adapterDidReceiveAd(adaptee);
                        } else {
                            mLog.debug(TAG, "preload start " + adaptee.getAdnetworkName());
                            adaptee.preload();
                        }
                    } else {
                        //Adapterクラス生成の失敗
                        mLog.debug(TAG, "Deletion from unprocessed AD because creation failed " + source.adnetworkName);
                        // The source must leave `mSourceList` before the failure is reported.
                        // Otherwise the next run would pick the same head again and fail the same
                        // way, and the size check in `didFailToLoadAdwithError` would still count
                        // it.
                        mSourceList.remove(source);

                        //Invalid inspection version
                        if(isCompatibilityAdapterVersion(source)) {
                            didFailToLoadAdwithError(new GNSException(source.adnetworkName, 80001, null, source.asid));
                        } else {
                            didFailToLoadAdwithError(new GNSException(source.adnetworkName, 81011, null, source.asid));
                        }
                    }
                }
            } else {
                //処理すべきADが見つからない場合、取得処理を終了
                mLog.debug(TAG, "TmpAD geneation processing end");
                // With no sources left, clearing the getting flag makes any later
                // `requestNextPrepare` call a no-op until `start()` sets the flag again.
                setPlayableGettingFlag(false);
            }
        }
    };

    /**
     * The worker and playable lists are the caller's own objects, so changes made here are seen by
     * the caller. `mSourceList` starts empty and is filled by `createSourceList` when zone info
     * arrives.
     */
    @Override
    public void init(Activity activity,
                     String zoneId, String userAgent, Handler handler,
                     ArrayList<GNSAdaptee> workerList, LinkedList<GNSAdaptee> playableList, GNSAdaptee.GNSAdapteeListener workerListener,
                     GNSAdMediator GNSAdMediator) {
        this.mActivity = activity;
        this.mZoneId = zoneId;
        this.mUserAgent = userAgent;
        this.mHandler = handler;

        this.mWorkerList = workerList;
        this.mPlayableList = playableList;

        this.mWorkerListener = workerListener;
        this.mGNSAdMediator = GNSAdMediator;
        mLog = GNAdLogger.getInstance();

        mSourceList = new ArrayList<>();
    }

    @Override
    public void adapterDidReceiveAd(GNSAdaptee adaptee) {
        // 成功
        mLog.debug(TAG, "Ad loading success " + adaptee.getAdnetworkName());

        // Once the mediator's preload-starting flag is off, late results are ignored. This covers
        // both this method and any stock found by the runnable.
        if (!mGNSAdMediator.getPreloadStarting()) {
            mLog.debug(TAG, "Since the load request has not been made, the reproduction standby AD generation processing is stopped " + adaptee.getAdnetworkName());
            return;
        }

        // 在庫がない場合は中断する
        if (!adaptee.canShow()) {
            mLog.e(TAG, "Because there is no stock, stop playback standby AD generation processing. Apart from occurring in the mock, this pattern usually does not exist " + adaptee.getAdnetworkName());
            return;
        }

        // 取得できたPlayableはplayListに入れて、workerListからは消す
        execAddPlayable(adaptee);


        // 成功したAdapterが最優先のAD取れているかをまず確認
        boolean next = false;
        // If the top-priority ad is still missing, the chain moves to the next source.
        // `requestNextPrepare` does nothing if the getting flag is already off.
        if (!isPriorityPlayableFlag()) {
            mLog.debug(TAG, "Since a high priority AD can not be acquired, the next TmpAD is generated");
            requestNextPrepare();
            next = true;
        }

        // The chain ends here. In the background the preload-starting flag stays on, so the
        // request is still open when `start()` runs again.
        if (!next) {
            //results 完了タイミングで優先度の高い再生可能なAD取得済みの場合
            setPlayableGettingFlag(false);
            if (!needTaskStop()) {
                mLog.debug(TAG, "Since it is foreground, the load request flag is turned off");
                mGNSAdMediator.setPreloadStarting(false);
            } else {
                mLog.debug(TAG, "Since it is background, do not turn off the load request flag");
            }
        }
    }

    @Override
    public void didFailToLoadAdwithError(GNSException error) {
        //失敗
        mLog.debug(TAG, "Ad loading failed " + error.getAdnetworkName() + " " + error.getCode() + ":" + error.getMessage());

        // Failures that arrive after the request has ended are dropped before `loadAdWithError`
        // changes any list.
        if (!mGNSAdMediator.getPreloadStarting()) {
            mLog.debug(TAG, "Since load request has not been issued, load processing is stopped");
            return;
        }

        mLog.debug(TAG, "Ad loading failed " + error.getAdnetworkName());
        //失敗したAdapterはworkerリストから削除
        loadAdWithError(error);

        //処理未完なADがあり優先度の高いADが未取得なら次を処理
        boolean next = false;
        // Both conditions must hold to go on. With sources left but the priority ad already held,
        // the chain ends instead.
        if (mSourceList.size() > 0) {
            if (!isPriorityPlayableFlag()) {
                mLog.debug(TAG, "Since there is an unprocessed AD and a high-priority AD can not be acquired, the next TmpAD is generated");
                requestNextPrepare();
                next = true;
            }
        }

        if (!next) {
            setPlayableGettingFlag(false);
            if (!needTaskStop()) {
                mLog.debug(TAG, "Since it is foreground, the load request flag is turned off");
                //Sdkからのリクエストだったので、ここでリクエスト処理完了
                if (isPriorityPlayableFlag()) {
                    GNSAdaptee s = getPriorityPlayable();
                    if (s != null) {
                        // 取得できている場合、それを表示する
                        adapterDidReceiveAd(s);
                    }
                } else {
                    mGNSAdMediator.setPreloadStarting(false);
                }
            } else {
                // In the background the preload-starting flag is cleared only when no success
                // notification is pending (`mNeedNotify` false).
                if (!mNeedNotify) {
                    mLog.debug(TAG, "Since the background and success notification has been completed, the load request flag is turned off");
                    mGNSAdMediator.setPreloadStarting(false);
                } else {
                    mLog.debug(TAG, "Do not turn off load request flag during background and success succeeded");
                }
            }
        }
    }

    @Override
    public void pause() {
        mLog.debug(TAG, "pause");
    }

    @Override
    public void destroy() {
        mLog.debug(TAG, "destroy");
    }

    @Override
    public boolean getNeedNotify() {
        return mNeedNotify;
    }

    @Override
    public void setNeedNotify(boolean v) {
        mNeedNotify = v;;
    }

    @Override
    public void stop() { super.stop(); }

    @Override
    public void setPlayableGettingFlag(boolean playableGettingFlag) { super.setPlayableGettingFlag(playableGettingFlag); }

    @Override
    public boolean getPlayableGettingFlag() { return super.getPlayableGettingFlag(); }

    // ============= internal methods ===============

    private void requestNextPrepare() {
        mLog.debug(TAG, "TmpAD preparation execution request");

        // Does nothing unless the getting flag is on; start() sets it before it calls this method.
        if (getPlayableGettingFlag()) {
            // `runOnUiThread` runs the runnable at once when called on the UI thread, so the next
            // step can run nested inside the current callback. From other threads it is posted to
            // the UI thread instead.
            mLog.debug(TAG, "TmpAD preparation execution");
            // UIスレッドで生成処理を実行する
            mActivity.runOnUiThread(mGenerateTmpAd);
        }
    }

    // ======== Platform ZoneInfo callback ========

    /**
     * Zoneリストを即時更新する
     */
    private synchronized void updateWorker(GNSZoneInfo zoneInfo) {
        // Compares by reference: passing the same `GNSZoneInfo` object again rebuilds nothing and
        // requests nothing. Because `resetZoneInfo` installs a new object, any later non-null zone
        // info passes this check.
        if (zoneInfo != null && mZoneInfo != zoneInfo) {
            // ZoneInfo更新
            mZoneInfo = zoneInfo;
            mLog.debug(TAG, "ZoneInfo update");

            mLog.debug(TAG, "ZoneInfo adSource count=" + mZoneInfo.zoneInfoSourceArray.size());

            // AdapteeリストをZoneInfoを元に再生成する
            createSourceList();

            // 次の処理生成
            requestNextPrepare();
        }
    }

    @Override
    public void setZoneInfo(GNSZoneInfo zoneInfo) {

        // バックグラウンド実行中(復帰時の停止になる場合)
        if (!needTaskStop()) {
            // In the foreground the update and the next run happen at once. In the background the
            // zone info is only stored in `mNewZoneInfo` and applied by `start()`.
            mLog.debug(TAG, "Zone information immediate update");
            // ZoneInfo更新から即時実行
            // ZoneInfo更新から設定変更の間に遅延が発生するが許容範囲としたい
            updateWorker(zoneInfo);
        } else {
            mLog.debug(TAG, "Update zone information after returning from background");
            // バックグラウンド実行中なので更新のみ後に行う
            mNewZoneInfo = zoneInfo;
        }
    }

    // -------------- ZoneInfo コントロール ----------------------

    /**
     * データ通信用のTaskStart 初回 or バックグラウンドから復帰時に呼ばれる
     */
    @Override
    public synchronized void start() {
        mLog.debug(TAG, "start");
        // Set before the calls below, so requestNextPrepare starts the chain on a first start too.
        setPlayableGettingFlag(true);

        // Pending zone info from the background goes through `updateWorker`, which both rebuilds
        // the source list and requests a run. It is then cleared so a later `start()` does not
        // apply it twice.
        if (mNewZoneInfo != null) {
            // バックグラウンドでのZoneInfo更新で後順位になってたZone情報を反映
            updateWorker(mNewZoneInfo);
            mNewZoneInfo = null;
        } else {
            if (mZoneInfo != null) {
                // バックグラウンド復帰時、mZoneInfoはある 初回起動時、mZoneInfoはnull
                requestNextPrepare();
            }
        }
    }

    /**
     * zoneid, setting manager保持を保持しないようにして、再設定可にする
     */
    @Override
    public void resetZoneInfo() {
        mLog.debug(TAG, "Zone information reset");
        // Installs an empty non-null object rather than null, so `start()` still takes the
        // `mZoneInfo != null` branch afterwards.
        mZoneInfo = new GNSZoneInfo();
    }
}
