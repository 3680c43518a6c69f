/*
 * Hosts a banner ad in a list row: the companion Factory builds the row's FrameLayout, and showAd
 * fills that layout with a banner.
 */
package app.viewholder

import ad.BannerAdView
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.res.R

class AdViewHolder(private val layout: FrameLayout) : RecyclerView.ViewHolder(layout) {
    companion object Factory {

        fun createLayout(context: Context): FrameLayout {
            return FrameLayout(context).also { frameLayout ->
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    val resources = context.resources
                    // One dimension sets both side margins, another sets the top margin, and the
                    // bottom margin is 0.
                    val horizontalMargin = resources.getDimensionPixelSize(R.dimen.ad_margin_horizontal)
                    it.setMargins(horizontalMargin, resources.getDimensionPixelSize(R.dimen.ad_margin_top), horizontalMargin, 0)
                }
            }
        }
    }

    fun showAd(adView: com.google.android.gms.ads.AdView) {
        // Clearing the layout first means a recycled row holds only the newest banner; each call
        // wraps the given AdView in a new BannerAdView.
        layout.removeAllViews()
        layout.addView(BannerAdView(layout.context).also {
            it.setAdView(adView)
        })
    }
}
