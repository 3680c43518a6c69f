/*
 * Loads a native ad and fills one of three view binding layouts with it, then places the result in
 * a given container. loadAd2 is the entry point: it picks an ad unit by binding type and starts an
 * asynchronous load. On success it calls showAd, which dispatches to the populate method matching
 * the binding and then swaps the binding's root into the container. The history item binding is
 * attached to the container before the load starts, so showAd leaves the container alone for it. A
 * failed load is only logged to Crashlytics.
 */
package alert

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.binding.HistoryItemBinding2
import app.binding.NativeAdBinding2
import app.binding.NativeAdBinding3
import app.res.AppResourceIds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.crashlytics.FirebaseCrashlytics

object NativeAdBinder {

    @JvmStatic
    fun loadAd2(hide: Boolean, container: FrameLayout, binding: ViewBinding) {
        // When hide is true the container is collapsed and no ad request is made at all.
        if (hide) {
            container.setVisibility(View.GONE)
            return
        }

        // Basic and history item bindings use the default ad unit; any other binding, such as the
        // media layout, uses the media unit.
        val adUnitId = if (binding is HistoryItemBinding2 || binding is NativeAdBinding2) {
            binding.getRoot().getContext().getString(AppResourceIds.ResourceIds2.admob_native_ad_default_unit_id)
        } else {
            binding.getRoot().getContext().getString(AppResourceIds.ResourceIds2.admob_native_ad_media_unit_id)
        }

        // The history item row is made visible and put into the container right away, before any
        // ad arrives, so a failed load leaves this row in place with whatever its views already
        // show.
        if (binding is HistoryItemBinding2) {
            val musicCreateBinding = binding
            val itemLayout = musicCreateBinding.itemLayout
            itemLayout.setVisibility(View.VISIBLE)
            container.removeAllViews()
            container.addView(musicCreateBinding.getRoot())
        }

        val adLoader = AdLoader.Builder(binding.getRoot().getContext(), adUnitId)
            .forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
                override fun onNativeAdLoaded(nativeAd: NativeAd) {
                    showAd(binding, container, nativeAd)
                }
            })
            .withAdListener(object : AdListener() {
                // On failure nothing in the container is changed; only the error code and message
                // are written to the Crashlytics log.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    val message = String.format(
                        "ErrorCode: %s, Message: %s",
                        error.getCode().toString(), error.getMessage()
                    )
                    FirebaseCrashlytics.getInstance().log(message)
                }
            })
            .build()

        val adRequest = AdRequest.Builder().build()
        adLoader.loadAd(adRequest)
    }

    private fun showAd(binding: ViewBinding, layout: FrameLayout, nativeAd: NativeAd) {
        // A binding of none of the three types is not populated, but its root is still placed in
        // the container below.
        if (binding is NativeAdBinding3) {
            populateMediaBinding(nativeAd, binding)
        } else if (binding is HistoryItemBinding2) {
            populateItemBinding(nativeAd, binding)
        } else if (binding is NativeAdBinding2) {
            populateBasicBinding(nativeAd, binding)
        }

        // The item layout was already added to the container before loading
        if (binding is HistoryItemBinding2) {
            return
        }
        // Any previous content of the container, such as an earlier ad, is removed so only this
        // binding's root remains.
        layout.removeAllViews()
        layout.addView(binding.getRoot())
    }

    private fun populateBasicBinding(
        nativeAd: NativeAd,
        nativeAdBinding: NativeAdBinding2
    ) {
        val adView = nativeAdBinding.getRoot()
        // Blocking descendant focus lets the ad view itself take focus instead of its child views.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
        // Each asset slot is assigned a view from the binding first, because the code below reads
        // the views back through the ad view's getters and casts them to TextView or ImageView.
        adView.setHeadlineView(nativeAdBinding.ratingText)
        adView.setIconView(nativeAdBinding.iconView)
        adView.setAdvertiserView(nativeAdBinding.headlineText)
        adView.setBodyView(nativeAdBinding.advertiserText)
        val headlineView = adView.getHeadlineView() as TextView
        headlineView.setText(nativeAd.getHeadline())
        // A missing body hides its view with INVISIBLE, which keeps its space in the layout, while
        // a missing icon below uses GONE so the icon takes no space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView()!!.setVisibility(View.INVISIBLE)
        } else {
            val bodyView = adView.getBodyView() as TextView
            bodyView.text = nativeAd.getBody()
            adView.getBodyView()!!.setVisibility(View.VISIBLE)
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView()!!.setVisibility(View.INVISIBLE)
        } else {
            val bodyView = adView.getBodyView() as TextView
            bodyView.text = nativeAd.getBody()
            adView.getBodyView()!!.setVisibility(View.VISIBLE)
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView()!!.setVisibility(View.GONE)
        } else {
            val iconView = adView.getIconView() as ImageView
            iconView.setImageDrawable(nativeAd.getIcon()!!.getDrawable())
            adView.getIconView()!!.setVisibility(View.VISIBLE)
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView()!!.setVisibility(View.INVISIBLE)
        } else {
            val advertiserView = adView.getAdvertiserView() as TextView
            advertiserView.text = nativeAd.getAdvertiser()
            adView.getAdvertiserView()!!.setVisibility(View.VISIBLE)
        }
        // The ad is handed to the ad view only after every asset view has been assigned and
        // filled.
        adView.setNativeAd(nativeAd)
    }

    private fun populateItemBinding(
        nativeAd: NativeAd,
        itemBinding: HistoryItemBinding2
    ) {
        // Here the ad view is a child inside the list item binding rather than its root, since the
        // root is what loadAd2 put in the container.
        val adView = itemBinding.nativeAdView
        adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        adView.iconView = itemBinding.iconImage
        adView.headlineView = itemBinding.categoryText
        adView.bodyView = itemBinding.amountText
        adView.advertiserView = itemBinding.titleText

        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            val iconView = adView.iconView as ImageView
            iconView.setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView!!.visibility = View.VISIBLE
        }
        val headlineView = adView.headlineView as TextView
        headlineView.setText(nativeAd.headline)

        if (nativeAd.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            val bodyView = adView.bodyView as TextView
            bodyView.text = nativeAd.body
            adView.bodyView!!.visibility = View.VISIBLE
        }
        // The advertiser view shows the store name when there is one
        if (nativeAd.store == null) {
            // With no store, the advertiser name is shown if present, otherwise the view is made
            // invisible; for example store null and advertiser "A" shows "A", while store "S"
            // shows "S" whatever the advertiser is.
            if (nativeAd.advertiser == null) {
                adView.advertiserView!!.visibility = View.INVISIBLE
            } else {
                val advertiserView = adView.advertiserView as TextView
                advertiserView.text = nativeAd.advertiser
                adView.advertiserView!!.visibility = View.VISIBLE
            }
        } else {
            val advertiserView = adView.advertiserView as TextView
            advertiserView.text = nativeAd.store
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        adView.setNativeAd(nativeAd)

        val itemLayout = itemBinding.itemLayout
        // The item layout is set visible again after binding, matching what loadAd2 did before the
        // load.
        itemLayout.visibility = View.VISIBLE
    }

    /**
     * Unlike the other populate methods this one is not private, so it can be called with an
     * already loaded ad outside loadAd2.
     */
    fun populateMediaBinding(
        nativeAd: NativeAd,
        nativeAdBinding: NativeAdBinding3
    ) {
        val adView = nativeAdBinding.getRoot()
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
        adView.setMediaView(nativeAdBinding.mediaView)
        adView.setHeadlineView(nativeAdBinding.advertiserText)
        adView.setBodyView(nativeAdBinding.callToActionText)
        adView.setStoreView(nativeAdBinding.storeText)
        adView.setAdvertiserView(nativeAdBinding.headlineText)
        val headlineView = adView.getHeadlineView() as TextView
        headlineView.text = nativeAd.getHeadline()
        val mediaContent = nativeAd.getMediaContent()
        // Media content is only set when the ad supplies it; otherwise the media view keeps
        // whatever it showed before.
        if (mediaContent != null) {
            adView.getMediaView()!!.setMediaContent(mediaContent)
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView()!!.setVisibility(View.INVISIBLE)
        } else {
            val bodyView = adView.getBodyView() as TextView
            bodyView.text = nativeAd.getBody()
            adView.getBodyView()!!.setVisibility(View.VISIBLE)
        }
        // Store and advertiser are each hidden with INVISIBLE when absent, so the layout keeps its
        // shape whichever of them the ad provides.
        if (nativeAd.getStore() == null) {
            adView.getStoreView()!!.setVisibility(View.INVISIBLE)
        } else {
            val storeView = adView.getStoreView() as TextView
            storeView.text = nativeAd.getStore()
            adView.getStoreView()!!.setVisibility(View.VISIBLE)
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView()!!.setVisibility(View.INVISIBLE)
        } else {
            val advertiserView = adView.getAdvertiserView() as TextView
            advertiserView.text = nativeAd.getAdvertiser()
            adView.getAdvertiserView()!!.setVisibility(View.VISIBLE)
        }
        adView.setNativeAd(nativeAd)
    }
}
