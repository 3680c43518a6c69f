/*
 * Builds AdMob banner views and runs Amazon bid requests whose outcome is turned into an AdMob ad
 * request. A caller starts a bid with loadAmazonAd or loadSmartBannerAd and passes an
 * AdLoadCallback. Whether the bid succeeds or fails, the callback hands its subclass an AdRequest
 * to load, with the Amazon bid attached only on success. Banner sizes are either a fixed medium
 * rectangle or an adaptive width worked out from the screen or a layout's width.
 */
package ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.LinearLayout

import com.amazon.admob_adapter.APSAdMobCustomEvent
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.m0_2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import app.res.ResourceIds2

object AdLoader2 {

    @JvmStatic
    fun createBannerView(activity: Activity, layout: LinearLayout): AdView {
        val adView = AdView(activity.applicationContext)
        // layout.width is in pixels and is 0 before the layout has been measured, in which case
        // getAdSize uses the full screen width.
        adView.adSize = getAdSize(activity, layout.width)
        adView.adUnitId = activity.getString(ResourceIds2.bannerAdUnitId)
        adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        return adView
    }

    @JvmStatic
    fun createDefaultBanner(context: Context): AdView {
        return createBanner(context, context.getString(ResourceIds2.rectangleAdUnitId))
    }

    @JvmStatic
    fun createBanner(context: Context, unitId: String): AdView {
        val adView = AdView(context.applicationContext)
        adView.adSize = AdSize.MEDIUM_RECTANGLE
        adView.adUnitId = unitId
        adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Asks for a new layout pass once the ad arrives, so the view is measured again
                // with its loaded content.
                adView.requestLayout()
            }
        }
        return adView
    }

    @JvmStatic
    fun getAdaptiveSize(activity: Activity): AdSize {
        return getAdSize(activity, 0)
    }

    private fun getAdSize(activity: Activity, safeAreaWidth: Int): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        // A width of 0 means the full screen width in pixels.
        val adWidth = if (safeAreaWidth == 0) outMetrics.widthPixels else safeAreaWidth

        return if (density != 0f) {
            // For example, 1080 px at density 2.75 gives 392 dp, truncated from 392.7; a zero
            // density or a width under 1 dp falls back to the fixed AdSize.BANNER.
            val adDpWidth = (adWidth / density).toInt()
            if (adDpWidth > 0) {
                AdSize
                        .getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adDpWidth)
            } else AdSize.BANNER
        } else AdSize.BANNER
    }

    @JvmStatic
    fun createFallbackSize(context: Context): DTBAdSize {
        return DTBAdSize(320, 50, context.getString(ResourceIds2.amazonBannerSlotId))
    }

    @JvmStatic
    fun loadAmazonAd(width: Int, height: Int, slotId: String, callback: AdLoadCallback) {
        DTBAdRequest(DTBAdNetworkInfo(DTBAdNetwork.ADMOB)).apply {
            setSizes(DTBAdSize(width, height, slotId))
            loadAd(callback)
        }
    }

    @JvmStatic
    fun loadSmartBannerAd(callback: AdLoadCallback, context: Context) {
        DTBAdRequest(DTBAdNetworkInfo(DTBAdNetwork.ADMOB)).apply {
            try {
                // Asks for a named slot group instead of explicit sizes; the catch below switches
                // the same request to a fixed size.
                setSlotGroup("ads_smart_banners_group")
                loadSmartBanner(callback)
            } catch (e: m0_2) {
                // Smart banner could not be requested: fall back to a fixed 320x50 slot
                setSizes(createFallbackSize(context))
                loadAd(callback)
            }
        }
    }

    /**
     * adaptive is passed to the bid response when building the extras for a successful request.
     */
    abstract class AdLoadCallback(private val adaptive: Boolean) : DTBAdCallback {
        protected abstract fun onAdRequest(request: AdRequest)

        override fun onFailure(adError: AdError) {
            // A failed bid still produces a plain request, so the banner can load without Amazon
            // extras; the error code and message go to the Crashlytics log.
            onAdRequest(AdRequest.Builder().build())
            Firebase.crashlytics
                    .log(String.format("ErrorCode: %s, Message: %s",
                            adError.code.toString(), adError.message))
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            // The bid result is attached as network extras keyed to APSAdMobCustomEvent.
            onAdRequest(
                    AdRequest.Builder()
                            .addNetworkExtrasBundle(APSAdMobCustomEvent::class.java,
                                    dtbAdResponse.n(adaptive)).build())
        }
    }

}
