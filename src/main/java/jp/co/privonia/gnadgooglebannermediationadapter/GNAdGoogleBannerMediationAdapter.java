/*
 * Adapts a third-party banner view to the Google Mobile Ads custom-event banner interface.
 * requestBannerAd checks the server parameter and the requested size, then picks the closest
 * standard AdSize through findBestSize and isSizeAppropriate. It builds a
 * GNAdGoogleBannerMediationView of that size and starts its ad loop. The view's callbacks are
 * translated into calls on the mediation listener, and onDestroy stops and clears the view held in
 * bannerView. Every rejection and load failure is reported as ERROR_CODE_INVALID_REQUEST.
 */
package jp.co.privonia.gnadgooglebannermediationadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.banner.GNTouchType;
import jp.co.privonia.gnadsdk.common.GNAdLogger;

public class GNAdGoogleBannerMediationAdapter implements CustomEventBanner {

    private GNAdLogger logger;
    private GNAdGoogleBannerMediationView bannerView;

    /**
     * Keeps only reference sizes whose width and height each fall within the 0.80 to 1.25 band
     * around the request. Each survivor is scored by the product of its width and height ratios,
     * folded so the score is at most 1, which makes larger and smaller areas compare alike. The
     * highest score wins, or null is returned if none pass. For a 300x40 request, BANNER 320x50
     * passes, and its product 1.0667 × 1.25 = 1.333 folds to 0.75.
     */
    public AdSize findBestSize(AdSize base) {
        AdSize[] referenceSizes = {
                AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LARGE_BANNER,
                AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE, AdSize.WIDE_SKYSCRAPER
        };
        int baseWidth = base.getWidth();
        int baseHeight = base.getHeight();

        AdSize bestFit = null;
        // Starting at 0 with a strict greater-than comparison means an earlier list entry wins a
        // tie.
        float bestScore = 0;
        for (AdSize adSize : referenceSizes) {
            int referenceWidth = adSize.getWidth();
            int referenceHeight = adSize.getHeight();

            // Filtering first also handles a request with zero width or height. No positive
            // reference size passes the check, so the divisions below never run with a zero
            // divisor.
            if (!isSizeAppropriate(base, referenceWidth, referenceHeight))
                continue;

            float widthRatio = referenceWidth / (float)baseWidth;
            float heightRatio = referenceHeight / (float)baseHeight;
            float scoreRatio = (widthRatio * heightRatio);
            if (scoreRatio > 1.0f)
                scoreRatio = 1.0f / scoreRatio;
            if (scoreRatio > bestScore) {
                bestScore = scoreRatio;
                bestFit = adSize;
            }
        }
        return bestFit;
    }

    public boolean isSizeAppropriate(AdSize sizeToFit, int width, int height) {
        // The width and the height should be within +/- 25% of the original size.
        int sizeToFitWidth = sizeToFit.getWidth();
        int sizeToFitHeight = sizeToFit.getHeight();
        // The lower factor 0.80 is 1/1.25, so the band is symmetric as a ratio. Both ends are
        // inclusive: for example, a request 40 high accepts heights from 32 to 50.
        return (width <= sizeToFitWidth * 1.25f && width >= sizeToFitWidth * 0.80f &&
                height <= sizeToFitHeight * 1.25f && height >= sizeToFitHeight * 0.80f);
    }

    @Override
    public void onDestroy() {
        // Still null if no request has reached view creation, because the early returns in
        // requestBannerAd all happen before the view is built.
        if (bannerView != null) {
            bannerView.stopAdLoop();
            bannerView.clearAdView();
        }
    }

    @Override
    public void onPause() {
        // Do Nothing.
    }

    @Override
    public void onResume() {
        // Do Nothing.
    }

