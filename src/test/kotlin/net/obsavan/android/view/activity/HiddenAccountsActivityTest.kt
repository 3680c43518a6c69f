/*
 * Seeds two manual bank accounts straight into users_accounts: one with active -1 and one with
 * active 1. It then opens HiddenAccountsActivity and reads the account names out of the cards in
 * its RecyclerView. Only the account with active -1 should be listed, and tapping its row should
 * start AccountDetailActivity. setUp resets the view-model factory singleton through reflection
 * and clears the repository holders, so the screen uses this test's application and server. The
 * Firebase default app is created once per test and deleted in tearDown.
 */
package net.obsavan.android.view.activity

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.InsuranceAccountRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.PointAccountProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.SecurityRepositoryHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.account.detail.AccountDetailActivity
import net.obsavan.android.viewmodel.ViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The hidden accounts list as the online accounts list opens it: the hidden manual accounts in
 * their card (HiddenAccountListAdapter); a row opens that account.
 */
@RunWith(RobolectricTestRunner::class)
class HiddenAccountsActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        signTheApp(app)
        // Initializing the default Firebase app a second time throws, so it is only created when
        // none exists; tearDown deletes it, so the next test creates a fresh one.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // The screen's view-model factory keeps the first application it is given; this test has its own.
        ViewModelFactory::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The repositories keep the API client of the server they first met: this test's server.
        AccountRepositoryFactory.clear()
        OnlineAccountProvider.clear()
        SecurityRepositoryHolder.clear()
        PointBalanceProvider.clear()
        PointAccountProvider.clear()
        InsuranceAccountRepositoryProvider.reset()
        // User id 1 matches the user_id written into every seeded row.
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        // Fifty rounds of 20 ms looper time plus 20 ms of sleep let pending work finish before the
        // Firebase apps are deleted.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Writes a row through the raw SQLite helper, bypassing any DAO. A conflict algorithm of 0 is
     * SQLiteDatabase.CONFLICT_NONE. The call returns the new row id.
     */
    private fun account(remoteId: Long, name: String, active: Int) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 1); put("name", name); put("account_group", "bank")
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", 10); put("balance_flag", 1)
            // The sort key equals remoteId, so account 11 sorts before account 12; active is the
            // only field the test varies.
            put("active", active); put("sort", remoteId); put("online_account_id", 0)
        })

    @Test
    fun aHiddenAccountIsListedAndOpens() {
        account(11, "Old wallet", -1)
        account(12, "Wallet", 1)
        val controller = Robolectric.buildActivity(HiddenAccountsActivity::class.java, Intent(app, HiddenAccountsActivity::class.java)).setup()
        val activity = controller.get()
        // The screen's list is taken as the first child of the content view and cast to
        // RecyclerView.
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // Flattens the cards in order, then the rows inside each card's child_container. Only
        // attached views are seen, so an empty result can also mean the list has not been laid out
        // yet.
        fun names(): List<String> = (0 until list.childCount).flatMap { card ->
            val rows = list.getChildAt(card).findViewById<android.view.ViewGroup>(R.id.child_container)
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.account_name).text.toString() }
        }
        // The deadline is 20 s of wall clock. On each round the list is measured unconstrained and
        // laid out at 1080 by 1920, so rows attach as children.
        val deadline = System.currentTimeMillis() + 20_000
        while (names().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20); list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        }
        // Only the hidden one.
        assertEquals(listOf("Old wallet"), names())

        // With exactly one name listed, the first row of the first card is the hidden account.
        list.getChildAt(0).findViewById<android.view.ViewGroup>(R.id.child_container).getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AccountDetailActivity::class.java.name, started.component?.className)
        controller.pause().stop().destroy()
    }
}
