/*
 * Keeps a short-lived stock of preloaded medium-rectangle banners for one ad unit. preload runs a
 * 300x250 Amazon bid. When the bid resolves, it creates a banner, starts its load and stores it at
 * once, without waiting for the load to finish. pop hands out the oldest unexpired banner, or
 * null.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import net.obsavan.android.ad.AdCacheManager

import app.res.ResourceIds2

class CachedAdManager(private val adUnitId: String) : AdCacheManager {
    /**
     * Holds up to 3 banners, each kept for 3,000,000 ms, which is 50 minutes.
     */
    private val cache = TimedCache(3, 3_000_000)

    override fun pop(): AdView? {
        return cache.take() as AdView?
    }

    override fun preload(context: Context) {
        val appContext = context.applicationContext
        // A single live banner is enough to skip a new bid.
        if (cache.hasItems()) return

        AdLoader2.loadAmazonAd(
                300, 250, appContext.getString(ResourceIds2.amazonRectangleSlotId),
                object : AdLoader2.AdLoadCallback(false) {
                    override fun onAdRequest(request: AdRequest) {
                        val adView: BaseAdView = AdLoader2.createBanner(appContext, adUnitId)
                        adView.loadAd(request)
                        cache.put(adView)
                    }
                }
        )
    }
}
