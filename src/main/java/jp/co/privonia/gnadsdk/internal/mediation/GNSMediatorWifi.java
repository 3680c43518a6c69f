/*
 * Loads ads for one zone by starting every ad network at once. `updateWorker` stores the zone
 * info, rebuilds `mSourceList` and runs `mGenerateTmpAd`, which walks every source of the zone
 * info in one pass. For each source it reports existing stock, starts a preload, or reports a
 * creation failure. `adapterDidReceiveAd` and `didFailToLoadAdwithError` never request another
 * run. They only decide when loading is over, by clearing the getting flag and, in the foreground,
 * the mediator's preload-starting flag. Zone info set in the background waits in `mNewZoneInfo`
 * until `start()`.
 */
package jp.co.privonia.gnadsdk.internal.mediation;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;

/**
 * Wifi用のメディエーター
 */
class GNSMediatorWifi extends GNSMediatorAbstract implements GNSIMediator {
    private static final String TAG = "Wifi";

    /**
     * Unlike a one-at-a-time chain, this loops over `mZoneInfo.zoneInfoSourceArray` and starts
     * every source in one run. It depends on `mZoneInfo` being non-null, which `updateWorker`
     * ensures before it runs this.
     */
    private Runnable mGenerateTmpAd = new Runnable() {
        @Override
        public void run() {
            mLog.debug(TAG, "TmpAD generation start");
            logWorkerList();
            logPlayableList();

            // バックグラウンド実行中(復帰時の停止になる場合)
            if (needTaskStop()) {
                // Leaves the getting flag as it is, so `start()` can tell whether loading was cut
                // off.
                mLog.debug(TAG, "it moved to the background so once it ended TmpAD generation task");
                return;
            }

            // 登録されているAD全てについて、取得済みでなければ追加
            ArrayList<GNSZoneInfoSource> sourceList = mZoneInfo.zoneInfoSourceArray;
            for (GNSZoneInfoSource source : sourceList) {
                // playList を判定する
                GNSAdaptee adaptee = findPlayableList(source);

                if (adaptee != null) {
                    // The adaptee goes back into `mWorkerList` before `adapterDidReceiveAd`, whose
                    // `execAddPlayable` call then handles it.
                    mWorkerList.add(adaptee);
                    mLog.debug(TAG, "Since it is already in playback standby AD, TmpAD is created there " + source.adnetworkName);
                    adapterDidReceiveAd(adaptee);
                } else {
                    // workerList を判定する
                    adaptee = findWorkerList(source);

                    // Reusing an adaptee from `mWorkerList` keeps a source that is still loading
                    // from getting a second instance when the pass is repeated.
                    if (adaptee == null) {
                        // AdapteeのInstanceを作成する
                        mLog.debug(TAG, "TmpAD Create " + source.adnetworkName);
                        adaptee = createAdaptee(source);
                    }

                    if (adaptee != null) {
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
                        // The removal is from `mSourceList`, not from the array being looped over,
                        // so the loop keeps going. It also shrinks the count that
                        // `didFailToLoadAdwithError` checks.
                        mSourceList.remove(source);

                        //Invalid inspection version
                        if(isCompatibilityAdapterVersion(source)) {
                            // The error code is 80001 when `isCompatibilityAdapterVersion(source)`
                            // is true, and 81011 otherwise.
                            didFailToLoadAdwithError(new GNSException(source.adnetworkName, 80001, null, source.asid));
                        } else {
                            didFailToLoadAdwithError(new GNSException(source.adnetworkName, 81011, null, source.asid));
                        }
                    }
                }
            }

            mLog.debug(TAG, "TmpAD generation end");
            logWorkerList();
            logPlayableList();
        }
    };

