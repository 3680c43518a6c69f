/*
 * Launches CardAccountSelectionActivity over two locally inserted accounts, a card and a bank, and
 * works its Compose UI through the semantics tree rather than through views. Each read forces
 * accessibility on the compose root, then measures, lays out and walks the unmerged semantics tree
 * to collect texts and click actions. The test waits for the card's text and checks the bank is
 * absent. It ticks the card, presses Next and reads the result the activity set on its shadow.
 */
package net.obsavan.android.ui.account.cardselection

import android.app.Activity
import android.content.ContentValues
import android.os.Looper
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import java.time.Duration
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * The card account selection (CardAccountSelectionActivity.createIntent): the user's linked cards
 * with tick boxes; "Next" returns the ticked cards' ids.
 */
@RunWith(RobolectricTestRunner::class)
class CardAccountSelectionActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    private val accessibility get() = shadowOf(app.getSystemService(AccessibilityManager::class.java))

    @Before
    fun setUp() {
        // The texts are read through the screen's semantics, kept while accessibility is on.
        accessibility.setEnabled(true)
        unstickComposeMainDispatcher()
        AccountRepositoryFactory.clear()
        // User 1 matches the user_id written into every inserted account row.
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        // Advances the main looper in 20 ms steps, with 20 ms sleeps, about a second in all, so
        // pending work drains before accessibility is switched off.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        accessibility.setEnabled(false)
    }

    /**
     * Writes the row straight into users_accounts; sort follows remoteId, and both rows share
     * online_account_id 5.
     */
    private fun account(remoteId: Long, name: String, group: String) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 1); put("name", name); put("account_group", group)
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", 10); put("balance_flag", 1)
            put("active", 1); put("sort", remoteId); put("online_account_id", 5)
        })

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    @Test
    fun theTickedCardIsReturned() {
        // One account in the "card" group and one in "bank"; only the card should be offered.
        account(21, "Visa card", "card")
        account(22, "City bank", "bank")
        val controller = Robolectric.buildActivity(CardAccountSelectionActivity::class.java, CardAccountSelectionActivity.createIntent(app)).setup()
        val activity = controller.get()
        // The content view's first child is the ComposeView, and that view's first child is the
        // root used for testing.
        val composeRoot = (activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ComposeView).getChildAt(0) as ViewRootForTest
        fun root(): SemanticsNode {
            // Forced on before every read so the semantics tree is up to date with the latest
            // layout.
            composeRoot.forceAccessibilityForTesting(true)
            composeRoot.measureAndLayoutForTest()
            return composeRoot.semanticsOwner.unmergedRootSemanticsNode
        }
        // Depth-first list of a node and all its descendants, the node itself first.
        fun nodes(node: SemanticsNode = root()): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        // Every Text value in the node's subtree; nodes with no Text property contribute nothing.
        fun texts(node: SemanticsNode): List<String> = nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The innermost clickable node that holds the text.
        fun click(text: String) {
            // Among clickable nodes whose subtree holds the text, the one with the fewest
            // descendants wins. That is a row rather than a clickable container around it. minBy
            // throws if nothing matches.
            nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
                .minBy { nodes(it).size }.config[SemanticsActions.OnClick].action!!.invoke()
        }
        // sendApplyNotifications publishes snapshot changes so recomposition gets scheduled, then
        // the looper advances 20 ms to run it.
        fun idle() { androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        // Polls for up to 20 seconds of wall time; if the card never appears, the click below
        // throws because no node matches.
        val deadline = System.currentTimeMillis() + 20_000
        while ("Visa card" !in texts(root()) && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }

        // Only the card is offered.
        assertFalse("City bank" in texts(root()))
        click("Visa card")
        idle()
        click("Next")
        idle()

        val result = shadowOf(activity)
        // Next set RESULT_OK with only the ticked card's remote id, 21.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(listOf(21L), result.resultIntent.getLongArrayExtra("key_result_account_ids")!!.toList())
        // No accessibility events are left to send after the test.
        composeRoot.forceAccessibilityForTesting(false)
        // Drives the activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy()
    }
}
