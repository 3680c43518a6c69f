/*
 * Shared base for mediators that load ads for one zone from several ad networks. It keeps three
 * lists: mSourceList holds the unprocessed sources in zone priority order, mWorkerList holds the
 * adaptees that were started, and mPlayableList holds the adaptees that are ready to show. On the
 * success path, execAddPlayable queues a worker and drops its source. On the failure path,
 * loadAdWithError removes the source and worker, and reports FAIL only once nothing is left
 * loading. isPriorityPlayableFlag decides whether the best ready ad may be used or a higher-ranked
 * source must still be waited for. Notifications to mGNSAdMediator are suppressed whenever
 * needTaskStop() is true.
 */
package jp.co.privonia.gnadsdk.internal.mediation;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;

/**
 *
 * Mediation load process  these common process parent class
 *
 */
public abstract class GNSMediatorAbstract {

	/** GNSAdMediatorクラス */
	protected GNSAdMediator mGNSAdMediator;

	/** ログクラス（ログ出力用） */
	protected GNAdLogger mLog;
	private static final String TAG = "Abst";

	/** Activity */
	protected Activity mActivity;

	/** EndUserAgentString */
	protected String mUserAgent;

	/** スレッド用(ユーザーインターフェイス) */
	protected Handler mHandler;

	/** ZoneId */
	protected String mZoneId;

	/** zoneInfo */
	protected GNSZoneInfo mZoneInfo;

	/** GNSPlayableListの取得中かを表すフラグ（true:処理中）*/
	protected boolean mPlayableGetFlag = false;

	/** GNSZoneInfoSourceクラス */
	protected ArrayList<GNSZoneInfoSource> mSourceList;

	/** GNSAdapteeクラス */
	protected ArrayList<GNSAdaptee> mWorkerList;

	/** GNSZoneInfoクラス */
	protected GNSZoneInfo mNewZoneInfo;

	/** GNSAdMediatorクラスへ通知すべきかのフラグ(true: 通知) */
	protected boolean mNeedNotify;

	/** 再生待機Adリスト */
	protected LinkedList<GNSAdaptee> mPlayableList;

	/** GNSAdapteeListenerクラス */
	protected GNSAdaptee.GNSAdapteeListener mWorkerListener;


	/**
	 * GNSAdaptee Worker Callback Process
	 *
	 * @param worker ADNWのWorker
	 */
	abstract protected void adapterDidReceiveAd(GNSAdaptee worker);


	/**
	 * Playable Ads Cache Processing
	 *
	 * @param worker ADNWのWorker
	 */
	protected void execAddPlayable(GNSAdaptee worker){
		mLog.debug(TAG, "Play standby AD addition processing " + worker.getAdnetworkName());
		logSourceList();
		logWorkerList();
		logPlayableList();
		try{
			// Only workers that report canShow are queued, but the worker's source is removed
			// below in either case.
			if (worker.canShow()) {
				boolean duplicate = false;
				for (GNSAdaptee item : mPlayableList) {
					// A worker counts as already queued when its asid equals a queued worker's
					// asid.
					if (worker.mAsid.equals(item.mAsid)) {
						duplicate = true;
					}
				}
				// This check keeps each asid in the playable list at most once.
				if (!duplicate) {
					mPlayableList.add(worker);	
				}else{
					mLog.debug(TAG, "Do not add to playback standby AD because it has already been added " + worker.getAdnetworkName());
				}
			}

			for(GNSZoneInfoSource item : mSourceList){
				if (item != null && worker.mAsid.equals(item.asid)) {
					mLog.debug(TAG, "Since it has been processed, it is deleted from raw AD "+ item.asid +": " + item.adnetworkName);
					// The loop breaks right after the removal, so the for-each never continues
					// over the list it just changed.
					mSourceList.remove(item);
					break;
				}
			}
			mLog.debug(TAG, "Load notice required:" + mNeedNotify);
	
			logSourceList();
			logWorkerList();
			logPlayableList();

			// Success is reported once there is at least one playable ad and a notice is still
			// wanted, and only while the task is not stopped.
			if (mNeedNotify && mPlayableList.size() >= 1){
				if(!needTaskStop()){
					mGNSAdMediator.notifyAd(GNSAdMediator.MediatorNotifyStatus.SUCCESS, (new GNSException("Privonia", 0)) );
				}else{
					mLog.debug(TAG, "In the background do not notify you even if the video advertisement load succeeded。");
				}
			}

		}catch (Exception e) {
			mLog.debug_e(TAG, "Play wait AD addition processing error");
			mLog.debug_e(TAG, e.getMessage());
		}
		mLog.debug(TAG, "Playback standby After AD addition processing");
		logSourceList();
		logWorkerList();
		logPlayableList();

	}

