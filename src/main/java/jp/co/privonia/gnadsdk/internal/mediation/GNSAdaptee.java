package jp.co.privonia.gnadsdk.internal.mediation;

import android.app.Activity;
import android.os.Bundle;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNUtil;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;

/**
 * Base of the per-network adapters ("TmpAD" workers). The mediator sets a worker up from its zone
 * source, calls preload(), and hears back through the GNSAdapteeListener; the adapter itself
 * implements setUpWorker() (init + load), canShow(), show() and the status.
 */
public abstract class GNSAdaptee {
	private static final String TAG = "Adaptee";

	public enum GNSAdapteeStatus {
		/** set up, the load has not answered yet */
		INIT,
		/** an ad is loaded and can be shown */
		EXISTS,
		/** the load failed (no fill or error) */
		NOT_EXISTS
	}

	public interface GNSAdapteeListener {
		void adapterDidReceiveAd(GNSAdaptee adaptee, Object tag);

		void adapterDidShownAd(GNSAdaptee adaptee, Object tag);

		void adapterDidCloseAd(GNSAdaptee adaptee, Object tag);

		void didFailToLoadAdwithError(GNSException error);
	}

	public interface GNSRewardVideoAdapteeListener extends GNSAdapteeListener {
		void didRewardUserWithReward(GNSAdaptee adaptee, Object tag);
	}

	/** Package of the adapters per zone type; the class is GNSAdapter + network name + suffix. */
	private static final String REWARD_ADAPTER = "jp.co.privonia.gnsrewardadapter.GNSAdapter%sRewardVideoAd";
	private static final String FULLSCREEN_ADAPTER = "jp.co.privonia.gnsfullscreeninterstitialadapter.GNSAdapter%sFullscreenInterstitialAd";

	protected GNAdLogger mLog = GNAdLogger.getInstance();
	protected Activity mActivity;
	protected String mZoneId;
	protected GNSZoneInfo mZoneInfo;
	protected GNSZoneInfoSource mSource;
	protected String mUserAgent;
	protected GNSAdMediator mMediator;
	public String mAsid = "";
	protected Bundle mOptions = new Bundle();
	protected GNSAdapteeStatus mStatus = GNSAdapteeStatus.INIT;
	protected GNSVideoRewardData mRewardData;
	protected String mType = "Coins";
	protected double mAmount = 1;
	public GNSAdapteeListener mAdapteeListener;

	/**
	 * Makes the adapter of the source's network for its zone type, or null when the build holds no
	 * adapter of that name.
	 */
	public static GNSAdaptee createWorker(GNSZoneInfoSource source) {
		String format = source.zoneType == GNSZoneInfo.ZoneType.FullscreenInterstitial ? FULLSCREEN_ADAPTER : REWARD_ADAPTER;
		Object worker = GNUtil.createClassWithName(String.format(format, source.adnetworkName));
		if (worker instanceof GNSAdaptee) {
			return (GNSAdaptee) worker;
		}
		return null;
	}

	public abstract boolean isEnable();

	public abstract boolean canShow();

	public abstract void show();

	public abstract String getAdnetworkName();

	/** Initialises the network and loads one ad. */
	protected abstract void setUpWorker();

	public GNSAdapteeStatus getStatus() {
		return mStatus;
	}

	public GNSVideoRewardData getVideoRewardData() {
		return mRewardData;
	}

	public void setAdapterWorkerListener(GNSAdapteeListener listener) {
		mAdapteeListener = listener;
	}

	public void setUp(Activity activity, String zoneId, GNSZoneInfo zoneInfo, GNSZoneInfoSource source,
					  String userAgent, GNSAdMediator mediator) {
		mActivity = activity;
		mZoneId = zoneId;
		mZoneInfo = zoneInfo;
		mSource = source;
		mUserAgent = userAgent;
		mMediator = mediator;
		mAsid = source.asid;
		mOptions = source.options;
		if (zoneInfo != null) {
			mType = zoneInfo.rewardType;
			mAmount = zoneInfo.rewardAmount;
		}
		mStatus = GNSAdapteeStatus.INIT;
	}

	/** Starts a load: the answer comes back through adapterDidReceiveAd or didFailToLoadAdwithError. */
	public void preload() {
		mLog.debug(TAG, "preload " + getAdnetworkName() + " asid=" + mAsid);
		mStatus = GNSAdapteeStatus.INIT;
		setUpWorker();
	}

	public void start() {
	}

	public void stop() {
	}

	public void pause() {
	}

	public void resume(Activity activity) {
		if (activity != null) {
			mActivity = activity;
		}
	}

	protected void saveAdapterVersion(String version) {
		if (mActivity != null && mSource != null && mSource.zoneType != null) {
			GNSPrefUtil.setAdapterVersion(mActivity, mSource.zoneType.toString(), version);
		}
	}

	protected void adapterDidReceiveAd(GNSAdaptee adaptee, Object tag) {
		mStatus = GNSAdapteeStatus.EXISTS;
		if (mAdapteeListener != null) {
			mAdapteeListener.adapterDidReceiveAd(adaptee, tag);
		}
	}

	protected void adapterDidShownAd(GNSAdaptee adaptee, Object tag) {
		if (mAdapteeListener != null) {
			mAdapteeListener.adapterDidShownAd(adaptee, tag);
		}
	}

	protected void adapterDidCloseAd(GNSAdaptee adaptee, Object tag) {
		if (mAdapteeListener != null) {
			mAdapteeListener.adapterDidCloseAd(adaptee, tag);
		}
	}

	protected void didFailToLoadAdwithError(GNSException error) {
		mStatus = GNSAdapteeStatus.NOT_EXISTS;
		if (mAdapteeListener != null) {
			mAdapteeListener.didFailToLoadAdwithError(error);
		}
	}

	/** Sends the source's impression URL from a worker thread (with the API's retries). */
	protected void requestImp() {
		if (mSource == null || mSource.impUrl == null || mSource.impUrl.length() == 0) {
			return;
		}
		final String impUrl = mSource.impUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				GNSAladdinApiUtil.sendImpression(mActivity, null, mZoneId, mLog, mUserAgent, null, null, null, impUrl);
			}
		}).start();
	}

	protected void requestFinished() {
		GNSAladdinApiUtil.sendFinished(null, mZoneId, mLog, mUserAgent, mAsid, null);
	}

	/** The shown ad was closed: the mediator may show again and count the show. */
	protected void mediatorResume() {
		if (mMediator != null) {
			mMediator.didCloseAd(this);
		}
	}
}
