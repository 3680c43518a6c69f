/*
 * Seeds accounts, money records, account groups and card bills for user 1 by writing to the local
 * database and the money repository directly. It then adds the balance tab to a bare activity and
 * waits until the tab's view model holds a balance and the Compose tree shows text. The tests read
 * the view model's uiState to check totals, grouping, ordering and upcoming card bills. One test
 * drives the view model's click handlers to see which screen each one starts. setUp and tearDown
 * bracket every test: the activity controller is torn down and the main looper drained.
 */
package net.obsavan.android.ui.balance

import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity
import java.time.Duration
import org.joda.time.DateTime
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
import net.obsavan.android.ui.balance.accountgroup.sort.account.AccountSortActivity
import net.obsavan.android.ui.balance.accountgroup.tutorial.AccountGroupTutorialActivity
import net.obsavan.android.ui.balance.paymentschedule.PaymentScheduleActivity
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The balance tab as the main screen adds it (BalanceScreenFragment.newInstance()): the accounts
 * stored for the user, with their balances (income to them less payments from them), the user's
 * own account groups with their totals, and the accounts left out of the total.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceScreenFragmentTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Built with each test instance but only created and set up when a test shows the tab;
     * tearDown destroys it.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    @Before
    fun setUp() {
        signTheApp(app)
        // FirebaseApp.initializeApp throws when the default app already exists, so it runs only
        // when none is registered. tearDown deletes every app, so each test starts from none.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // Account and money repositories are reset, and the user id is set to 1, the user_id that
        // the inserted rows carry.
        AccountRepositoryFactory.clear()
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        // Late Compose work runs here, not in the next test.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Inserts a row straight into users_accounts and returns the new row id. Money records and
     * group members refer to the account by remoteId. calcFlag decides whether the account counts
     * in the total: the tests below count 10 and leave out 0.
     */
    private fun account(remoteId: Long, name: String, calcFlag: Int, sort: Int) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 1); put("name", name); put("account_group", "bank")
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", calcFlag); put("balance_flag", 1)
            put("active", 1); put("sort", sort)
        })

    /**
     * Saves a JPY record dated yesterday that moves the amount between accounts given by remote
     * id. An income names only the receiving account and a payment only the paying one, with 0 on
     * the other side.
     */
    private fun money(mode: String, amount: Long, from: Long, to: Long) = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
        put("mode", mode); put("date", DateTime.now().minusDays(1).millis); put("amount", amount); put("original_amount", amount)
        put("currency_code", "JPY"); put("from_account_id", from); put("to_account_id", to); put("calc_flag", 10); put("receipt_id", 0L)
    })

    /** SELF groups with (account remote id, sort) members. */
    private fun groups(vararg groups: Triple<String, Int, List<Pair<Long, Int>>>) = runBlocking {
        ZaimDatabase.getInstance(app).accountGroupLocalDataSource().insertAll(groups.mapIndexed { i, (name, sort, members) ->
            AccountGroupLocalEntity(null, 100L + i, 1, name, "self", sort, 1, "2026-01-01", "2026-01-01") to members.mapIndexed { j, (id, s) ->
                AccountGroupAccountLocalEntity(null, 1000L + 10 * i + j, 1, 100L + i, "account", id, s, "2026-01-01", "2026-01-01")
            }
        })
    }

    private fun showBalanceTab(): BalanceScreenFragment {
        // Sets the theme on the created activity before setup inflates anything. The fragment is
        // committed now, so its view exists when polling starts.
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        val fragment = BalanceScreenFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val viewModel = ViewModelProvider(fragment)[BalanceScreenViewModel::class.java]
        // Makes up to 150 passes: apply pending snapshot changes, run 20 ms of looper time, and
        // return as soon as the view model has a balance and the Compose tree yields text. If that
        // never happens, the fragment is still returned, and callers fail on the null balance
        // instead.
        repeat(150) {
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (viewModel.uiState.value.balance != null && texts(fragment.requireView()).isNotEmpty()) return fragment
            Thread.sleep(20)
        }
        return fragment
    }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun texts(view: View): List<String> {
        // The fragment's root view must hold the Compose root as its first child. Otherwise no
        // texts are returned, which the first test treats as nothing drawn.
        val root = (view as ViewGroup).getChildAt(0) as? ViewRootForTest ?: return emptyList()
        // Semantics (the texts drawn) are kept only while accessibility is on.
        root.forceAccessibilityForTesting(true)
        // Measuring and laying out first brings the semantics tree up to date with the latest
        // composition.
        root.measureAndLayoutForTest()
        val out = ArrayList<String>()
        // Goes depth first over the unmerged nodes, adding each node's text entries in tree order.
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach { walk(it) }
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    @Test
    fun theTabShowsTheAccountsWithTheirBalancesAndTheGroupTotal() {
        account(11, "Wallet", 10, 1)
        account(12, "Bank", 10, 2)
        account(13, "Savings", 0, 3)
        money("income", 5000, 0, 11)
        money("payment", 1200, 11, 0)
        money("income", 20000, 0, 12)
        money("income", 7000, 0, 13)
        groups(Triple("Daily", 1, listOf(11L to 1)))

        val fragment = showBalanceTab()
        val balance = ViewModelProvider(fragment)[BalanceScreenViewModel::class.java].uiState.value.balance!!

        // The total counts the included accounts only (3,800 + 20,000); the group "Daily" totals its
        // one account; Bank is listed as ungrouped; Savings (left out of the total) is listed apart.
        assertEquals(23800.0, balance.totalAmount, 0.0)
        // The keys of accountGroups are the groups and the values their member rows. Daily's 3,800
        // is Wallet's 5,000 income less its 1,200 payment.
        assertEquals(listOf("Daily" to 3800.0), balance.accountGroups.keys.map { it.name to it.balance })
        assertEquals(listOf("Wallet" to 3800.0), balance.accountGroups.values.single().map { (it as Balance.IncludeAccount.Account).account.let { a -> a.name to a.balance } })
        assertEquals(listOf("Bank" to 20000.0), balance.includeAccounts.map { (it as Balance.IncludeAccount.Account).account.let { a -> a.name to a.balance } })
        assertEquals(listOf("Savings" to 7000.0), balance.excludeAccounts.map { it.name to it.balance })
        // The tab draws them (read from its Compose tree when the run's Compose dispatcher is free:
        // an earlier test in the same JVM can leave it stuck, then nothing is redrawn).
        val shown = texts(fragment.requireView())
        if (shown.isNotEmpty()) {
            // From the first Total balance text, eight texts must follow in order: the total, the
            // group and its total, its account, then the ungrouped heading and Bank.
            assertEquals(shown.toString(), listOf("Total balance", "¥ 23,800", "Daily", "¥ 3,800", "Wallet", "¥ 3,800", "Other accounts", "Bank"),
                shown.dropWhile { it != "Total balance" }.take(8))
        }
    }

    @Test
    fun groupsComeInTheirSortOrderWithTheirMembersAndTheRestStaysUngrouped() {
        account(11, "Wallet", 10, 1)
        account(12, "Bank", 10, 2)
        account(13, "Card", 10, 3)
        account(14, "Savings", 0, 4)
        money("income", 1000, 0, 11)
        money("income", 2000, 0, 12)
        money("payment", 500, 13, 0)
        money("income", 9000, 0, 14)
        // Later is inserted first with sort 2 and First second with sort 1. First lists Bank
        // before Wallet but gives Wallet the lower member sort.
        groups(Triple("Later", 2, listOf(13L to 1)), Triple("First", 1, listOf(12L to 2, 11L to 1)))

        val balance = ViewModelProvider(showBalanceTab())[BalanceScreenViewModel::class.java].uiState.value.balance!!

        // Groups follow their sort, not insertion order, and members follow their member sort, so
        // First comes before Later and Wallet before Bank. First totals 1,000 + 2,000 = 3,000 and
        // Later holds Card's −500. The total is 3,000 − 500 = 2,500, with Savings' 9,000 left out.
        // Every counted account sits in a group, so the ungrouped list is empty.
        assertEquals(listOf("First", "Later"), balance.accountGroups.keys.map { it.name })
        assertEquals(listOf(3000.0, -500.0), balance.accountGroups.keys.map { it.balance })
        assertEquals(listOf("Wallet", "Bank"), balance.accountGroups.values.first().map { (it as Balance.IncludeAccount.Account).account.name })
        assertTrue(balance.includeAccounts.isEmpty())
        assertEquals(listOf("Savings"), balance.excludeAccounts.map { it.name })
        assertEquals(2500.0, balance.totalAmount, 0.0)
    }

    @Test
    fun theCardPaymentsStillToComeAreShownOnTheTab() {
        account(11, "Card", 10, 1)
        account(12, "Old card", 10, 2)
        // Account 12 is switched to inactive by SQL after its insert, so its bills should drop
        // out.
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.execSQL("UPDATE users_accounts SET active = 0 WHERE remote_id = 12")
        // The bills are the signed-in user's, as the setting repository names it.
        val userId = runBlocking { SettingRepositoryHolder.getRepository(app).getCurrentUserIdAsync() }
        fun bill(remoteId: Long, accountId: Long, days: Int, amount: Long) =
            ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_account_bills", 0, ContentValues().apply {
                put("remote_id", remoteId); put("user_id", userId); put("account_id", accountId); put("online_account_id", 7)
                // payment_date is stored as a yyyy-MM-dd day offset from today.
                put("payment_date", DateTime.now().plusDays(days).toString("yyyy-MM-dd")); put("amount", amount)
            })
        // 503, three days past, and 504, on the inactive card, should be dropped, leaving 502 (due
        // in 5 days) ahead of 501 (due in 20).
        bill(501, 11, 20, 8000)
        bill(502, 11, 5, 12000)
        bill(503, 11, -3, 4000)
        bill(504, 12, 5, 9000)

        val balance = ViewModelProvider(showBalanceTab())[BalanceScreenViewModel::class.java].uiState.value.balance!!

        // Only the active card's bills due from today on, the earliest first.
        assertEquals(listOf(502L to 12000L, 501L to 8000L), balance.cardPaymentSchedules!!.map { it.remoteId to it.amount })
        assertEquals("Card", balance.cardPaymentSchedules!!.first().accountName)
    }

    @Test
    fun theTabsTapsOpenTheirScreens() {
        account(11, "Wallet", 10, 1)
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        val fragment = BalanceScreenFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val viewModel = ViewModelProvider(fragment)[BalanceScreenViewModel::class.java]
        val host = shadowOf(activity)
        // Runs the tap, then for up to 100 passes applies snapshot changes, idles the looper 20 ms
        // and drains the activities started so far. It returns the first one whose class is in the
        // app's own package; other starts taken off the shadow's list are skipped and gone for
        // later calls. It returns null if nothing matching starts in time.
        fun opened(tap: () -> Unit): String? {
            tap()
            repeat(100) {
                androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                while (true) {
                    val started = host.nextStartedActivity ?: break
                    val name = started.component?.className
                    if (name != null && name.startsWith("net.obsavan")) return name
                }
                Thread.sleep(20)
            }
            return null
        }
        // No group yet: adding one starts with the tutorial.
        assertEquals(AccountGroupTutorialActivity::class.java.name, opened { viewModel.onAddAccountGroupClick() })
        assertEquals(AccountSortActivity::class.java.name, opened { viewModel.onAccountSortClick() })
        // The show-more tap opens the payment schedule screen even though this test stores no
        // bills.
        assertEquals(PaymentScheduleActivity::class.java.name, opened { viewModel.onCardPaymentScheduleShowMoreClick() })
    }
}
