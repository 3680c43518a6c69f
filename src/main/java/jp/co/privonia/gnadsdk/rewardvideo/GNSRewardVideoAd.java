/*
 * Serves one reward video zone for the app. The constructor starts crash reporting, reads the
 * manifest settings and builds a GNSVideoMediator with the kept WebView user agent. loadRequest
 * and show check local state first, then pass the work to that mediator. Any refusal or exception
 * is turned into a GNSVideoRewardException for the listener, and the call returns false. The
 * onStart to onDestroy calls forward activity lifecycle events, and after onDestroy every call
 * does nothing or returns false.
 */
package jp.co.privonia.gnadsdk.rewardvideo;

import android.app.Activity;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNUtil;
import jp.co.privonia.gnadsdk.internal.logreporter.GNSCrashReporter;
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv;
import jp.co.privonia.gnadsdk.internal.mediation.GNSPrefUtil;

/**
 * A reward video zone: loadRequest asks the mediator for an ad, show plays the best one loaded.
 * Results reach the GNSRewardVideoAdListener.
 */
public class GNSRewardVideoAd {
	public static String TAG = "RewardVideo";

	/** The player view the reward video activity shows; no ad of this build plays in it, so it stays null. */
	private static GNSRewardVideoPlayerView sPlayerView;

	private String mZoneId;
	private Activity mActivity;
	private GNSVideoMediator mMediator;
	private GNSRewardVideoAdListener mListener;
	private GNAdLogger mLog;
	private boolean mRtb;

	public GNSRewardVideoAd(String zoneId, Activity activity) {
		mZoneId = zoneId;
		mActivity = activity;

		// The environment and logger take their settings from the manifest before the first log
		// line is written.
		GNSCrashReporter.startCrashReporting(mActivity.getApplicationContext());
		GNSEnv.getInstance().setManifestMetaData(mActivity);

		mLog = GNAdLogger.getInstance();
		mLog.setManifestMetaData(mActivity.getApplicationContext());
		mLog.i(TAG, "GNAdSDK ver=8.7.3");
		mLog.i(TAG, "zoneId=" + mZoneId);

		// On the first run getUserAgent may build the agent and keep it, and it gives "" when it
		// cannot.
		mMediator = new GNSVideoMediator(mActivity, mZoneId, GNSPrefUtil.getUserAgent(mActivity));
	}

	public static GNSRewardVideoPlayerView getGNSNativeVideoPlayerView() {
		return sPlayerView;
	}

	public void setRewardVideoAdListener(GNSRewardVideoAdListener listener) {
		mListener = listener;
		// The listener is kept here as well because failures found in this class are reported
		// directly.
		mMediator.setRewardVideoAdListener(listener);
	}

	public boolean canShow() {
		// This only checks that some ad is loaded. Show limits, network state and a playing ad are
		// checked in show().
		return mMediator != null && !mMediator.getPlayableList().isEmpty();
	}

	/**
	 * @param rtb true when the request comes from a bidding (RTB) placement
	 * @return false when the request could not be sent (the listener hears why)
	 */
	public synchronized boolean loadRequest(boolean rtb) {
		mLog.i(TAG, "loadRequest zoneID=" + mZoneId + " rtb=" + rtb);
		// The flag is only written to the show log.
		mRtb = rtb;
		try {
			if (mMediator == null) {
				mLog.w(TAG, "can not loadRequest because Mediator is null");
				return false;
			}
			// With no network, the mediator is never called and the listener hears
			// ERR_NETWORK_ERROR.
			if (!GNUtil.isConnected(mActivity)) {
				throw new GNSException("ExampleAds", GNSException.ERR_NETWORK_ERROR);
			}
			mMediator.loadRequest();
		} catch (GNSException e) {
			notifyFailure(e);
			return false;
		} catch (Exception e) {
			// Any other exception becomes ERR_OTHER, carrying the exception's message.
			notifyFailure(new GNSException("ExampleAds", GNSException.ERR_OTHER, e.getMessage()));
			return false;
		}
		return true;
	}

	public synchronized boolean show() {
		mLog.i(TAG, "show Start rtb=" + mRtb);
		if (mMediator == null) {
			return false;
		}
		try {
			// The order of checks decides which error the listener gets. For example, with an ad
			// playing and nothing loaded, the report is ERR_AD_SHOW_PLAYING.
			if (mMediator.mPrevPlaying) {
				throw new GNSException("ExampleAds", GNSException.ERR_AD_SHOW_PLAYING);
			}
			if (!canShow()) {
				throw new GNSException("ExampleAds", GNSException.ERR_AD_SHOW_CANNOT);
			} else if (!GNUtil.isConnected(mActivity)) {
				throw new GNSException("ExampleAds", GNSException.ERR_NETWORK_ERROR);
			}
			mMediator.show();
			return true;
		} catch (GNSException e) {
			notifyFailure(e);
		} catch (Exception e) {
			// The playing flag is cleared here, so the next show is not refused as already
			// playing.
			mMediator.mPrevPlaying = false;
			notifyFailure(new GNSException("ExampleAds", GNSException.ERR_OTHER, e.getMessage()));
		}
		return false;
	}

	private void notifyFailure(GNSException e) {
		if (mListener != null) {
			// Show failures also arrive through didFailToLoadWithError, with the network name,
			// code and message copied over.
			mListener.didFailToLoadWithError(new GNSVideoRewardException(e.getAdnetworkName(), e.getCode(), e.getMessage()));
		}
	}

	public void onStart() {
		if (mMediator != null) mMediator.start();
	}

	public void onResume() {
		if (mMediator != null) mMediator.resume();
	}

	public void onPause() {
		if (mMediator != null) mMediator.pause();
	}

	public void onStop() {
		if (mMediator != null) mMediator.stop();
	}

	public void onDestroy() {
		if (mMediator != null) {
			// The listener is detached before destroy. Setting the field to null then turns every
			// later call into a no-op or a false return.
			mMediator.setRewardVideoAdListener(null);
			mMediator.destroy();
			mMediator = null;
		}
	}
}
