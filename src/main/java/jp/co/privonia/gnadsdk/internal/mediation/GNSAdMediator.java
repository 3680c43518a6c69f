package jp.co.privonia.gnadsdk.internal.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSLocation;
import jp.co.privonia.gnadsdk.common.GNUtil;

/**
 * Drives one zone: asks the ad server for the zone's ad sources (GNSAladdinApiUtil), hands them to
 * the connection's mediator (Wi-Fi: all sources load at once; data: one after the other in
 * priority order) and reports the outcome once through executeCallbackListener.
 */
public abstract class GNSAdMediator {
	private static final String TAG = "Mediator";

	public enum MediatorNotifyStatus {
		SUCCESS, FAIL
	}

	protected Activity mActivity;
	protected GNAdLogger mLog;
	protected String mZoneId;
	protected String mUserAgent;
	protected String mZoneInfoUrl;
	protected Handler mHandler;
	protected GNSIMediator mMediator;
	protected GNSAdaptee.GNSAdapteeListener mWorkerListener;
	/** True while a shown ad has not been closed yet. */
	public boolean mPrevPlaying = false;

	protected final ArrayList<GNSAdaptee> mWorkerList = new ArrayList<>();
	protected final LinkedList<GNSAdaptee> mPlayableList = new LinkedList<>();

	private GNSZoneInfo mZoneInfo;
	private boolean mPreloadStarting = false;
	private boolean mReloadForReturn = false;
	private boolean mBackground = false;

	public GNSAdMediator(Activity activity, String zoneId, String userAgent) {
		mActivity = activity;
		mZoneId = zoneId;
		mUserAgent = userAgent;
		mLog = GNAdLogger.getInstance();
		mHandler = new Handler(Looper.getMainLooper());
	}

	/** Chooses the mediator by the configured connection type, else by the current network. */
	private GNSIMediator createMediator() {
		String type = GNSEnv.getInstance().getConnectionType();
		boolean wifi;
		if (GNSEnv.CONNECTION_TYPE_WIFI.equals(type)) {
			wifi = true;
		} else if (GNSEnv.CONNECTION_TYPE_IMT.equals(type)) {
			wifi = false;
		} else {
			wifi = GNUtil.getConnectionState(mActivity) == 1;
		}
		mLog.debug(TAG, "mediator " + (wifi ? GNSEnv.CONNECTION_TYPE_WIFI : GNSEnv.CONNECTION_TYPE_IMT));
		GNSIMediator mediator = wifi ? new GNSMediatorWifi() : new GNSMediatorImt();
		// Made on first use, so the worker listener that subclasses set in their constructor exists.
		mediator.init(mActivity, mZoneId, mUserAgent, mHandler, mWorkerList, mPlayableList, mWorkerListener, this);
		return mediator;
	}

	private GNSIMediator mediator() {
		if (mMediator == null) {
			mMediator = createMediator();
		}
		return mMediator;
	}

