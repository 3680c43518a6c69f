/*
 * Drives the balance tab inside a bare FragmentActivity under Robolectric, captures the intent its
 * security click starts, and builds the detail activity from that same intent. The second test
 * checks only the profit row that SecurityValueMapper derives from one holding. setUp prepares the
 * application, Firebase, the account repository factory and the user id before any screen exists.
 * tearDown destroys only the controllers that were actually set up, then runs the main looper so
 * posted work settles before Firebase apps are deleted. Every wait goes through idle, which polls
 * a condition while advancing the looper.
 */
package net.obsavan.android.ui.security.detail

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.github.mikephil.charting.data.Entry
import java.time.Duration
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.model.SecurityValuesModel
import net.obsavan.android.ui.balance.BalanceScreenFragment
import net.obsavan.android.ui.balance.BalanceScreenViewModel
import net.obsavan.android.ui.premium.BillingPremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import portfolio.SecurityValueMapper
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * A securities account tapped on the balance tab opens its detail (SecuritiesDetailActivity): the
 * chart with its period tabs and the holdings' total; longer periods are for premium users.
 */
@RunWith(RobolectricTestRunner::class)
class SecuritiesDetailActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * buildActivity creates the controller at once, but no lifecycle runs until setup; tabShown
     * records that setup ran, so tearDown only pauses, stops and destroys a created activity.
     */
    private val tab = Robolectric.buildActivity(FragmentActivity::class.java)
    private var tabShown = false
    /**
     * Stays null in the profit-row test, which builds no detail screen, so the safe calls in
     * tearDown skip it there.
     */
    private var screen: ActivityController<SecuritiesDetailActivity>? = null

    @Before
    fun setUp() {
        signTheApp(app)
        // A default Firebase app is only initialized when none exists yet, because initializing
        // the default app a second time throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        AccountRepositoryFactory.clear()
        app.setUserId(1)
        unstickComposeMainDispatcher()
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        if (tabShown) tab.pause().stop().destroy()
        // Fifty rounds of 20 ms looper time plus 20 ms of real sleep, about a second of each, give
        // background threads time to post their results before Firebase is torn down.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Up to 200 rounds: publish Compose snapshot changes, advance the main looper 20 ms, test the
     * condition, then sleep 20 ms so background threads can run. It returns quietly after about
     * four seconds of real time even if the condition never held, leaving the next assertion to
     * fail.
     */
    private fun idle(until: () -> Boolean) {
        repeat(200) {
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun theSecuritiesAccountOpensItsDetailWhoseLongerPeriodsArePremium() {
        // The theme is set on the activity before setup runs onCreate, since setTheme only affects
        // views inflated afterwards.
        val host = tab.get().apply { setTheme(R.style.AppTheme) }
        tab.setup()
        tabShown = true
        val fragment = BalanceScreenFragment.newInstance()
        // commitNow attaches the fragment synchronously, so the ViewModelProvider on the next line
        // returns the fragment-scoped instance the fragment itself uses.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val viewModel = ViewModelProvider(fragment)[BalanceScreenViewModel::class.java]
        // The click is only sent once the balance is loaded, so it acts on a populated state.
        idle { viewModel.uiState.value.balance != null }
        viewModel.onSecurityClick(SecurityModel().apply { onlineAccountId = 9; websiteName = "Broker" })
        var started: Intent? = null
        // nextStartedActivity removes each intent it returns; the loop keeps the first one that
        // appears.
        idle { started = shadowOf(host).nextStartedActivity; started != null }
        assertEquals(SecuritiesDetailActivity::class.java.name, started!!.component!!.className)

        // Building the screen from the captured intent means it reads exactly the extras the
        // balance screen wrote.
        screen = Robolectric.buildActivity(SecuritiesDetailActivity::class.java, started).setup()
        val detail = screen!!.get()
        assertEquals("Broker", detail.title)

        // Its list as the screen fills it (one holding): chart, header, the holding, the total.
        // A user without premium sees the lock on the half-year tab, and the tab opens premium.
        val list = detail.findViewById<RecyclerView>(R.id.securities_detail_list)
        // A new adapter replaces the one the activity installed, so the test alone decides the
        // rows.
        val adapter = SecuritiesDetailAdapter(detail, false, detail)
        list.adapter = adapter
        adapter.setData(
            SecuritiesDetailAdapter.SecuritiesDetailData(
                listData = listOf(SecurityValuesModel(value = 11000, averageAcquisitionCost = 10000, profit = "1000", name = "Fund", values = emptyList())),
                total = 11000, profit = 1000, xVals = listOf("12/1"), yVals = listOf(Entry(0f, 11000f)),
            ),
            SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_30_DAYS,
        )
        // Four rows: chart, header, the single holding and the total.
        assertEquals(4, adapter.itemCount)
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        // (layout_period_area: the half-year lock mark and touch area are its third icon and fourth container.)
        assertEquals(android.view.View.VISIBLE, holder.itemView.findViewById<android.view.View>(R.id.thirdIcon).visibility)
        // Discards every intent already recorded, so the read after the click sees only the one
        // the tab started.
        while (shadowOf(detail).nextStartedActivity != null) Unit
        holder.itemView.findViewById<android.view.View>(R.id.fourthContainer).performClick()
        // The premium screen as the app builds its intent (mail verification first for a user whose mail is unverified).
        assertEquals(BillingPremiumActivity.createIntent(detail, "account_transition").component,
            shadowOf(detail).nextStartedActivity?.component)
    }

    @Test
    fun aHoldingsProfitIsRatedAgainstItsCost() {
        // The helper fixes the cost at 10000, so the rate is the value minus the cost over the
        // cost: 11000 gives 1000/10000, shown as +10.0%, and 9000 gives -10.0%. The third listed
        // value, 0, is View.VISIBLE.
        fun row(value: Long, profit: String?) = SecurityValueMapper.toProfitRow(
            SecurityValuesModel(value = value, averageAcquisitionCost = 10000, profit = profit, name = "Fund", values = emptyList()))
        // 11,000 now for 10,000 paid: +10.0%, arrow up; 9,000: -10.0%, arrow down.
        assertEquals(listOf("(+10.0%)", "-45", "0"), row(11000, "1000").let { listOf(it.profitRate, it.icon.toString(), it.visibility.toString()) })
        // 8 is View.GONE: a profit of "0.4" and a null profit both hide the row.
        assertEquals(listOf("(-10.0%)", "45"), row(9000, "-1000").let { listOf(it.profitRate, it.icon.toString()) })
        // Less than one unit of profit, or none known, shows no profit row.
        assertEquals(listOf(8, 8), listOf(row(10000, "0.4").visibility, row(10000, null).visibility))
    }
}
