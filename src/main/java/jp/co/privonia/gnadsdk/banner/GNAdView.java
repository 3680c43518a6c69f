/*
 * A banner view that loops over ads: startAdLoop either loads the zone's banners through
 * GNAdLoader or reuses banners already in the pager, and each round then tries every banner once,
 * in pager order, until one shows. A banner with a mediation class name goes through a network
 * adapter whose failure moves on to the next banner; any other banner's HTML tag is rendered in a
 * WebView. Showing a banner calls requestImp and reports onReceiveAd. While looping, a banner with
 * a positive cycle also schedules a reload on the main thread. Running out of banners reports
 * onFaildToReceiveAd.
 */
package jp.co.privonia.gnadsdk.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNUtil;
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv;
import jp.co.privonia.gnadsdk.internal.mediation.GNSPrefUtil;
import jp.co.privonia.gnadsdk.mediation.GNAdCustomEventBanner;
import jp.co.privonia.gnadsdk.mediation.GNAdCustomEventBannerListener;

/**
 * The SDK's banner view. startAdLoop loads the zone's banners (GNAdLoader) unless banners were
 * handed in (GNAdViewRequest), shows them one after the other (an HTML tag in a WebView, or a
 * mediated network's view through its GNAdCustomEventBanner adapter; a network without fill hands
 * on to the next banner) and, when a banner has a cycle, reloads after that time (GNBanner keeps it in ms). The
 * listener hears onReceiveAd for a shown banner and onFaildToReceiveAd when none could be shown.
 */
public class GNAdView extends FrameLayout {
    private static final String TAG = "GNAdView";

    /**
     * Package-visible so banners handed in can fill it before startAdLoop; a round started without
     * a new load continues from the last banner tried, since only setBanners resets the index.
     */
    final GNAdPager pager = new GNAdPager();
    GNAdViewRequest adRequest;

    private final GNAdLogger log = GNAdLogger.getInstance();
    /**
     * Bound to the main looper, so the delayed reload runs on the UI thread like the rest of the
     * view's work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GNTouchType touchType;
    private GNAdSize adSize;
    private int customWidth;
    private int customHeight;
    private String appId;
    private GNAdEventListener listener;
    private GNAdLoader loader;
    private GNAdCustomEventBanner mediationAdapter;
    private WebView webView;
    /**
     * True between startAdLoop and stopAdLoop; reload and showNext check it so a callback arriving
     * after a stop goes no further.
     */
    private boolean looping;
    /** Banners still to try in this round before the view reports no ad. */
    private int triesLeft;

