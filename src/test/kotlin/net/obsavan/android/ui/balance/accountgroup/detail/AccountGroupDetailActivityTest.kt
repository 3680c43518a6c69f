/*
 * Drives the balance tab until it opens a group's detail screen, then checks the balance rows that
 * screen lists. The test writes three accounts straight into the users_accounts table and five
 * money records through the money repository, then inserts a group holding only two of the
 * accounts. It hosts BalanceScreenFragment in a plain FragmentActivity, waits for the balance
 * state, clicks the group and catches the intent that is started. It then builds the detail
 * activity from that same intent and reads its rows by binding each adapter position. tearDown
 * destroys only the activities that were started, drains the main looper and deletes the Firebase
 * apps so that the next setUp creates them again.
 */
package net.obsavan.android.ui.balance.accountgroup.detail

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity
import net.obsavan.android.ui.balance.BalanceScreenFragment
import net.obsavan.android.ui.balance.BalanceScreenViewModel
import org.joda.time.DateTime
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
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * A group tapped on the balance tab opens its balance transition (AccountGroupDetailActivity with
 * BalanceTransitionFragment): one row for each day the group's accounts moved, with the group's
 * balance at the end of that day; accounts outside the group do not count.
 */
@RunWith(RobolectricTestRunner::class)
class AccountGroupDetailActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Built when the test class is created but set up only inside the test; tabShown records
     * whether that happened, so tearDown never pauses a controller that was never started.
     */
    private val tab = Robolectric.buildActivity(FragmentActivity::class.java)
    private var tabShown = false
    private var screen: ActivityController<AccountGroupDetailActivity>? = null

    @Before
    fun setUp() {
        signTheApp(app)
        // Initialised only when no app exists, because initialising the default FirebaseApp twice
        // throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        AccountRepositoryFactory.clear()
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
        unstickComposeMainDispatcher()
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        if (tabShown) tab.pause().stop().destroy()
        // Fifty rounds of 20 ms looper time plus 20 ms of sleep, about 2 s, give late main-thread
        // work time to run before the Firebase apps go.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Conflict algorithm 0 is SQLite's CONFLICT_NONE. sort equals remoteId, so the accounts keep
     * the order of their ids.
     */
    private fun account(remoteId: Long, name: String) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 1); put("name", name); put("account_group", "bank")
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", 10); put("balance_flag", 1)
            put("active", 1); put("sort", remoteId)
        })

    /**
     * The date is noon of the day daysAgo back in local time; for example, daysAgo 2 is noon two
     * days before today. Account id 0 fills the side that an income or payment has no account on.
     */
    private fun money(mode: String, amount: Long, from: Long, to: Long, daysAgo: Int) = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
        put("mode", mode); put("date", DateTime.now().withTimeAtStartOfDay().minusDays(daysAgo).plusHours(12).millis); put("amount", amount)
        put("original_amount", amount); put("currency_code", "JPY"); put("from_account_id", from); put("to_account_id", to)
        put("calc_flag", 10); put("receipt_id", 0L)
    })

    /**
     * Each round pushes pending Compose snapshot writes so that state observers see them, then
     * advances the main looper by 20 ms. After 200 rounds, about 8 s, it returns without failing,
     * and the next assertion reports the problem.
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
    fun theGroupsBalanceTransitionCountsItsAccountsDayByDay() {
        account(11, "Wallet")
        account(12, "Bank")
        account(13, "Savings")
        // Wallet gets +5000 three days ago and -1200 two days ago; Bank gets +20000 two days ago;
        // one day ago 3000 moves from Bank to Wallet and Savings gets +7000.
        money("income", 5000, 0, 11, 3)
        money("payment", 1200, 11, 0, 2)
        money("income", 20000, 0, 12, 2)
        money("transfer", 3000, 12, 11, 1)
        money("income", 7000, 0, 13, 1)
        runBlocking {
            // Group 100 holds accounts 11 and 12 only, so Savings (13) stays outside it.
            ZaimDatabase.getInstance(app).accountGroupLocalDataSource().insertAll(listOf(
                AccountGroupLocalEntity(null, 100L, 1, "Daily", "self", 1, 1, "2026-01-01", "2026-01-01") to listOf(
                    AccountGroupAccountLocalEntity(null, 1000L, 1, 100L, "account", 11L, 1, "2026-01-01", "2026-01-01"),
                    AccountGroupAccountLocalEntity(null, 1001L, 1, 100L, "account", 12L, 2, "2026-01-01", "2026-01-01"),
                )
            ))
        }

        // The theme is set before setup so that the fragment's layouts can resolve the app's theme
        // attributes.
        val host = tab.get().apply { setTheme(R.style.AppTheme) }
        tab.setup()
        tabShown = true
        val fragment = BalanceScreenFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Returns the view model instance already stored for the fragment, if the fragment has
        // made one, so this reads the same state the screen shows.
        val viewModel = ViewModelProvider(fragment)[BalanceScreenViewModel::class.java]
        idle { viewModel.uiState.value.balance != null }
        // single() fails unless exactly one group is shown, and only one exists here.
        viewModel.onGroupClick(viewModel.uiState.value.balance!!.accountGroups.keys.single())
        var started: Intent? = null
        idle { started = shadowOf(host).nextStartedActivity; started != null }
        assertEquals(AccountGroupDetailActivity::class.java.name, started!!.component!!.className)

        screen = Robolectric.buildActivity(AccountGroupDetailActivity::class.java, started).setup()
        val list = screen!!.get().findViewById<RecyclerView>(R.id.transition_list)
        // rows() skips the first two adapter positions, so a count above 2 means at least one
        // transition row is present.
        idle { (list.adapter?.itemCount ?: 0) > 2 }
        // Each transition row as the list binds it: its date and the group's balance that day.
        val adapter = list.adapter!!
        // Binds each position into a new holder and collects its TextViews depth first; the first
        // text is taken as the date and the second as the balance.
        fun rows(): List<Pair<String, String>> = (2 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            val texts = ArrayList<String>()
            fun walk(v: android.view.View) {
                if (v is TextView) texts += v.text.toString()
                if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            }
            walk(holder.itemView)
            texts[0] to texts[1]
        }
        assertEquals("Daily", screen!!.get().title)
        // Income 5,000, then 3,800 + 20,000; the day of the transfer between the group's accounts
        // keeps the total as it is; Savings' income that day is not the group's.
        val money = CurrencyFormatter.getInstance(app)
        // The totals run 5000, then 5000 - 1200 + 20000 = 23800, then 23800 again. The rows are
        // printed as the failure message, and the expected strings use the same formatter as the
        // screen.
        assertEquals(rows().toString(), listOf(5000.0, 23800.0, 23800.0).map { money.formatWithSymbolScaled(it) }, rows().map { it.second })
    }
}
