package net.obsavan.android.fragment

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.ResourceIds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp

/**
 * The bottom ad fragment as an activity hosts it: the current user (read through the user
 * repository) decides whether a banner is loaded; the ad stand-ins have no fill.
 */
@RunWith(RobolectricTestRunner::class)
class AdFragmentTest {
    private val controller by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup() }
    private val activity get() = controller.get()

    @After
    fun tearDown() {
        // Firebase's session tracking goes first: under Robolectric it cannot reach its service when
        // the activity stops
        FirebaseApp.getApps(activity).forEach { it.delete() }
        controller.pause().stop().destroy()
    }

    @Before
    fun setUp() {
        UserRepositoryProvider.clearRepository()
        // the no-fill path logs to Crashlytics, so Firebase runs as in the app
        if (FirebaseApp.getApps(activity).isEmpty()) FirebaseApp.initializeApp(activity, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // an installed app is signed; the user repository's cookie store keys its encryption on it
        signTheApp(activity)
    }

    private fun signIn(user: UserModel) {
        ZaimDatabase.getInstance(activity).userDao().insert(listOf(user.toLocalEntity()))
        SettingRepositoryHolder.getRepository(activity).saveCurrentUserId(user.remoteId)
    }

    private fun showAdFragment(): LinearLayout {
        val host = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(host)
        activity.supportFragmentManager.beginTransaction().add(host.id, AdFragment()).commitNow()
        return host.findViewById<LinearLayout>(ResourceIds.ad_container)
    }

    @Test
    fun freeUserLoadsBannerThatEndsWithoutAd() {
        signIn(UserModel(remoteId = 7))
        val container = showAdFragment()

        assertEquals(View.VISIBLE, container.visibility)
        val adView = container.getChildAt(0) as AdView
        var failure: LoadAdError? = null
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) { failure = error }
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("banner-ad-unit", adView.adUnitId)
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, failure!!.code)
        assertEquals(0, adView.childCount)
    }

    @Test
    fun premiumUserGetsNoAdView() {
        signIn(UserModel(remoteId = 42, charge = "premium"))

        val container = showAdFragment()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, container.visibility)
        assertEquals(0, container.childCount)
    }
}
