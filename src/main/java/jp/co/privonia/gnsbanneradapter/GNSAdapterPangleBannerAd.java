/*
 * Adapts Pangle banner ads to the GNAdCustomEventBanner contract. requestBannerAd checks the app
 * id, placement id and size. The first time an adapter instance is used, it initializes the SDK,
 * then loadBanner requests a banner and passes its view to the GN listener. The interaction
 * listener forwards clicks and dismissals to the same listener field. No banner reference is kept
 * after loading, and the lifecycle methods do nothing.
 */
package jp.co.privonia.gnsbanneradapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.mediation.GNAdCustomEventBanner;
import jp.co.privonia.gnadsdk.mediation.GNAdCustomEventBannerListener;

public class GNSAdapterPangleBannerAd implements GNAdCustomEventBanner {

    private final String logTag = "PangleBannerAdapter";

    /**
     * The id argument is used as the Pangle app id, and unitId as the placement.
     */
    private String appId;
    private String placementId;
    private GNAdCustomEventBannerListener listener;
    /**
     * Tracked per adapter instance and set only in the init success callback. A new instance, or a
     * second request made before init succeeds, calls PAGSdk.init again.
     */
    private boolean initialized = false;
    /**
     * Clicks and dismissals go to the GN listener; the show-failed and showed events only call
     * super, so the GN side never hears of them.
     */
    private final PAGBannerAdInteractionListener interactionListener = new PAGBannerAdInteractionCallback() {
        @Override
        public void onAdClicked() {
            listener.onAdClicked();
        }

        @Override
        public void onAdDismissed() {
            listener.onAdClosed();
        }

        @Override
        public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {
            super.onAdShowFailed(pagErrorModel);
        }

        @Override
        public void onAdShowed() {
            super.onAdShowed();
        }
    };


    public GNSAdapterPangleBannerAd() {
    }

    @Override
    public void requestBannerAd(Context context, GNAdCustomEventBannerListener listener, String id, String unitId,
                                GNAdSize size, Bundle serverExt) {
        appId = id;
        placementId = unitId;
        this.listener = listener;
        Log.d(logTag, "size: " + size);

        // Every validation failure reports code 1 synchronously and returns before the SDK is
        // touched.
        if (appId == null || "".equals(appId)) {
            Log.e(logTag, "requestBannerAd : Mediation Parameter AppId is empty.");
            listener.onAdFailedToLoad(1);
            return;
        }
        if (placementId == null || "".equals(placementId)) {
            Log.e(logTag, "requestBannerAd : Mediation Parameter AppId is empty.");
            listener.onAdFailedToLoad(1);
            return;
        }
        // -1: full width, -2: auto height
        if (size.w < 0 && size.w != -1 ||
                size.h < 0 && size.h != -2) {
            Log.e(logTag, "requestBannerAd : Invalid GNAdSize:" + size.w + "x" + size.h);
            listener.onAdFailedToLoad(1);
            return;
        }

        if (!initialized) {
            // The init callback reads the listener field rather than the method argument, so it
            // reports to whichever listener the latest request stored.
            PAGSdk.init(context, new PAGConfig.Builder().appId(appId).debugLog(true).build(), new PAGSdk.PAGInitCallback() {
                @Override
                public void fail(int errCode, String errMsg) {
                    Log.d(logTag, "pangle init fail: " + errCode);
                    GNSAdapterPangleBannerAd.this.listener.onAdFailedToLoad(errCode);
                }

                @Override
                public void success() {
                    Log.d(logTag, "pangle init success: ");
                    initialized = true;
                    // The load starts only after init succeeds. On failure, the init error code
                    // goes to the listener and no load is attempted.
                    loadBanner(context, size.w, size.h);
                }
            });
        }else {
            loadBanner(context, size.w, size.h);
        }
    }

    private void loadBanner(Context context, int w, int h) {
        Log.d(logTag, "w: " + w + " - h: "+ h);
        // Sentinel values -1 and -2 are passed to PAGBannerSize unchanged.
        PAGBannerSize bannerSize = new PAGBannerSize(w, h);
        PAGBannerRequest request = new PAGBannerRequest(bannerSize);
        // placementId is read from the field when this runs, which after an init callback may be
        // the value from a later request.
        PAGBannerAd.loadAd(placementId, request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailedToLoad(code);
            }

            @Override
            public void onAdLoaded(PAGBannerAd pagBannerAd) {
                // The interaction listener is attached before the view is handed over, so clicks
                // on the shown banner are forwarded.
                pagBannerAd.setAdInteractionListener(interactionListener);
                listener.onAdLoaded(pagBannerAd.getBannerView());
            }
        });
    }

    /**
     * No banner object is stored, so there is nothing here to destroy, pause or resume.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
