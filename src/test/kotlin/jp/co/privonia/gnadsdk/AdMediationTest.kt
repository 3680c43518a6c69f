package jp.co.privonia.gnadsdk

import adserver.AdServerStandIn
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Display
import androidx.activity.ComponentActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import jp.co.privonia.gnadgooglemediationadapter.GNGoogleMediationAdapter
import jp.co.privonia.gnadgooglerewardmediationadapter.GNAdGoogleRewardMediationAdapter
import jp.co.privonia.gnadsdk.common.GNAdLogger
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Under Robolectric an activity's context has no display of its own; the SDK reads the screen size from it. */
class ScreenActivity : ComponentActivity() {
    /**
     * windowManager.defaultDisplay is deprecated, hence the suppression; the override hands the
     * SDK the window manager's display instead of the activity context's own.
     */
    @Suppress("DEPRECATION")
    override fun getDisplay(): Display = windowManager.defaultDisplay
}

/**
 * The ad SDK as Google mediation drives it: the zone comes from the ad server stand-in, the
 * networks (stand-ins) have no fill, and the SDK falls back through the sources in zone order.
 */
@RunWith(RobolectricTestRunner::class)
class AdMediationTest {
    private lateinit var server: AdServerStandIn
    /**
     * Built on first use, which is the first ad configuration a test creates, and so always after
     * setUp has pointed the SDK at the server.
     */
    private val activity by lazy { Robolectric.buildActivity(ScreenActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        // Every address the SDK uses comes from server.url below, so the test needs no fixed port.
        server = AdServerStandIn.start(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(AdServerStandIn.trustingSocketFactory())
        GNSEnv.getInstance().setTestMode(true)
            .setTestSdkBaseUrl(server.url(AdServerStandIn.ZONE_PATH))
            .setConnectionType(GNSEnv.CONNECTION_TYPE_IMT)
        // At DEBUG the SDK writes the "preload start" and " failed: " lines that the tests read
        // back from ShadowLog.
        GNAdLogger.getInstance().setPriority(Log.DEBUG)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds one adsources entry whose ids derive from asid; source("11", "Pangle") yields
     * external_link_id "app-11" and external_link_media_id "placement-11".
     */
    private fun source(asid: String, network: String) =
        """{"asid":"$asid","adnetwork_name":"$network","options":{"external_link_id":"app-$asid","external_link_media_id":"placement-$asid"}}"""

    /**
     * The SDK answers on other threads and posts to the main looper, so each round idles the
     * looper, returns the first non-null result and sleeps 20 ms before the next round. After 20 s
     * the check throws and the test fails.
     */
    private fun <T> await(result: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            check(System.currentTimeMillis() < end) { "no answer from the ad SDK" }
            Thread.sleep(20)
        }
    }

    /**
     * The zone id travels to the SDK as the "parameter" server parameter, the same way the banner
     * and reward tests pass theirs.
     */
    private fun loadInterstitial(zoneId: String): AdError {
        var failure: AdError? = null
        val config = MediationInterstitialAdConfiguration(activity, Bundle().apply { putString("parameter", zoneId) })
        GNGoogleMediationAdapter().loadInterstitialAd(config, object : MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> {
            // error() throws, so any fill at all breaks the test instead of passing silently.
            override fun onSuccess(ad: MediationInterstitialAd): MediationInterstitialAdCallback = error("no network serves an ad")
            override fun onFailure(error: AdError) { failure = error }
            // The string form of the failure is wrapped with code -1, so callers always get an
            // AdError; an assertion on a real SDK code then fails visibly.
            override fun onFailure(error: String) { failure = AdError(-1, error, "") }
        })
        return await { failure }
    }

    @Test
    fun interstitialTriesTheSourcesInZoneOrderAndFailsWithTheLastNoFill() {
        // Three sources in a fixed order; the test expects the SDK to try them in exactly this
        // order.
        server.putZone("5001", """{"zone_type":"FullscreenInterstitial","adsources":[
            ${source("11", "Pangle")},${source("12", "Vungle")},${source("13", "UnityAds")}]}""")

        val error = loadInterstitial("5001")

        // data connection: one source after the other, each ends in no fill
        val started = ShadowLog.getLogs().map { it.msg }.filter { it.contains("preload start") }
            .map { it.substringAfterLast(' ') }
        assertEquals(listOf("Pangle", "Vungle", "UnityAds"), started)
        // the failure handed to Google is the last source's (Unity Ads: 81001)
        assertEquals(81001, error.code)
        // single() also proves the SDK asked the server for the zone exactly once during the whole
        // fallback.
        assertTrue(server.requests.single().contains("zoneid=5001"))
    }

    @Test
    fun bannerFallsBackThroughItsMediatedNetworksThenReportsNoAd() {
        // The mediation class and its label are JSON, URL-encoded between two marker strings
        // inside a div, and then the whole tag is URL-encoded again, so the js_tag is encoded
        // twice over.
        fun tag(adapter: String, label: String) = URLEncoder.encode("<div>privonia_sdk_tagtype_mediation" +
            URLEncoder.encode("""{"class":"jp.co.privonia.gnsbanneradapter.$adapter","label":"$label","parameter":"p-$label"}""", "UTF-8") +
            "privonia_sdk_tagtype_mediation</div>", "UTF-8")
        // Two banner ads are listed in order, Pangle first and then the Google AdX adapter, each
        // with cycle 0 and blank detection off.
        server.putZone("7001", """{"ads":[
            {"js_tag":"${tag("GNSAdapterPangleBannerAd", "app")}","cycle":0,"browser_type":0,"detectblank":false},
            {"js_tag":"${tag("GNSAdapterGoogleAdxBannerAd", "unit")}","cycle":0,"browser_type":0,"detectblank":false}]}""")
        // The test fills this from the callback and then polls it with await, in the same way as
        // loadInterstitial.
        var failure: AdError? = null
        val config = MediationBannerAdConfiguration(activity, Bundle().apply { putString("parameter", "7001") }, AdSize.BANNER)
        GNGoogleMediationAdapter().loadBannerAd(config, object : MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> {
            override fun onSuccess(ad: MediationBannerAd): MediationBannerAdCallback = error("no network serves an ad")
            override fun onFailure(error: AdError) { failure = error }
            override fun onFailure(error: String) { failure = AdError(-1, error, "") }
        })

        // 100 is the code the SDK reports to Google once every mediated banner network has failed.
        assertEquals(100, await { failure }.code)
        // For a line shaped "….GNSAdapterPangleBannerAd failed: …", the text after the last dot,
        // cut at the first space, gives "GNSAdapterPangleBannerAd".
        val tried = ShadowLog.getLogs().map { it.msg }.filter { it.contains(" failed: ") }
            .map { it.substringAfterLast('.').substringBefore(' ') }
        assertEquals(listOf("GNSAdapterPangleBannerAd", "GNSAdapterGoogleAdxBannerAd"), tried)
    }

    @Test
    fun zoneWithoutSourcesFails() {
        // A zone with an empty adsources list gives the SDK nothing to try, and the load ends with
        // code 1201.
        server.putZone("5002", """{"zone_type":"FullscreenInterstitial","adsources":[]}""")

        assertEquals(1201, loadInterstitial("5002").code)
    }

    @Test
    fun rewardSkipsANetworkWithoutAdapterAndReportsNoInventory() {
        // no reward adapter of Vungle is in the build: the SDK skips it and asks Google Ad Manager
        server.putZone("6001", """{"zone_type":"RewardVideo","adsources":[
            ${source("21", "Vungle")},${source("22", "GoogleAdx")}]}""")
        // The reward callbacks are reduced to a message string here, because this test checks text
        // and not a code.
        var failure: String? = null
        val config = MediationRewardedAdConfiguration(activity, Bundle().apply { putString("parameter", "6001") })
        GNAdGoogleRewardMediationAdapter().loadRewardedAd(config, object : MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> {
            override fun onSuccess(ad: MediationRewardedAd): MediationRewardedAdCallback = error("no network serves an ad")
            override fun onFailure(error: AdError) { failure = error.message }
            override fun onFailure(error: String) { failure = error }
        })

        // The failure message is the only evidence of the "no inventory" outcome; no code is
        // checked.
        assertTrue(await { failure }.contains("lack of ad inventory"))
        val started = ShadowLog.getLogs().map { it.msg }.filter { it.contains("preload start") }
        // Exactly one preload started, so the Vungle source was skipped without any preload being
        // attempted.
        assertEquals(1, started.size)
        assertTrue(started.single().endsWith("GoogleAdx"))
    }
}
