/*
 * Drives reward video ad mediation. The constructor sets the zone info URL, using the test
 * environment's base URL in test mode, and installs a WorkerListener for adapter events. Load
 * results from adapters go to mMediator. Success or failure reaches the app through
 * executeCallbackListener, while playback start, close and reward events are relayed directly.
 * Every app notification is posted to the activity's UI thread.
 */
package jp.co.privonia.gnadsdk.rewardvideo;

import android.app.Activity;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdMediator;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv;

/**
 * Video mediator
 */
public class GNSVideoMediator extends GNSAdMediator {

	public static final String TAG = "Mediator";
	// Listener continuously held as application listener
	private GNSRewardVideoAdListener mRewardVideoAdListener;

	public GNSVideoMediator(Activity activity, String appId, String spotId) {
		super(activity,	appId, spotId);

		// In test mode, the production endpoint is replaced with the base URL supplied by GNSEnv.
		String baseUrl = "https://a-mobile.genieesspv.jp/yie/ld/rwd";
		if (GNSEnv.getInstance().getTestMode()) {
			baseUrl = GNSEnv.getInstance().getTestSdkBaseUrl();
		}

		setZoneInfoUrl(baseUrl);
		// Replaces the parent's worker listener, so adapter callbacks arrive in WorkerListener
		// below.
		mWorkerListener = new WorkerListener();
	}

	@Override
	protected void executeCallbackListener(MediatorNotifyStatus status, final GNSException e) {
		// The parent handles the status first. Only SUCCESS and FAIL reach the app listener; other
		// statuses produce no app callback. setRewardVideoAdListener must have been called before
		// a result arrives.
		super.executeCallbackListener(status, e);
		if (status == MediatorNotifyStatus.SUCCESS) {
			mActivity.runOnUiThread(new Runnable(){
				public void run() {
					mLog.i(TAG, "Video reword load success Successful application side notification");
					mRewardVideoAdListener.rewardVideoAdDidReceiveAd();
				}
			});
		} else if (status == MediatorNotifyStatus.FAIL) {
			mActivity.runOnUiThread(new Runnable(){
				public void run() {
					mLog.i(TAG, e.getAdnetworkName() + ":Video reword load failed Notify the application side " + e.getCode() + ":" + e.getMessage());
					// The generic exception is rewrapped as a GNSVideoRewardException with the
					// same network name, code and message.
					GNSVideoRewardException ex = new GNSVideoRewardException(e.getAdnetworkName(), e.getCode(), e.getMessage());
					mRewardVideoAdListener.didFailToLoadWithError(ex);
				}
			});
		}
	}

	public void setRewardVideoAdListener(GNSRewardVideoAdListener listener) {
		this.mRewardVideoAdListener = listener;
	}
	/**
	 * Class for receiving events from the AdNetwork SDK
	 */
	private class WorkerListener implements GNSAdaptee.GNSRewardVideoAdapteeListener {
		// Successful ad read
		public void adapterDidReceiveAd(GNSAdaptee adaptee, Object info) {
            // A successful adapter load is handed to mMediator rather than to the app. The app
            // learns of the result through executeCallbackListener.
            mLog.debug(TAG, "Video reword loading success " + adaptee.getAdnetworkName());
            mMediator.adapterDidReceiveAd(adaptee);
		}

		@Override
		public void didFailToLoadAdwithError(GNSException e) {
            mLog.debug(TAG, "Video reword loading failed " + e.getAdnetworkName());
			mMediator.didFailToLoadAdwithError(e);
		}

		// Playback start
		public void adapterDidShownAd(final GNSAdaptee adapter, final Object info) {
            mLog.debug(TAG, "Video reword playback start " + adapter.getAdnetworkName());
            // Playback, close and reward events are dropped when no app listener is set. info is
            // cast to GNSVideoRewardData, so adapters must pass that type or the cast fails on the
            // UI thread.
            if (mRewardVideoAdListener != null) {
				mActivity.runOnUiThread(new Runnable(){
					public void run() {
						mLog.i(TAG, adapter.getAdnetworkName() + ":Video reword playback start and Notify app");
						mRewardVideoAdListener.rewardVideoAdDidStartPlaying((GNSVideoRewardData)info);
					}
				});
			}
		}
		// Ad closed
		public void adapterDidCloseAd(final GNSAdaptee adapter, final Object info) {
		    mLog.debug(TAG, "When a video reword is closed " + adapter.getAdnetworkName());
			if (mRewardVideoAdListener != null) {
				mActivity.runOnUiThread(new Runnable(){
					public void run() {
						mLog.i(TAG, adapter.getAdnetworkName() + ":When a video reword is closed and Notify app");
						mRewardVideoAdListener.rewardVideoAdDidClose((GNSVideoRewardData)info);
					}
				});
			}
		}
		// Grant rewards to users
		public void didRewardUserWithReward(final GNSAdaptee adapter, final Object info) {
            mLog.debug(TAG, "Grant rewards to users " + adapter.getAdnetworkName());
            if (mRewardVideoAdListener != null) {
				mActivity.runOnUiThread(new Runnable(){
					public void run() {
						mLog.i(TAG, adapter.getAdnetworkName() + ":Grant rewards to users and Notify app");
						mRewardVideoAdListener.didRewardUserWithReward((GNSVideoRewardData)info);
					}
				});
			}
		}
	}
}
