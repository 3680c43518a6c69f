/*
 * Reloads the view by bidding for an Amazon slot of the view's own size, or a medium rectangle
 * when the size is unset, and then loading the resulting request.
 */
package ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import app.res.ResourceIds2

fun AdView.reloadAd() = (adSize ?: AdSize.MEDIUM_RECTANGLE).let {
    AdLoader2.loadAmazonAd(it.width, it.height,
            context.getString(ResourceIds2.amazonRectangleSlotId),
            object : AdLoader2.AdLoadCallback(false) {
                override fun onAdRequest(request: AdRequest) = loadAd(request)
            }
    )
}