    /**
     * The lists are the caller's shared objects. `mSourceList` starts empty until
     * `createSourceList` fills it.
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

        // After the request has ended, further successes from adaptees still loading are ignored.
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
        mLog.debug(TAG, "Determining whether it was possible to acquire a high priority AD from successful video advertisement loading " + adaptee.getAdnetworkName());
        // Every source is already started, so a success that is not the priority ad needs no
        // action. Loading goes on until the priority ad arrives or the sources run out.
        if (isPriorityPlayableFlag()) {
            // 完了タイミングで優先度の高い再生可能なAD取得済みの場合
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
        mLog.debug(TAG, "Ad loading failure " + error.getAdnetworkName() + " " + error.getCode() + ":" + error.getMessage());

        // Failures that arrive after the request has ended are dropped before any list is changed.
        if (!mGNSAdMediator.getPreloadStarting()) {
            mLog.debug(TAG, "Since load request has not been issued, load processing is stopped");
            return;
        }

        mLog.debug(TAG, "Ad loading failure " + error.getAdnetworkName());
        //失敗したAdapterはworkerリストから削除
        loadAdWithError(error);

        //優先度の高いADが取れているか、未処理ADが無いかを確認
        mLog.debug(TAG, "Determine whether it was possible to acquire a high priority AD from ad load failure " + error.getAdnetworkName());

        // Loading ends when `mSourceList` is empty or the priority ad is held. Otherwise the other
        // adaptees are still loading and their callbacks decide later.
        if ((mSourceList.size() == 0) || isPriorityPlayableFlag()) {
            setPlayableGettingFlag(false);
            if (!needTaskStop()) {
                mLog.debug(TAG, "Since it is foreground, the load request flag is turned off");
                mGNSAdMediator.setPreloadStarting(false);
            } else {
                // In the background the preload-starting flag is cleared only when no success
                // notification is pending (`mNeedNotify` false).
                if (!mNeedNotify) {
                    mLog.debug(TAG, "Background and Successfully notified, so please turn off the load request flag");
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
        mNeedNotify = v;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void setPlayableGettingFlag(boolean playableGettingFlag) { super.setPlayableGettingFlag(playableGettingFlag); }

    @Override
    public boolean getPlayableGettingFlag() { return super.getPlayableGettingFlag(); }

    /**
     * データ通信用のTaskStart 初回 or バックグラウンドから復帰時に呼ばれる
     */
    @Override
    public synchronized void start() {
        mLog.debug(TAG, "start");
        // Pending background zone info always reruns the pass, because `updateWorker` here has no
        // same-object check. It is cleared afterwards so it applies only once.
        if (mNewZoneInfo != null) {
            mLog.debug(TAG, "start New ZoneInfo worker");
            // バックグラウンドでのZoneInfo更新で後順位になってたZone情報を反映
            updateWorker(mNewZoneInfo);
            mNewZoneInfo = null;
        } else if (mZoneInfo != null) {
            // バックグラウンド復帰時、mZoneInfoはある 初回起動時、mZoneInfoはnull
            mLog.debug(TAG, "start ZoneInfo task");
            // The getting flag is read before it is set below. A stored zone info is rerun only if
            // the flag is still on from a load that did not finish, such as one cut off by going
            // to the background.
            if (getPlayableGettingFlag()) {
                updateWorker(mZoneInfo);
            }
        }

        // Set last, so the check above sees the state from before this call.
        setPlayableGettingFlag(true);
    }

    /**
     * zoneid, setting manager保持を保持しないようにして、再設定可にする
     */
    @Override
    public void resetZoneInfo() {
        mLog.debug(TAG, "Zone information reset");
        // Installs an empty non-null object, so `start()` keeps taking the `mZoneInfo != null`
        // branch.
        mZoneInfo = new GNSZoneInfo();
    }

    // ======== Platform ZoneInfo callback ========

    /**
     * Zoneリストを即座に更新する
     */
    private synchronized void updateWorker(GNSZoneInfo zoneInfo) {
        // With no same-object check and no getting-flag check, every non-null zone info rebuilds
        // the sources and runs a new full pass. `runOnUiThread` runs that pass at once when
        // already on the UI thread, and posts it otherwise.
        if (zoneInfo != null) {
            // ZoneInfo更新
            mZoneInfo = zoneInfo;
            mLog.debug(TAG, "ZoneInfo update");
            createSourceList();
            // UIスレッドで生成処理を開始する
            mActivity.runOnUiThread(mGenerateTmpAd);
        }
    }

    @Override
    public void setZoneInfo(GNSZoneInfo zoneInfo) {
        // バックグラウンド実行中(復帰時の停止になる場合)
        if (!needTaskStop()) {
            // ZoneInfo更新から即時実行
            // ZoneInfo更新から設定変更の間に遅延が発生するが許容範囲としたい
            updateWorker(zoneInfo);
        } else {
            // バックグラウンド実行中なので更新のみ後に行う
            mNewZoneInfo = zoneInfo;
        }
    }
}
