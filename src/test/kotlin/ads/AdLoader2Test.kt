package ads

import android.os.Looper
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The bottom banner's load path as AdFragment joins it: an adaptive banner view for the container,
 * an Amazon smart-banner bid (no bid from the stand-in), then the plain AdMob request, which has
 * no fill: the view stays empty.
 */
@RunWith(RobolectricTestRunner::class)
class AdLoader2Test {
    @Test
    fun bannerWithoutBidLoadsPlainRequestAndEndsWithNoAd() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // the failure path logs to Crashlytics, so Firebase runs as in the app
        if (FirebaseApp.getApps(activity).isEmpty()) FirebaseApp.initializeApp(activity, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        val container = LinearLayout(activity).also { activity.setContentView(it) }

        val adView = AdLoader2.createBannerView(activity, container)
        var failure: LoadAdError? = null
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) { failure = error }
        }
        container.addView(adView)
        AdLoader2.loadSmartBannerAd(object : AdLoader2.AdLoadCallback(true) {
            override fun onAdRequest(request: AdRequest) = adView.loadAd(request)
        }, activity)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("banner-ad-unit", adView.adUnitId)
        // container not laid out yet (width 0): the banner spans the display width in dp
        val metrics = activity.resources.displayMetrics
        assertEquals((metrics.widthPixels / metrics.density).toInt(), adView.adSize!!.width)
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, failure!!.code)
        assertEquals(0, adView.childCount)
    }
}
