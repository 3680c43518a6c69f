package net.obsavan.android.ui.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.zaim.ApiFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.ShareGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedUsersAccountsLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupCategoryLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupGenreLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.share.analyze.category.ShareGroupAnalyzeCategoryActivity
import net.obsavan.android.ui.share.analyze.history.DisplayType
import net.obsavan.android.ui.share.analyze.history.ShareGroupMonthlyHistoryActivity
import net.obsavan.android.ui.share.top.ShareGroupTopActivity
import org.joda.time.DateTime
import org.joda.time.YearMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * Share groups past the create flow: the group's top screen, the members' balances screen it
 * opens, the category analysis and the monthly history, each started as the app starts it.
 */
@RunWith(RobolectricTestRunner::class)
class ShareGroupAnalysisScreensTest {
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val scenarios = mutableListOf<ActivityScenario<*>>()
    /**
     * Set in setUp from the server's new user; every entity helper reads it, so the helpers only
     * work after setUp.
     */
    private var userId = 0L

    @Before
    fun setUp() {
        unstickComposeMainDispatcher()
        signTheApp(app)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // The API factory and the repository holders are emptied, so this test's clients and
        // repositories are built anew for its user and server.
        ApiFactory.clear()
        SettingRepositoryHolder.clear()
        ShareGroupRepositoryHolder.clear()
        ShareGroupAccountRepositoryHolder.clear()
        // The user is created on the server first. Its id is then used for the local row, the
        // saved current user and the application's user id, so all three agree.
        userId = backend.server.addUser("hanako")
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId.toInt()).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId.toInt())
        app.setUserId(userId.toInt())
    }

    @After
    fun tearDown() {
        scenarios.forEach { it.close() }
        // Fifty rounds of idling with real sleeps let the closing activities and background
        // threads finish before Firebase is deleted.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
        // Reflection nulls every static field of AndroidViewModelFactory that holds that same
        // type. This drops the cached singleton, so a later test builds a factory for its own
        // Application.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.declaredFields
            .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }

    /**
     * Matches by substring and waits up to fifteen seconds; waitUntil throws if the text never
     * appears.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Typed as a plain Activity because the intents launched here name several different activity
     * classes.
     */
    private fun launch(intent: Intent) {
        scenarios += ActivityScenario.launch<android.app.Activity>(intent)
    }

    @Test
    fun theTopScreenShowsTheGroupAndItsTotalOpensTheMembersBalancesWithAnInvitation() {
        // createShareGroup is called inside runBlocking; the !! fails the test if no group comes
        // back.
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Save for a trip", "#2196F3") }!!

        launch(ShareGroupTopActivity.createIntent(app, group.id))
        waitForText("Save for a trip")

        // The total balance header opens the members' balances screen of this group.
        compose.onNodeWithText("Total").performSemanticsAction(SemanticsActions.OnClick)
        // Once the click's work has run, the intent it started can be read from the application's
        // record.
        compose.waitForIdle()
        val balances = shadowOf(app).nextStartedActivity
        assertEquals(ShareGroupActivity::class.java.name, balances.component!!.className)
        // A missing extra would read as the default 0, which could not equal the group's id.
        assertEquals(group.id, balances.getLongExtra("key_group_id", 0))

        launch(balances)
        waitForText("hanako")
        // Alone in the group, the user is offered an invitation; it is shared as a link.
        compose.onNodeWithText("Invite your partner").performSemanticsAction(SemanticsActions.OnClick)
        // Each round idles the looper and drains every recorded intent into started, because other
        // activities may start before the chooser. The wait ends as soon as a chooser intent is
        // among them.
        val started = mutableListOf<Intent>()
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }
            started.any { it.action == Intent.ACTION_CHOOSER }
        }
        // The untyped getParcelableExtra is deprecated; the shared text sits in the intent wrapped
        // inside the chooser.
        @Suppress("DEPRECATION")
        val text = started.first { it.action == Intent.ACTION_CHOOSER }
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("token="))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theTopScreenDrawsTheMonthsPaymentsInItsHistory() {
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Ours", "#2196F3") }!!
        val db = ZaimDatabase.getInstance(app)
        // The group gets both the records kept without an account and account 9. No local account
        // row exists for 9, so the 2,500 payment below comes from an account this viewer has no
        // record of.
        share(group.id, "none" to 0L, "account" to 9L)
        val today = DateTime.now().toString("yyyy-MM-dd")
        // The 2,500 is paid from an account this viewer has no record of: its row shows the hidden-account icon.
        db.shareGroupMoneyLocalDataSource().insert(listOf(money(1, 101, 1000, today), money(2, 101, 2500, today).copy(fromAccountId = 9)))

        // Both payments are dated today, so they belong to the period the top screen shows.
        launch(ShareGroupTopActivity.createIntent(app, group.id))
        waitForText("¥ 2,500")

        // Each amount is drawn so that it reads, not only laid out: its glyphs stand out from the row's background.
        assertTrue(contrastIn("¥ 2,500") > 100)
        // Contrast is a summed difference across three channels, from 0 to 765, so 100 demands
        // clearly visible glyphs rather than an empty or near-flat box.
        assertTrue(contrastIn("¥ 1,000") > 100)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theTopScreensPaymentsShowTheirCategoryOnceTheSyncBringsTheGroupsCategories() {
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Ours", "#2196F3") }!!
        val db = ZaimDatabase.getInstance(app)
        share(group.id, "none" to 0L)
        val today = DateTime.now().toString("yyyy-MM-dd")
        // Two payments in the server's Other (199, Uncategorized 19905), synced before the group's categories.
        db.shareGroupMoneyLocalDataSource().insert(listOf(money(1, 199, 1000, today).copy(genreId = 19905), money(2, 199, 2500, today).copy(genreId = 19905)))
        // Category 199 with genre 19905 has no local category row yet, so the rows cannot name a
        // category at first.
        launch(ShareGroupTopActivity.createIntent(app, group.id))
        waitForText("¥ 2,500")
        // The sync below runs on its own thread and is joined, so it has finished before the test
        // waits for both rows to show Other.
        assertTrue(compose.onAllNodesWithText("Other").fetchSemanticsNodes().isEmpty())

        // The sync, as the app runs it, brings the group's categories and genres from the server.
        Thread { SyncHelper(app, userId.toInt()).performLocalSync(Bundle()) }.apply { start(); join() }

        // The rows already shown are read again: each names its category.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Other").fetchSemanticsNodes().size == 2 }
    }

    /**
     * The largest difference (red, green and blue summed) between a pixel the activity's window shows
     * inside the bounds of the node with [text] and the commonest colour there, its background.
     */
    private fun contrastIn(text: String): Int {
        // The node's bounds are in window coordinates, which match pixel positions in the bitmap
        // drawn from the decor view.
        val bounds = compose.onNodeWithText(text).fetchSemanticsNode().boundsInWindow
        lateinit var screen: Bitmap
        scenarios.last().onActivity { activity ->
            val decor = activity.window.decorView
            // onActivity runs on the main thread, where the decor view is drawn into a bitmap the
            // size of the window.
            screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
        }
        // Fractional bounds are truncated to whole pixels. Empty bounds yield no pixels, and maxBy
        // then throws.
        val pixels = (bounds.left.toInt() until bounds.right.toInt())
            .flatMap { x -> (bounds.top.toInt() until bounds.bottom.toInt()).map { y -> screen.getPixel(x, y) } }
        // The commonest colour inside the bounds is taken as the background.
        val background = pixels.groupingBy { it }.eachCount().maxBy { it.value }.key
        // Red, green and blue (shifts 16, 8 and 0) are compared channel by channel and alpha is
        // ignored. A black pixel on white scores 255 × 3 = 765, and a pixel equal to the
        // background scores 0.
        return pixels.maxOf { pixel -> listOf(16, 8, 0).sumOf { shift -> abs((pixel shr shift and 0xff) - (background shr shift and 0xff)) } }
    }

    @Test
    fun theCategoryAnalysisTotalsTheMonthsPaymentsAndACategoryOpensItsMonthlyHistory() {
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Ours", "#2196F3") }!!
        val db = ZaimDatabase.getInstance(app)
        val today = DateTime.now().toString("yyyy-MM-dd")
        // The two categories the payments below refer to.
        db.shareGroupCategoryLocalDataSource().insert(listOf(
            category(101, "Food"), category(102, "Rent"),
        ))
        // The member shares the records kept without an account (the payments below have none).
        share(groupIdOf(), "none" to 0L)
        // Genre ids follow the rule the money helper uses, category × 100 + 1: 101 gives 10101 and
        // 102 gives 10201.
        db.shareGroupCategoryDetailLocalDataSource().insert(listOf(genre(10101, 101, "Groceries"), genre(10201, 102, "House rent")))
        // Food is 1,200 + 800 = 2,000 and Rent is 50,000, so the month's total is 52,000.
        db.shareGroupMoneyLocalDataSource().insert(listOf(
            money(1, 101, 1200, today), money(2, 101, 800, today), money(3, 102, 50000, today),
        ))

        // YearMonth.now() is the month of the payments dated today.
        launch(ShareGroupAnalyzeCategoryActivity.newIntent(app, group.id, YearMonth.now()))
        waitForText("Food")
        // The total row sums every category of the month.
        waitForText("52,000")

        // onFirst is used because the name may appear on more than one node, such as the chart and
        // the list row.
        compose.onAllNodesWithText("Food").onFirst().performClick()
        compose.waitForIdle()
        val history = shadowOf(app).nextStartedActivity
        assertEquals(ShareGroupMonthlyHistoryActivity::class.java.name, history.component!!.className)
        // The history is opened in category mode, with the category's name as an extra.
        assertEquals(DisplayType.CATEGORY, history.getSerializableExtra("key_display_type"))
        assertEquals("Food", history.getStringExtra("key_category_name"))

        // The analysis scenario is removed from the list as it is closed, so tearDown does not
        // close it a second time.
        scenarios.removeAt(0).close()
        launch(history)
        // The category's monthly total and its two payments, not the rent.
        waitForText("Total payments")
        // Food's 1,200 + 800.
        waitForText("2,000")
        // The payments are listed below the chart.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("1,200", substring = true))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("800", substring = true))
        assertTrue(compose.onAllNodesWithText("50,000", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun theMembersBalancesTotalOnlyTheSharedAccountsThatShowTheirBalance() {
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Ours", "#2196F3") }!!
        val db = ZaimDatabase.getInstance(app)
        // Balance flag 1 shows an account's balance and 0 hides it, per the comment that follows.
        // The card, 503, is never shared.
        db.shareGroupAccountLocalDataSource().insert(listOf(account(501, "Wallet", 1), account(502, "Savings", 0), account(503, "Card", 1)))
        // The wallet and the savings are shared; the savings hide their balance; the card is not shared.
        share(group.id, "account" to 501L, "account" to 502L)
        // All four entries are dated today.
        val today = DateTime.now().toString("yyyy-MM-dd")
        // Wallet: 10,000 − 3,000 = 7,000. Adding the hidden savings' 5,000 would make 12,000, and
        // the unshared card's 9,000 must not appear at all.
        db.shareGroupMoneyLocalDataSource().insert(listOf(
            entry(11, "income", 10000, today, to = 501), entry(12, "payment", 3000, today, from = 501),
            entry(13, "income", 5000, today, to = 502), entry(14, "income", 9000, today, to = 503),
        ))

        launch(ShareGroupActivity.createIntent(app, group.id))

        // 10,000 in and 3,000 out of the wallet; the savings and the card stay out of the total.
        waitForText("Wallet")
        // Not shown stands in place of the savings' balance.
        waitForText("Not shown")
        // 7,000 appears exactly twice, as the test's comment says: the wallet's balance and the
        // total.
        assertEquals(2, compose.onAllNodesWithText("7,000", substring = true).fetchSemanticsNodes().size)
        assertTrue(compose.onAllNodesWithText("12,000", substring = true).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodesWithText("Card").fetchSemanticsNodes().isEmpty())
    }

    /**
     * Each call reads the joined groups again through groupIdOf to fill groupId.
     */
    private fun account(id: Long, name: String, balanceFlag: Int) = ShareGroupAccountLocalEntity(
        localUserId = userId, remoteId = id, userId = userId, groupId = groupIdOf(), name = name, color = null, image = null,
        accountGroup = null, balanceFlag = balanceFlag, active = 1, modified = "", created = "", currencyCode = "JPY",
        originalName = null, iconUrl = null,
    )

    /**
     * from and to default to 0, meaning no account on that side.
     */
    private fun entry(id: Long, mode: String, amount: Long, date: String, from: Long = 0, to: Long = 0) = ShareGroupMoneyLocalEntity(
        localUserId = userId, remoteId = id, userId = userId, groupId = groupIdOf(), date = date, mode = mode,
        fromAccountId = from, toAccountId = to, calcFlag = 10, placeUid = null, amount = amount, comment = null, active = 1,
        hash = null, modified = null, created = "2026-01-01 00:00:00", currencyCode = "JPY", name = "", place = null,
    )

    private fun category(id: Long, name: String) = ShareGroupCategoryLocalEntity(
        null, userId, id, userId, groupIdOf(), 0, "payment", name, 0, "#FF5722", "restaurant", "1", id.toInt(), 1, null, "",
    )

    private fun genre(id: Long, categoryId: Long, name: String) = ShareGroupGenreLocalEntity(
        null, userId, id, userId, groupIdOf(), categoryId, 0, name, 1, 1, "",
    )

    /**
     * genreId is derived as categoryId × 100 + 1, so category 101 gives 10101, the Groceries
     * genre.
     */
    private fun money(id: Long, categoryId: Long, amount: Long, date: String) = ShareGroupMoneyLocalEntity(
        localUserId = userId, remoteId = id, userId = userId, groupId = groupIdOf(), date = date, mode = "payment",
        categoryId = categoryId, genreId = categoryId * 100 + 1, calcFlag = 10, placeUid = null, amount = amount, comment = null, active = 1, hash = null,
        modified = null, created = "2026-01-01 00:00:00", currencyCode = "JPY", name = "", place = null,
    )

    /** The member shares with the group what each (type, account id) names: ("none", 0) the records kept without an account. */
    private fun share(groupId: Long, vararg accounts: Pair<String, Long>) = runBlocking {
        // Remote ids are numbered from 1 in argument order, so each (type, account id) pair gets a
        // distinct id.
        ZaimDatabase.getInstance(app).shareGroupAccountDetailLocalDataSource().save(userId, groupId, accounts.mapIndexed { i, (type, accountId) ->
            ShareGroupAllowedUsersAccountsLocalEntity(null, userId, i + 1L, userId, groupId, type, accountId, "", "")
        })
    }

    /**
     * single() throws unless the user has joined exactly one group, so the helpers assume the one
     * group the test created.
     */
    private fun groupIdOf(): Long = runBlocking { ShareGroupRepositoryHolder.getRepository(app).fetchJoinedGroups() }.single().id
}