    /**
     * Posted with the shown banner's cycle as its delay; the looping check makes it do nothing
     * once the loop is stopped.
     */
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                load();
            }
        }
    };

    public GNAdView(Context context, GNAdSize adSize) {
        this(context, adSize, GNTouchType.TAP);
    }

    public GNAdView(Context context, GNAdSize adSize, GNTouchType touchType) {
        super(context);
        this.adSize = adSize;
        this.touchType = touchType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setListener(GNAdEventListener listener) {
        this.listener = listener;
    }

    public void setLogPriority(int priority) {
        log.setPriority(priority);
    }

    /** Sets the size (dp) a GNAdSizeCustom view is shown at. */
    public void showBannerWithSize(int width, int height) {
        customWidth = width;
        customHeight = height;
    }

    int getAdWidth() {
        // Identity comparison with the custom marker; custom sizes stay 0x0 until
        // showBannerWithSize sets them.
        return adSize == GNAdSize.GNAdSizeCustom ? customWidth : adSize.w;
    }

    int getAdHeight() {
        return adSize == GNAdSize.GNAdSizeCustom ? customHeight : adSize.h;
    }

    public void startAdLoop() {
        // A second start while already looping returns at once instead of starting another load or
        // round.
        if (looping) {
            return;
        }
        looping = true;
        // Banners already in the pager are shown without a network load; an empty pager triggers
        // one.
        if (pager.isEmpty()) {
            load();
        } else {
            showRound();
        }
    }

    public void stopAdLoop() {
        looping = false;
        // Only drops a pending reload; the shown banner stays in place until clearAdView.
        handler.removeCallbacks(reload);
    }

    /** Removes the shown banner and releases its WebView or network adapter. */
    public void clearAdView() {
        removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (mediationAdapter != null) {
            mediationAdapter.onDestroy();
            mediationAdapter = null;
        }
    }

    private void load() {
        // The loader is built once per view, taking test mode, test base URL and user agent from
        // the environment; later loads only set the app id and request URL again.
        if (loader == null) {
            loader = new GNAdLoader(log, getContext());
            GNSEnv env = GNSEnv.getInstance();
            loader.setTestMode(env.getTestMode());
            loader.setTestSdkBaseUrl(env.getTestSdkBaseUrl());
            loader.setUaStr(GNSPrefUtil.getUserAgent(getContext()));
        }
        // An app id the loader rejects ends this load as a failure, reported to the listener
        // before any loadAd call.
        try {
            loader.setAppId(appId);
        } catch (IllegalArgumentException e) {
            log.w(TAG, e.getMessage());
            failed();
            return;
        }
        loader.setAdTagRequestURL();
        loader.loadAd(new GNAdLoadEventListener() {
            @Override
            public void loadFinished(ArrayList<GNBanner> banners) {
                // setBanners replaces the list and resets the index, so the fresh round starts at
                // the first loaded banner.
                pager.setBanners(banners);
                showRound();
            }

            @Override
            public void loadFailed() {
                failed();
            }
        });
    }

    private void showRound() {
        // Each banner gets one try per round: with three banners triesLeft starts at 3, each
        // failed banner calls showNext again, and the fourth call sees 0 and reports failure
        // instead of cycling through the banners again.
        triesLeft = pager.size();
        showNext();
    }

    private void showNext() {
        if (!looping) {
            return;
        }
        if (triesLeft <= 0) {
            failed();
            return;
        }
        triesLeft--;
        GNBanner banner = pager.next();
        // null comes only from an empty pager, for example a load that returned no banners.
        if (banner == null) {
            failed();
        } else if (banner.getMediationClassName() != null && banner.getMediationClassName().length() > 0) {
            showMediation(banner);
        } else {
            showTag(banner);
        }
    }

    private void failed() {
        log.i(TAG, "no banner for zone " + appId);
        if (listener != null) {
            listener.onFaildToReceiveAd(this);
        }
    }

    private void shown(GNBanner banner, View view) {
        // Replaces the previous banner's view, filling the whole ad area.
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        banner.requestImp();
        if (listener != null) {
            listener.onReceiveAd(this);
        }
        // The cycle is in ms, as postDelayed expects; removing first keeps a single pending
        // reload, and a cycle of 0 or less schedules no reload at all.
        if (looping && banner.cycle > 0) {
            handler.removeCallbacks(reload);
            handler.postDelayed(reload, banner.cycle);
        }
    }

    private void showMediation(final GNBanner banner) {
        // A result that is not a GNAdCustomEventBanner, null included, is skipped like a network
        // without fill.
        Object adapter = GNUtil.createClassWithName(banner.getMediationClassName());
        if (!(adapter instanceof GNAdCustomEventBanner)) {
            log.w(TAG, "no banner adapter " + banner.getMediationClassName());
            showNext();
            return;
        }
        if (mediationAdapter != null) {
            mediationAdapter.onDestroy();
        }
        mediationAdapter = (GNAdCustomEventBanner) adapter;
        // A banner with a non-empty external link id sends that id and its media id to the adapter
        // in place of the mediation label and parameter.
        boolean linked = banner.externalLinkId != null && banner.externalLinkId.length() > 0;
        mediationAdapter.requestBannerAd(getContext(), new GNAdCustomEventBannerListener() {
            @Override
            public void onAdLoaded(View adView) {
                shown(banner, adView);
            }

            @Override
            public void onAdFailedToLoad(int reason) {
                log.i(TAG, banner.getMediationClassName() + " failed: " + reason);
                showNext();
            }

            @Override
            public void onAdLeftApplication() {
                if (listener != null) {
                    listener.onStartExternalBrowser(GNAdView.this);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onStartInternalBrowser(GNAdView.this);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onTerminateInternalBrowser(GNAdView.this);
                }
            }
        }, linked ? banner.externalLinkId : banner.getMediationLabel(),
                linked ? banner.externalLinkMediaId : banner.getMediationParameter(),
                GNAdSize.fromValue(getAdWidth(), getAdHeight()), null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showTag(final GNBanner banner) {
        // Each tag gets a fresh WebView; the previous one is destroyed first.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                openClick(banner, request.getUrl().toString());
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, banner.tag, "text/html", "UTF-8", null);
        // The banner counts as shown as soon as the HTML is handed to the WebView, without waiting
        // for the page to finish loading.
        shown(banner, webView);
    }

    private void openClick(GNBanner banner, String url) {
        // For an internal-browser banner the listener may take the URL itself by returning true,
        // which ends here; otherwise both browser types end up opening the URL with an ACTION_VIEW
        // intent.
        if (banner.browserType == GNBrowserType.INTERNAL_BROWSER) {
            if (listener != null && listener.onShouldStartInternalBrowserWithClick(url)) {
                return;
            }
            if (listener != null) {
                listener.onStartInternalBrowser(this);
            }
        } else if (listener != null) {
            listener.onStartExternalBrowser(this);
        }
        // NEW_TASK lets the activity start from a context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // An exact size from the parent wins; otherwise the ad's dp size is scaled by density and
        // truncated, so a 320x50 banner at density 1.5 measures 480x75 px.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (getAdWidth() * density);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (getAdHeight() * density);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps a pending reload from loading into a detached view.
        stopAdLoop();
        super.onDetachedFromWindow();
    }
}