	/**
	 * At the time of Callback processing of ADNW and the event of Load Limit Can delete and delete the corresponding ADNW.<br>
	 * If the matching worker can still show, it is handed to adapterDidReceiveAd instead.
	 * 
	 * @param name ADNW name
	 * @return true if the source and worker were deleted
	 */
	private boolean removeWorkerByAdnetworkName(String name) {
		// The source is matched by exact network name and the worker by substring. A name "Net"
		// matches a worker named "NetVideo", and only the first matching worker is acted on.
		for (GNSZoneInfoSource source : mSourceList) {
			if (source == null) {
				continue;
			}
			if (source.adnetworkName.equals(name)) {
				for (GNSAdaptee wk : mWorkerList){
					if (wk == null) {
						continue;
					}
					if (wk.getAdnetworkName().contains(name)) {
						if(!wk.canShow()){
							mLog.debug(TAG, "Since it could not be processed, it was deleted from raw AD " + source.adnetworkName +" "+ source.asid);
							mSourceList.remove(source);
							mLog.debug(TAG, "Deleted from TmpAD because it could not be processed " + wk.getAdnetworkName());
							// Both lists are changed and the method returns at once, so neither
							// for-each goes on after the change.
							mWorkerList.remove(wk);
							logSourceList();
							logWorkerList();
							return true;
						}else{
							mLog.debug(TAG, "There was no inventory callback but stocked (remedy measures) " + source.adnetworkName +" "+ source.asid);
							// A worker that can still show despite the error is treated as a
							// successful load and is not removed.
							adapterDidReceiveAd(wk);
							return false;
						}
					}
				}
			}
		}
		return false;
	}
	/**
	 * Even in the case of ADNW Callback processing or Load Failure event. if exist same ADNW and asid ,We can delete it.<br>
	 * If the matching worker can still show, it is handed to adapterDidReceiveAd instead.
	 * 
	 * @param asid adsource id
	 * @return true if the source and worker were deleted
	 */
	private boolean removeWorkerByAdsourceId(String asid) {
		for (GNSZoneInfoSource source : mSourceList){
			if (source == null) {
				continue;
			}
			// Same as the name-based removal, but both the source and the worker are matched by
			// exact asid.
			if (source.asid.equals(asid)) {
				for (GNSAdaptee wk : mWorkerList){

					if (wk == null) {
						continue;
					}

					if (wk.mAsid.equals(asid)) {
						if(!wk.canShow()){
							mLog.debug(TAG, "by AdsourceId. Since it could not be processed, it was deleted from raw AD " + source.adnetworkName +" "+ source.asid);
							mSourceList.remove(source);
							mLog.debug(TAG, "by AdsourceId. Deleted from TmpAD because it could not be processed " + wk.getAdnetworkName() + " " + wk.mAsid);
							mWorkerList.remove(wk);
							logSourceList();
							logWorkerList();
							return true;
						}else{
							mLog.debug(TAG, "by AdsourceId. There was no inventory callback but stocked (remedy measures) " + source.adnetworkName +" "+ source.asid);
							adapterDidReceiveAd(wk);
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * AD Loading Error Process Handling
	 *
	 * @param exception load error of the ADNW
	 */
	protected void loadAdWithError(GNSException exception){
	
		mLog.debug(TAG, "loadAdWithError " + exception.getAdnetworkName() + " asid=" + exception.getAdsourceId());

		logSourceList();
		logWorkerList();
		logPlayableList();

		try{
			// An empty asid in the exception falls back to matching by network name.
			if(!exception.getAdsourceId().equals("")){
				removeWorkerByAdsourceId(exception.getAdsourceId());
			}else{
				removeWorkerByAdnetworkName(exception.getAdnetworkName());
			}
		}catch(Exception e){
			mLog.debug_e(TAG, "Unprocessed AD & TmpAD deletion error");
			mLog.debug_e(TAG, e.getMessage());
		}

		// nworkNum counts workers still loading (INIT) and endNum counts workers holding an ad
		// (EXISTS). Workers in any other status count toward neither.
		int nworkNum = 0;
		int endNum = 0;

		for (GNSAdaptee wk : mWorkerList){
			if(wk.getStatus() == GNSAdaptee.GNSAdapteeStatus.INIT){
				nworkNum++;
			}
			else if(wk.getStatus() == GNSAdaptee.GNSAdapteeStatus.EXISTS){
				endNum++;
			}
		}

		mLog.debug(TAG, "Number of raw ADNWs in TmpAD=" + nworkNum);
		mLog.debug(TAG, "Number of reproducible ADNWs in TmpAD=" + endNum);

		logSourceList();
		logWorkerList();

		// Failure is reported only when no worker is loading or holding an ad and no source is
		// left. For example, one INIT worker among two is enough to hold back the FAIL notice.
		if((nworkNum == 0) && (endNum == 0) && (mSourceList.size() == 0)){
			if(!needTaskStop()){
				mGNSAdMediator.notifyAd(GNSAdMediator.MediatorNotifyStatus.FAIL, exception);
				mLog.debug(TAG, "Load request in progress flag off");
				// The preload flag is cleared only when the failure was actually notified.
				mGNSAdMediator.setPreloadStarting(false);
			}else{
				mLog.debug(TAG, "We do not notify you even if video ad loading fails in the background。");
			}
			// The playable-getting flag is cleared even when the notice was suppressed.
			setPlayableGettingFlag(false);
		}
	}

	/**
	 * Playable Adlist processing flag true: processing<br>
	 * false: complete
	 * @return flag
	 */
	protected boolean getPlayableGettingFlag(){
		mLog.debug(TAG, "Play standby Ad acquisition processing flag " + this.mPlayableGetFlag);
		return mPlayableGetFlag;
	}
	/**
	 * Playable Adlist processing flag set<br>
	 * true: processing in progress<br>
	 * false: complete
	 */
	protected void setPlayableGettingFlag(boolean b){
		mLog.debug(TAG, "Play standby Ad acquisition processing flag set " + b);
		this.mPlayableGetFlag = b;
	}

	protected void stop(){
		mLog.debug(TAG, "stop");
		// Leaving during a load sets the reload-on-return flag. If mNeedNotify is already false,
		// success was sent, so the preload flag can be dropped.
		if(mGNSAdMediator.getPreloadStarting()){
			mLog.debug(TAG, "******Move to background during load request******");
			mGNSAdMediator.setReloadForReturn(true);
			mLog.debug(TAG, "Since the load request flag is on, it is determined whether to continue processing in the background");
			if(!mNeedNotify){
				mLog.debug(TAG, "Success notification has been done so load in progress flag off");
				mGNSAdMediator.setPreloadStarting(false);
			}else{
				mLog.debug(TAG, "As the success notice is notified, the load request flag remains on");
			}
		}else{
			mLog.debug(TAG, "moved to the background but not in the load request");
		}
	}

	protected void createSourceList() {
		if(mZoneInfo != null){
			mLog.debug(TAG, "Initialize raw Ad");
			// The list is refilled in zoneInfoSourceArray order, and the priority checks rely on
			// that order.
			mSourceList.clear();
			for (GNSZoneInfoSource zoneInfoSource : mZoneInfo.zoneInfoSourceArray) {
				mSourceList.add(zoneInfoSource);
			}	
		}
	}

	protected GNSAdaptee createAdaptee(GNSZoneInfoSource source){
		GNSAdaptee adapter = GNSAdaptee.createWorker(source);

		// An adapter that is null or not enabled is logged and returned as null.
		if (adapter != null && adapter.isEnable()) {
			// If the task should stop, nothing is started and null is returned.
			if(needTaskStop()){
				adapter = null;
			}else{
				// The listener is attached before setUp, start and resume run, in that order. Only
				// started adapters are added to mWorkerList.
				adapter.setAdapterWorkerListener(mWorkerListener);

				adapter.setUp(mActivity, mZoneId, mZoneInfo, source, mUserAgent, mGNSAdMediator);
				adapter.start();
				adapter.resume(mActivity);

				mWorkerList.add(adapter);
				mLog.debug(TAG, "TmpAd generation " + source.adnetworkName);
			}
		}else{
			mLog.debug(TAG, "TmpAd generation failure "+ source.adnetworkName);
			if(adapter == null){
				mLog.debug(TAG, "TmpAd is null " + source.adnetworkName);
			}else if(!adapter.isEnable()){
				mLog.debug(TAG, "TmpAd is Empty " + source.adnetworkName);
			}
			adapter = null;
		}

		return adapter;
	}

	protected boolean needTaskStop(){
		if (mGNSAdMediator == null){
			mLog.debug(TAG, "needTaskStop() mGNSVideoMediator does not exist.");
		}
		// A missing mediator is treated the same as a request to stop.
		return mGNSAdMediator == null || mGNSAdMediator.needTaskStop();
	}

	/**
	 * Returns -1, 0 or 1 by comparing the dot-separated parts as numbers. A missing part counts as
	 * 0, so "6.6" equals "6.6.0", and "6.10" is above "6.9".
	 */
	private static int compareVersion(String a, String b){
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = versionPart(pa, i);
			long y = versionPart(pb, i);
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i){
		if (i >= parts.length) {
			return 0;
		}
		// Only the leading digits of each part are kept, so "0-beta" gives 0, and a part with no
		// leading digits also gives 0.
		String digits = parts[i].replaceAll("^(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	protected boolean isCompatibilityAdapterVersion(GNSZoneInfoSource source){
		// The result defaults to true, and only a RewardVideo source can make it false.
		boolean ret = true;

		// rewardVideo
		if( source.zoneType == GNSZoneInfo.ZoneType.RewardVideo){
			String adapterVersion = GNSPrefUtil.getAdapterVersion(mActivity, source.zoneType.toString());
			// Versions are compared part by part as numbers, e.g. "6.5.9" is
			// below "6.6.0" and gives false.
			if(compareVersion(adapterVersion, "6.6.0") < 0){
				ret = false;
			}
		}

		// interstitial
		else if( source.zoneType == GNSZoneInfo.ZoneType.FullscreenInterstitial){
			GNSPrefUtil.getAdapterVersion(mActivity, source.zoneType.toString());
		}
		return ret;
	}

	/**
	 * Playable List Check<br>
	 *   <br>
	 *   1.Compares the highest priority playable Ad with the next unprocessed source in ZoneInfoSource order.<br>
	 *     The playable Ad wins if it comes first, otherwise the unprocessed source must be waited for.<br>
	 *  <br>
	 *  2.If there are playable Ads and no unprocessed sources remain, the high priority Ad can be obtained.<br>
	 *  <br>
	 * @return true if the high priority Ad can be obtained
	 */
	protected boolean isPriorityPlayableFlag(){
		mLog.debug(TAG, "Acquisition judgment of Ad with high priority");

		// With nothing ready yet, the answer is false.
		if (mPlayableList.size() == 0) {
			mLog.debug(TAG, "There is no playback standby Ad yet");
			return false;
		} else if (mPlayableList.size() > 0 && mSourceList.size() > 0) {
			// The head of the unprocessed sources is compared with the best ready worker.
			// Whichever asid appears first in zoneInfoSourceArray decides. With order [A, B, C],
			// ready B and unprocessed A, A is met first, so the answer is false and A must be
			// waited for.
			GNSZoneInfoSource adsource = (GNSZoneInfoSource)mSourceList.get(0);
			GNSAdaptee worker = getPriorityPlayable();
			if (adsource != null && worker != null) {
				mLog.debug(TAG, "Next untreated Ad " + adsource.adnetworkName);
				for (GNSZoneInfoSource source : mZoneInfo.zoneInfoSourceArray) {
					if (source.asid.equals(worker.mAsid)) {
						logPlayableList();
						return true;
					}else if(source.asid.equals(adsource.asid)){
						logPlayableList();
						return false;
					} 
				}
			}
		}

		// If neither asid was found above while sources remain, this check falls to the else
		// branch and returns false.
		if (mPlayableList.size() > 0 && mSourceList.size() == 0) {
			mLog.debug(TAG, "Because there is no unprocessed AD, AD with high priority can be obtained");
		} else {
			mLog.debug(TAG, "can not acquire a high priority AD");
			return false;
		}

		return true;
	}

	protected GNSAdaptee getPriorityPlayable(){
		GNSAdaptee worker = null;
		// Returns the ready worker whose asid is earliest in zoneInfoSourceArray, or null if there
		// is none. A null source or a null item stops its loop.
		for(GNSZoneInfoSource source : mZoneInfo.zoneInfoSourceArray){
			if(source == null)
				break;
			for(GNSAdaptee item : mPlayableList){
				if(item == null)
					break;
				if(source.asid.equals( item.mAsid )){
					worker = item;
					return worker;
				}
			}
		}
		return worker;
	}

	protected GNSAdaptee findWorkerList(GNSZoneInfoSource source){
		// Returns the first worker with the same asid. It returns null when there is no match or
		// when an exception is caught.
		try{
			for(GNSAdaptee obj : mWorkerList)
				if(obj.mAsid.equals(source.asid))
					return obj;
		}catch (Exception e) {
			mLog.debug_e(TAG, "findWorkerList");
			mLog.debug_e(TAG, e.getMessage());
		}
		return null;
	}

	protected GNSAdaptee findPlayableList(GNSZoneInfoSource source){
		try{
			for(GNSAdaptee obj : mPlayableList)
				if(obj.mAsid.equals( source.asid ))
					return obj;
		}catch (Exception e) {
			mLog.debug_e(TAG, "findPlayableList");
			mLog.debug_e(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * ログ用 Workerリストを出力する.
	 */
	protected void logWorkerList(){
		// Building the string is skipped unless the logger's priority allows debug output.
		if (mLog.getPriority() > Log.DEBUG) {
			return;
		}
	
		String result = " ";
		// Each source is marked "(o)" when a matching worker exists and "(x)" otherwise. The
		// labeled continue moves on to the next source after a match, giving e.g. "TmpAD(1)
		// priority High A(o),B(x), priority Low".
		sourceLoop:
		for(GNSZoneInfoSource source : mZoneInfo.zoneInfoSourceArray){
			if(source == null)
				break;
				
			result += source.adnetworkName;
	
			for(GNSAdaptee worker : mWorkerList){
				if(worker == null){
					break;
				}
				if(source.asid.equals(worker.mAsid)){
					result += "(o),";
					continue sourceLoop;
				}
			}			 
			result += "(x),";
		}
		mLog.debug(TAG, "TmpAD(" + mWorkerList.size() + ") priority High" + result + " priority Low");
	}

	/**
	 * ログ用 PlayableListを出力する.
	 */
	protected void logPlayableList(){
		if (mLog.getPriority() > Log.DEBUG) {
			return;
		}
	
		String result = " ";
	
		sourceLoop:
		for(GNSZoneInfoSource source : mZoneInfo.zoneInfoSourceArray){
			if(source == null)
				break;
			
			result += source.adnetworkName;
	
			for(GNSAdaptee worker : mPlayableList){
				if(worker == null){
					break;
				}	
				if(source.asid.equals(worker.mAsid)){
					result += "(o),";
					continue sourceLoop;
				}
			}			 
			result += "(x),";
		}
		mLog.debug(TAG, "Play standby Ad(" + mPlayableList.size() + ") priority High" + result + " priority Low");
	}
	protected void logSourceList(){
	}
}