	public void setZoneInfoUrl(String url) {
		mZoneInfoUrl = url;
	}

	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
		mediator().resetZoneInfo();
	}

	public LinkedList<GNSAdaptee> getPlayableList() {
		return mPlayableList;
	}

	public boolean getPreloadStarting() {
		return mPreloadStarting;
	}

	public void setPreloadStarting(boolean starting) {
		mLog.debug(TAG, "load request flag " + starting);
		mPreloadStarting = starting;
	}

	public void setReloadForReturn(boolean reload) {
		mReloadForReturn = reload;
	}

	/** True while the app is in the background (between stop and start). */
	public boolean needTaskStop() {
		return mBackground;
	}

	/**
	 * Asks the ad server for the zone and starts loading its sources. A request while one is
	 * running is ignored; the result reaches the listener once (SUCCESS or FAIL).
	 */
	public void loadRequest() throws GNSException {
		if (mPreloadStarting) {
			mLog.debug(TAG, "load request already running");
			return;
		}
		if (mZoneInfoUrl == null || mZoneInfoUrl.length() == 0) {
			throw new GNSException(GNSException.ERR_NO_EXISTS_ZONE_INFO);
		}
		final GNSIMediator mediator = mediator();
		setPreloadStarting(true);
		mediator.setNeedNotify(true);
		GNSMediationAdTerm.randomRate100();
		new Thread(new Runnable() {
			@Override
			public void run() {
				GNSAladdinApiUtil.WebAPIResult result = GNSAladdinApiUtil.getZoneInfo(mActivity, mZoneInfoUrl,
						mZoneId, mLog, mUserAgent, new GNSLocation(), true);
				GNSZoneInfo zoneInfo = null;
				GNSException error = null;
				if (result.returnCode == -2) {
					error = new GNSException(GNSException.ERR_NETWORK_ERROR);
				} else if (result.returnCode != 200) {
					error = new GNSException(GNSException.ERR_STATUS_CODE_IS_NOT_OK);
				} else {
					try {
						zoneInfo = GNSZoneInfo.parse(result.response);
						if (zoneInfo.zoneInfoSourceArray.isEmpty()) {
							error = new GNSException(GNSException.ERR_NO_EXISTS_ZONE_SOURCES);
						}
					} catch (Exception e) {
						error = new GNSException(GNSException.ERR_NO_EXISTS_ZONE_INFO);
					}
				}
				final GNSZoneInfo loaded = zoneInfo;
				final GNSException failure = error;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							notifyAd(MediatorNotifyStatus.FAIL, failure);
							setPreloadStarting(false);
							mediator.setPlayableGettingFlag(false);
							return;
						}
						mZoneInfo = loaded;
						mLog.debug(TAG, "zone " + mZoneId + " sources=" + loaded.zoneInfoSourceArray.size());
						mediator.setPlayableGettingFlag(true);
						mediator.setZoneInfo(loaded);
					}
				});
			}
		}).start();
	}

	/**
	 * Reports the load outcome once per load request: later calls are dropped until the next
	 * loadRequest.
	 */
	public void notifyAd(MediatorNotifyStatus status, GNSException exception) {
		if (mMediator == null || !mMediator.getNeedNotify()) {
			mLog.debug(TAG, "already notified " + status);
			return;
		}
		mMediator.setNeedNotify(false);
		executeCallbackListener(status, exception);
	}

	protected void executeCallbackListener(MediatorNotifyStatus status, GNSException failException) {
		if (status == MediatorNotifyStatus.SUCCESS) {
			mLog.i(TAG, "load success zoneId=" + mZoneId);
		} else {
			mLog.i(TAG, "load failed zoneId=" + mZoneId + " " + failException.getAdnetworkName() + " "
					+ failException.getCode() + ":" + failException.getMessage());
		}
	}

	/**
	 * Shows the playable ad of highest priority. A zone over its show limit fails with 10531.
	 */
	public void show() throws GNSException {
		if (mZoneInfo != null && GNSMediationAdTerm.checkShowCntOver(mActivity, mZoneInfo)) {
			throw new GNSException(GNSException.ERR_AD_SHOW_LIMIT_OVER);
		}
		GNSAdaptee adaptee = null;
		if (mZoneInfo != null) {
			for (GNSZoneInfoSource source : mZoneInfo.zoneInfoSourceArray) {
				for (GNSAdaptee item : mPlayableList) {
					if (item.mAsid.equals(source.asid) && item.canShow()) {
						adaptee = item;
						break;
					}
				}
				if (adaptee != null) {
					break;
				}
			}
		}
		if (adaptee == null) {
			throw new GNSException(GNSException.ERR_AD_SHOW_CANNOT);
		}
		mPlayableList.remove(adaptee);
		mWorkerList.remove(adaptee);
		mPrevPlaying = true;
		String zoneType = mZoneInfo.zoneType != GNSZoneInfo.ZoneType.RewardVideo ? mZoneInfo.zoneType.toString() : "video";
		GNSMediationAdStartCnt.addCnt(mActivity, zoneType, mZoneInfo.zoneinfoReset * 1000L * 60);
		mLog.i(TAG, "show " + adaptee.getAdnetworkName());
		adaptee.show();
	}

	/** A shown ad was closed. */
	void didCloseAd(GNSAdaptee adaptee) {
		mLog.debug(TAG, "ad closed " + adaptee.getAdnetworkName());
		mPrevPlaying = false;
	}

	public void start() {
		mBackground = false;
		mediator().start();
		if (mReloadForReturn) {
			mReloadForReturn = false;
			mLog.debug(TAG, "load request resumed after returning");
		}
	}

	public void resume() {
		for (GNSAdaptee adaptee : mWorkerList) {
			adaptee.resume(mActivity);
		}
	}

	public void pause() {
		for (GNSAdaptee adaptee : mWorkerList) {
			adaptee.pause();
		}
		mediator().pause();
	}

	public void stop() {
		mBackground = true;
		for (GNSAdaptee adaptee : mWorkerList) {
			adaptee.stop();
		}
		mediator().stop();
	}

	public void destroy() {
		if (mMediator != null) {
			mMediator.destroy();
		}
		mWorkerList.clear();
		mPlayableList.clear();
	}
}
