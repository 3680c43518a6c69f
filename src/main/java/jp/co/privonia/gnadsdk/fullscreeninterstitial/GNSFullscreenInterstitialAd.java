/*
 * Wraps one mediator for one zone ID and one Activity, giving the app a load/show API and passing
 * on Activity lifecycle calls. The constructor sets up crash reporting, GNSEnv and logger state
 * from the Activity and then builds the mediator. loadRequest asks the mediator to fetch ads,
 * canShow checks whether it holds any playable ad, and show plays one. Failures found here are
 * reported through the listener held in this class, while load and display events come from the
 * mediator on the UI thread. After onDestroy the mediator is null, so loadRequest and show return
 * false and lifecycle calls only log.
 */
package jp.co.privonia.gnadsdk.fullscreeninterstitial;

import android.app.Activity;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNUtil;
import jp.co.privonia.gnadsdk.internal.logreporter.GNSCrashReporter;
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv;
import jp.co.privonia.gnadsdk.internal.mediation.GNSPrefUtil;

/**
 * フルスクリーンインタースティシャルの処理
 */
public class GNSFullscreenInterstitialAd {
	
    public static String TAG = "FullscreenInterstitial";
    private String mZoneId;
    private GNSFullscreenInterstitialMediator mMediator;
    private GNSFullscreenInterstitialAdListener mListener;
    private Activity mActivity;
    private GNAdLogger mLog;



	/**
	 * コンストラクタ、フルスクリーンインタースティシャルあのZONEID設定
	 *
	 * @param zoneId
	 */
	public GNSFullscreenInterstitialAd(String zoneId, Activity activity) {
		mZoneId = zoneId;
		mActivity = activity;
		
		// Environment and logger setup runs before the mediator is built, because the mediator
		// constructor reads GNSEnv test mode to choose its zone-info URL.
		GNSCrashReporter.startCrashReporting(mActivity.getApplicationContext());
		GNSEnv.getInstance().setManifestMetaData(mActivity);

		mLog = GNAdLogger.getInstance();
		mLog.setManifestMetaData(mActivity.getApplicationContext());
		mLog.i(TAG, "GNAdSDK ver=8.7.3");
		mLog.i(TAG, "zoneId=" + mZoneId);

		if(mMediator == null) {
			// The user agent is read from preferences once here and handed to the mediator.
			mMediator = new GNSFullscreenInterstitialMediator(mActivity, mZoneId, GNSPrefUtil.getUserAgent(mActivity));
		}
	}

	/**
	 * True when the mediator holds at least one playable ad; the mediator is dereferenced without
	 * a null check, so this must not be called after onDestroy.
	 */
	public boolean canShow() {
		return !mMediator.getPlayableList().isEmpty();
	}

	/**
	 * 広告表示のリクエストを実行する
	 * GNSFullscreenInterstitialAdListener のイベント発生をもって、リクエストが完了となる
	 * Listenerの設定は、事前にsetFullscreenInterstitialAdListenerにより行うこと
	 *
	 * @return リクエスト送信を行ったか。 ネットワーク接続が無い場合は false を返す。
	 *         ネットワークに接続していればリクエスト送信してtrueを返す。レスポンスは request のイベントを取得すること
	 */
	public synchronized boolean loadRequest() {
        mLog.i(TAG, "loadRequest zoneID=" + mZoneId);
		// Every false return comes with a didFailToLoadWithError call when a listener is set,
		// except the destroyed-mediator case, which is only logged.
		try {
			if (mMediator == null) {
    			mLog.w(TAG, "can not loadRequest because Mediator is null");
				return false;
			}

			if(!GNUtil.isConnected(mActivity)) {
				// A missing connection is thrown as code 1001 so it takes the same catch path as
				// mediator errors.
				throw new GNSException("ExampleAds", 1001);
			}
			mMediator.loadRequest();

		} catch (GNSException e) {
			if (mListener != null) {
				mListener.didFailToLoadWithError(e);
			}
			return false;
		} catch (Exception e) {
			// Unexpected exceptions are wrapped as code 9001 with the original message, so the
			// listener always receives a GNSException.
			mLog.debug_w(TAG, e.getMessage());
			if (mListener != null) {
				mListener.didFailToLoadWithError(new GNSException("ExampleAds", 9001,
						e.getMessage()));
			}
			return false;
		}
		// True only means the request was sent; the result arrives later as
		// fullscreenInterstitialAdDidReceiveAd or didFailToLoadWithError.
		return true;
	}

