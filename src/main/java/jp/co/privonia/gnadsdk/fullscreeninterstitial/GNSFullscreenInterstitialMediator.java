/*
 * Runs ad-network mediation for the fullscreen interstitial format on top of GNSAdMediator,
 * choosing the zone-info URL from GNSEnv test mode when it is built. Adapter events reach the
 * inner WorkerListener. It hands load results to the inherited mMediator, and the base class later
 * reports the overall outcome through executeCallbackListener, while show and close events go
 * straight to the app listener. Each app-facing callback is posted to the Activity's UI thread
 * with runOnUiThread.
 */
package jp.co.privonia.gnadsdk.fullscreeninterstitial;

import android.app.Activity;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdMediator;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv;

public class GNSFullscreenInterstitialMediator extends GNSAdMediator {
    
    private GNSFullscreenInterstitialAdListener mFullscreenInterstitialListener;

    public GNSFullscreenInterstitialMediator(Activity activity, String zoneId, String userAgent) {
        super(activity, zoneId, userAgent);
        // ZoneInfoUrlの振り分け
        String zoneInfoUrl = null;
        // Test mode takes the base URL from GNSEnv; otherwise the fixed production endpoint is
        // used.
        if(GNSEnv.getInstance().getTestMode()) {
        	zoneInfoUrl = GNSEnv.getInstance().getTestSdkBaseUrl();
        }
        else {
        	zoneInfoUrl = "https://a-mobile.adserver.example/yie/ld/sm";
        }
        setZoneInfoUrl(zoneInfoUrl);
        // Assigned to the inherited mWorkerListener so adapter events are routed through
        // WorkerListener below.
        mWorkerListener = new WorkerListener();
    }
    
    @Override
    protected void executeCallbackListener(MediatorNotifyStatus status, final GNSException failException) {
        // The base class handles the status first; only SUCCESS and FAIL produce an app
        // notification here, and any other status is ignored.
        super.executeCallbackListener(status, failException);
        if (status == GNSAdMediator.MediatorNotifyStatus.SUCCESS) {
            // The listener field is read inside the runnable, so a listener cleared before it runs
            // receives nothing.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	mLog.i("Mediator", "Fullscreen interstitial load success Successful application side notification");
                	if (mFullscreenInterstitialListener != null) {
	            		mFullscreenInterstitialListener.fullscreenInterstitialAdDidReceiveAd();
                	}
                }
            });
        } else if(status == GNSAdMediator.MediatorNotifyStatus.FAIL) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	 mLog.i("Mediator", "Fullscreen interstitial load success Successful application side notification");
                	 if (mFullscreenInterstitialListener != null) {
                         // failException is final so the runnable can pass it unchanged to the app
                         // on the UI thread.
                         mFullscreenInterstitialListener.didFailToLoadWithError(failException);
                	 }
                 }
             });
        }
    }

    public void setFullscreenInterstitialAdListener(GNSFullscreenInterstitialAdListener mListener) {
		this.mFullscreenInterstitialListener = mListener;
	}


    /**
     * Splits adapter callbacks: load outcomes go to the inherited mMediator for mediation, display
     * and close events go to the app.
     */
    private class WorkerListener implements GNSAdaptee.GNSAdapteeListener {
        @Override
        public void adapterDidCloseAd(final GNSAdaptee adaptee, Object tag) {
            mLog.debug("Mediator", "Fullscreen ad is closed " + adaptee.getAdnetworkName());
            // The listener is null-checked before posting and read again inside the runnable on
            // the UI thread.
            if(mFullscreenInterstitialListener != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFullscreenInterstitialListener.fullscreenInterstitialAdDidClose(adaptee.getAdnetworkName());
                    }
                });
            }
        }

        @Override
        public void adapterDidReceiveAd(GNSAdaptee adaptee, Object tag) {
            mLog.debug("Mediator", "Fullscreen ad loading success " + adaptee.getAdnetworkName());
            // Not passed to the app here; the app hears of success from executeCallbackListener
            // once the base class reports SUCCESS.
            mMediator.adapterDidReceiveAd(adaptee);
        }

        @Override
        public void adapterDidShownAd(final GNSAdaptee adaptee, Object tag) {
            mLog.debug("Mediator", "Fullscreen ad is showing " + adaptee.getAdnetworkName());
            if(mFullscreenInterstitialListener != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFullscreenInterstitialListener.fullscreenInterstitialAdWillPresentScreen(adaptee.getAdnetworkName());
                    }
                });
            }
        }

        @Override
        public void didFailToLoadAdwithError(GNSException error) {
            mLog.debug("Mediator", "Fullscreen ad loading failed " + error.getAdnetworkName());
            // One network's failure is handed on to mediation instead of being reported, so the
            // app is not told of each single network failure here.
            mMediator.didFailToLoadAdwithError(error);
        }
        
    }
}
