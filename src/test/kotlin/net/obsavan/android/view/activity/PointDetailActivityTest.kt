package net.obsavan.android.view.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.PointAccountProvider
import app.repository.provider.PointBalanceProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.balance.BalanceScreenFragment
import net.obsavan.android.ui.balance.BalanceScreenViewModel
import net.obsavan.android.ui.point.transition.PointTransitionActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * A point account tapped on the balance tab opens its detail (PointDetailActivity.newIntent):
 * under the point's name, the breakdown page shows the points the server holds for it; the
 * points' total opens the point transition.
 */
@RunWith(RobolectricTestRunner::class)
class PointDetailActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Only built here, not created: the test themes the activity before setup(), and tearDown
     * always pauses, stops and destroys this controller.
     */
    private val tab = Robolectric.buildActivity(FragmentActivity::class.java)

    @Before
    fun setUp() {
        signTheApp(app)
        // Creating the default Firebase app a second time throws, so it is only initialised when
        // none exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        unstickComposeMainDispatcher()
        AccountRepositoryFactory.clear()
        MoneyRepositoryProvider.reset()
        // The repositories keep the API client of the server they first met: this test's server.
        PointBalanceProvider.clear()
        PointAccountProvider.clear()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        tab.pause().stop().destroy()
        // Alternates 50 rounds of running the main looper 20 ms ahead with 20 ms of real sleep, so
        // work posted from background threads after destroy still runs before the Firebase apps
        // are deleted.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    private fun idle() {
        // Pushes pending Compose snapshot changes to their observers first, so the looper pass
        // that follows also runs the recomposition they schedule.
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    @Test
    fun aPointTappedOnTheBalanceTabShowsItsPoints() {
        // A point card the server keeps for the user, synced as the app does.
        val form = FormBody.Builder().add("name", "Shop points").add("amount", "12345").add("point_service_id", "3")
            .add("online_account_id", "5").add("premium_flag", "0").add("last_date", "2026-12-01").build()
        // Creates the point balance on the server the way the app posts it; closing the response
        // frees the connection.
        OkHttpClient().newCall(Request.Builder().url(backend.server.baseUrl() + "/home/point/balance").post(form).build()).execute().close()
        PointBalanceProvider.get(app, 1).syncRemoteToLocal()

        // The theme must be set before setup() inflates any views.
        val activity = tab.get().apply { setTheme(R.style.AppTheme) }
        tab.setup()
        val fragment = BalanceScreenFragment.newInstance()
        // commitNow adds the fragment synchronously, so its view exists before the view model is
        // looked up and polled.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val viewModel = ViewModelProvider(fragment)[BalanceScreenViewModel::class.java]
        // Up to 150 rounds of idle plus 20 ms sleep; if the list stays empty, single() below
        // fails, and it also fails if more than one account arrived.
        for (i in 0 until 150) {
            idle()
            if (viewModel.uiState.value.balance?.pointAccounts?.isNotEmpty() == true) break
            Thread.sleep(20)
        }
        val point = viewModel.uiState.value.balance!!.pointAccounts.single()
        // nextStartedActivity hands out each started intent once. Each call therefore sees only
        // what its own tap started. The return inside repeat leaves opened itself, with up to 100
        // polls before failing.
        fun opened(tap: () -> Unit): Intent {
            tap()
            repeat(100) {
                idle()
                shadowOf(activity).nextStartedActivity?.let { return it }
                Thread.sleep(20)
            }
            throw AssertionError("nothing opened")
        }
        assertEquals(PointTransitionActivity::class.java.name, opened { viewModel.onTotalPointClick() }.component?.className)
        val intent = opened { viewModel.onPointClick(point) }
        assertEquals(PointDetailActivity::class.java.name, intent.component?.className)

        val detail = Robolectric.buildActivity(PointDetailActivity::class.java, intent).setup()
        // Null-safe so the lambda gives an empty string until the breakdown view exists and has
        // text.
        val total = { detail.get().findViewById<TextView>(R.id.point_detail_breakdown_total_points)?.text?.toString().orEmpty() }
        // One 30 s deadline covers both waits below, so the earned-page wait only gets what the
        // total wait left.
        val deadline = System.currentTimeMillis() + 30_000
        while (total().isEmpty() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertEquals("Shop points", detail.get().title)
        // The synced amount 12345 is shown with a grouping separator and a pt suffix.
        assertEquals("12,345pt", total())

        // The points earned page: nothing earned yet, so it says so.
        detail.get().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.balance_tabs_pager).currentItem = 1
        // Walks the view tree breadth-first: each level holds the children of the ViewGroups in
        // the level before. ifEmpty(null) ends the sequence at the first empty level, and every
        // TextView's text is collected.
        val texts = { generateSequence(listOf<android.view.View>(detail.get().window.decorView)) { level ->
            level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<TextView>().map { it.text.toString() }.toList() }
        val earned = app.getString(R.string.loyalty_cannot_earn)
        while (earned !in texts() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(earned in texts())
        // tearDown only closes the balance-tab controller, so the detail one is closed here.
        detail.pause().stop().destroy()
    }
}