	public void onDestroy() {
		mLog.debug(TAG, "onDestroy()");
		try {
			if (mMediator != null) {
				// The mediator's listener is cleared before destroy so callbacks posted after this
				// point find no listener; nulling the field sends later calls down their null
				// branches.
				mMediator.setFullscreenInterstitialAdListener(null);
				mMediator.destroy();
				mMediator = null;
			}
		} catch (Exception e) {
			mLog.e(TAG, e.getMessage());
		}
	}

	public void onPause() {
		mLog.debug(TAG, "onPause()");
		if (mMediator != null)
			mMediator.pause();
		else 
			mLog.e(TAG, "onPause() mMediator instance does not exist.");
		
	}

	public void onResume() {
		mLog.debug(TAG, "onResume()");
		if (mMediator != null)
			mMediator.resume();
		else 
			mLog.e(TAG, "onResume() mMediator instance does not exist.");
	}

	public void onStart() {
		mLog.debug(TAG, "onStart()");
		if (mMediator != null)
			mMediator.start();
		else 
			mLog.e(TAG, "onStart() mMediator instance does not exist.");
	}

	public void onStop() {
		mLog.debug(TAG, "onStop()");
		if (mMediator != null)
			mMediator.stop();
		else 
			mLog.e(TAG, "onStop() mMediator instance does not exist.");
	}
	
	
	
    /**
     * リクエスト実行結果を受け取るリスナを設定する。
     *
     * @param listener リスナ
     */
    public void setFullscreenInterstitialAdListener(
            GNSFullscreenInterstitialAdListener listener) {
        mListener = listener;
        // Kept in both places: this copy serves failures raised in loadRequest and show, the
        // mediator's copy serves load and display events.
        mMediator.setFullscreenInterstitialAdListener(listener);
    }

	/**
	 * インタースティシャルのZoneIDをセットします。
	 *
	 * @param zoneId インタースティシャルのZoneID
	 */
	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
		// Like setFullscreenInterstitialAdListener, this dereferences the mediator directly, so it
		// must be called before onDestroy.
		mMediator.setZoneId(zoneId);
	}

	/**
	 * インタースティシャルを画面に表示し広告表示をリクエストする。
	 * ネットワーク接続が無い場合はfalseを返す。
	 *
	 * @return ネットワークに接続していればリクエスト送信してtrueを返す。レスポンスは request のイベントを取得すること。<br>
	 *   ネットワーク接続が無い場合は false を返す。<br>
	 *         <例><br>
	 *         リクエスト中 （不可: return false）<br>
	 *         loadRequest() → (ローディング中) → show()<br>
	 *         ロード完了 （可: return true）<br>
	 *         loadRequest() → (ローディング完了) → show()
	 */
	public synchronized boolean show() {
		mLog.i(TAG, "show Start");
		boolean ret = false;
		// Checks run in a fixed order: a play in progress (10521) wins over no ready ad (10511),
		// which wins over no connection (1001); each failure reaches didFailToLoadWithError and
		// returns false. With a null mediator, show returns false without notifying the listener.
		try {
			if (mMediator != null) {
				// 動画再生中のチェック
				if (mMediator.mPrevPlaying) {
					throw new GNSException("ExampleAds", 10521);
				}
				// 表示準備完了のチェック
				if(!canShow()) {
					throw new GNSException("ExampleAds", 10511);
				}
				// ネットワークチェック
				else if (!GNUtil.isConnected(mActivity)) {
					throw new GNSException("ExampleAds", 1001);
				}
				mMediator.show();
				ret = true;
			}
		} catch (GNSException e) {
			if (mListener != null) {
				mListener.didFailToLoadWithError(e);
			}
		} catch (Exception e) {
			// An unexpected failure clears the playing flag so a later show is not refused with
			// 10521.
			mMediator.mPrevPlaying = false;
			if (mListener != null) {
				mListener.didFailToLoadWithError(new GNSException("ExampleAds",
                                9001, e.getMessage()));
			}
		}
		return ret;
	}

}