    @SuppressLint("LongLogTag")
    @Override
    public void requestBannerAd(
            Context context, final CustomEventBannerListener listener,
            String serverParameter, final com.google.android.gms.ads.AdSize size,
            MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        logger = GNAdLogger.getInstance();
        logger.setManifestMetaData(context);

        if (serverParameter == null || serverParameter.length() == 0) {
            logger.e("GNAdGoogleBannerMediationAdapter-8.5.4.0", "requestBannerAd :  Mediation Parameter AppId is empty.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        // Only the first comma-separated field is used as the app id, and any later fields are
        // ignored. The length check matters because a parameter of only commas, such as ",",
        // splits into an empty array. That leaves appId empty, and the number check below then
        // rejects it.
        String[] parameters = serverParameter.split(",");
        String appId = "";
        if (parameters.length > 0) {
            appId = parameters[0];
        }

		try {
			// Parsing here only validates the value. The app id is passed on as the original
			// string, so leading zeros are kept, and values beyond int range are rejected.
			Integer.parseInt(appId);
		} catch (NumberFormatException e) {
			logger.e("GNAdGoogleBannerMediationAdapter-8.5.4.0", "requestBannerAd :  Mediation Parameter AppId is not number:" + appId);
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
		}

        if (null != size) {
            logger.i("GNAdGoogleBannerMediationAdapter-8.5.4.0", "requestBannerAd :  AdSize=" + size.toString() + " AppId=" + appId  + " start.");
        }
        if (size.getWidth() < 0 || size.getHeight() < 0) {
            logger.e("GNAdGoogleBannerMediationAdapter-8.5.4.0", "requestBannerAd :  Invalid GNAdSize.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        AdSize bestAdSize = findBestSize(size);
        if (bestAdSize == null) {
            logger.e("GNAdGoogleBannerMediationAdapter-8.5.4.0", "requestBannerAd :  Can not find best size for AdSize.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        } else {
            logger.i("GNAdGoogleBannerMediationAdapter-8.5.4.0", "requestBannerAd : bestAdSize:"
                        + bestAdSize.getWidth() + "x" + bestAdSize.getHeight());
        }
        // The view is sized from the matched standard size, not from the requested one.
        bannerView = new GNAdGoogleBannerMediationView(context, GNAdSize.fromValue(bestAdSize.getWidth(), bestAdSize.getHeight()), GNTouchType.TAP);
        bannerView.setAppId(appId);
        // These callbacks read the bannerView field rather than a captured local, so they act on
        // whichever view the most recent request stored.
        bannerView.setListener(new GNAdEventListener() {
            @Override
            public void onFaildToReceiveAd(GNAdView view) {
                logger.i("GNAdGoogleBannerMediationAdapter-8.5.4.0", "onFaildToReceiveAd :  Failed to receive Ad.");
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }

            @Override
            public void onReceiveAd(GNAdView view) {
                bannerView.stopAdLoop();
                logger.i("GNAdGoogleBannerMediationAdapter-8.5.4.0", "onReceiveAd :  Received Ad.");
                listener.onAdLoaded(bannerView);
            }

            @Override
            public boolean onShouldStartInternalBrowserWithClick(String url) {
                return false;
            }

            // An external-browser click is reported as clicked and then left-application. The
            // internal browser below is reported as clicked and then opened, and its termination
            // as closed.
            @Override
            public void onStartExternalBrowser(GNAdView view) {
                logger.i("GNAdGoogleBannerMediationAdapter-8.5.4.0", "onStartExternalBrowser :  ExternalBrowser Startup for Ad clicked.");
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }

            @Override
            public void onStartInternalBrowser(GNAdView view) {
                logger.i("GNAdGoogleBannerMediationAdapter-8.5.4.0", "onStartInternalBrowser :  InternalBrowser Startup for Ad clicked.");
                listener.onAdClicked();
                listener.onAdOpened();
            }

            @Override
            public void onTerminateInternalBrowser(GNAdView view) {
                logger.i("GNAdGoogleBannerMediationAdapter-8.5.4.0", "onTerminateInternalBrowser :  InternalBrowser Terminate.");
                listener.onAdClosed();
            }
        });
        bannerView.startAdLoop();
    }
}
