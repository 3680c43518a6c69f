/*
 * Exercises the share-group screens themselves: activities and a fragment are driven by finding
 * Compose nodes by their visible text, against the BackendStandIn server. The rules are chained so
 * the backend is set up outside the Compose rule. setUp prepares the same current user as the
 * view-model tests. Each test launches a screen, taps its way through, waits for text with
 * waitForText, and then checks the group the server stored or the next activity Robolectric
 * recorded as started. tearDown closes the launched scenarios, drains the main looper and clears
 * static state that would otherwise carry this application into the next test.
 */
package net.obsavan.android.ui.share

import alert.CustomTabsHelper
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.account.web.BrowserLauncher
import app.deeplink.DeepLinkData
import app.deeplink.DeepLinkHandler
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.zaim.ApiFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.balance.BalanceScreenBannerType
import net.obsavan.android.ui.balance.BalanceScreenFragment
import net.obsavan.android.ui.balance.BalanceScreenViewModel
import net.obsavan.android.ui.share.create.ShareGroupCreateActivity
import net.obsavan.android.ui.share.invitation.ShareGroupInvitationActivity
import net.obsavan.android.ui.share.top.ShareGroupTopActivity
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * Share groups through their screens: the create flow as the home's entry opens it, and the
 * invitation flow as an invitation link opens it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ShareGroupScreensTest {
    /**
     * These two are not rules by themselves; they take effect only through the chain below.
     */
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    /**
     * backend is the outer rule, so it is set up before the Compose rule and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Activities launched by the tests are collected here so tearDown can close them.
     */
    private val scenarios = mutableListOf<ActivityScenario<*>>()
    private var userId = 0L

    @Before
    fun setUp() {
        unstickComposeMainDispatcher()
        signTheApp(app)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        ApiFactory.clear()
        SettingRepositoryHolder.clear()
        ShareGroupRepositoryHolder.clear()
        ShareGroupAccountRepositoryHolder.clear()
        userId = backend.server.addUser("hanako")
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId.toInt()).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId.toInt())
        app.setUserId(userId.toInt())
    }

    @After
    fun tearDown() {
        // Closing first destroys the activities, so the drain that follows runs their final work.
        scenarios.forEach { it.close() }
        // The screens' late work runs here, not in the next test.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // The Firebase app registry outlives the test's application.
        FirebaseApp.getApps(app).forEach { it.delete() }
        // So does the shared AndroidViewModel factory, which keeps the first application it was
        // given: a later test's activities would get their view models built on this one.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.declaredFields
            .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }

    /**
     * Waits up to 15 seconds. Counting all matching nodes avoids a failure while the text is still
     * absent, which onNodeWithText would throw on.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Walks the create flow from its first screen. It checks the stored goal, the default colour
     * and the screen opened after the complete screen.
     */
    @Test
    fun aGroupCreatedThroughTheCreateFlowIsStoredWithItsGoalAndColour() {
        scenarios += ActivityScenario.launch<ShareGroupCreateActivity>(ShareGroupCreateActivity.createIntent(app))

        // Each screen appears only after the previous tap, so every tap waits for its target text
        // first.
        compose.onNodeWithText("Start").performClick()
        waitForText("Think about money together")
        compose.onNodeWithText("Think about money together").performClick()
        compose.onNodeWithText("Next").performClick()
        waitForText("Create")
        compose.onNodeWithText("Create").performClick()
        waitForText("Share group created")

        // The user started in no group, so exactly one group must be joined now.
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).fetchJoinedGroups() }.single()
        // The goal stored is this text, not the English label on the choice that was tapped.
        assertEquals("一緒にお金のことを考えよう", group.goal)
        // The colour screen starts on the first meeple colour.
        assertEquals("#F06292", group.members.single { it.userId == userId }.color)

        // Closing the complete screen opens the new group's top screen.
        compose.onNodeWithText("Close").performClick()
        // waitForIdle lets the click's work finish before the started intent is read from the
        // application's shadow.
        compose.waitForIdle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ShareGroupTopActivity::class.java.name, next.component!!.className)
        // Reads the id extra with a default of 0, so a missing extra fails the comparison.
        assertEquals(group.id, next.getLongExtra("key_share_group_id", 0))
    }

    /** A user in no group: the balance tab invites them to make one, until the invitation is closed. */
    @Test
    fun theBalanceTabInvitesAUserInNoGroupToTheCreateFlow() {
        // A plain FragmentActivity hosts the balance fragment. Its theme is set before setup,
        // which runs onCreate.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = BalanceScreenFragment.newInstance()
        // commitNow attaches the fragment synchronously, so its views exist before the waits
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        waitForText("Start sharing")
        compose.onNodeWithText("Start sharing").performClick()
        compose.waitForIdle()
        // This start is recorded on the hosting activity's shadow, not on the application's.
        assertEquals(ShareGroupCreateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Closed, it stays closed: the choice is kept for the user.
        ViewModelProvider(fragment)[BalanceScreenViewModel::class.java].onBannerCloseClick(BalanceScreenBannerType.SuggestShareGroup)
        // Closing is saved asynchronously, so the test waits until the setting reads as closed.
        compose.waitUntil(5_000) { runBlocking { SettingRepositoryHolder.getRepository(app).isSuggestShareGroupHeaderClosed(userId.toInt()) } }
        // the tab shown again: its balance without the invitation
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, BalanceScreenFragment.newInstance()).commitNow()
        // Waiting for this text shows the new fragment has drawn, so the count below is not taken
        // before anything is composed.
        waitForText("Total balance")
        // The fragment has drawn, and the invitation banner is absent from it.
        assertEquals(0, compose.onAllNodesWithText("Start sharing").fetchSemanticsNodes().size)
        // This activity was not launched through ActivityScenario, so the controller takes it
        // through to destroy itself.
        controller.pause().stop().destroy()
    }

    /**
     * Follows an invitation link from deep-link handling to the top screen of the joined group.
     */
    @Test
    fun anInvitationLinkOpensTheInvitationFlowAndTheUserJoinsWithAColour() {
        val partner = partner()
        val groupId = partner.post("/v2/home/share_group", "free_text" to "Our home", "color" to "#2196F3")
            .getJSONObject("share_group").getLong("id")
        val token = partner.post("/v2/home/share_group/$groupId/invite").getJSONObject("share_group_invitation_token").getString("token")

        // The link as the app receives it.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The deep-link handler needs a browser launcher, which is built on the host activity.
        val launcher = BrowserLauncher.LauncherFactory(host, CustomTabsHelper(host)).createLauncher(null)
        runBlocking {
            DeepLinkHandler(launcher).handleDeepLink(
                DeepLinkData(DeepLinkSource.DEEPLINK, Uri.parse("https://app.example/invite_share_group/$token"), DeepLinkDestination.SHARE_GROUP_INVITATION),
                host,
            )
        }
        // handleDeepLink only records a start on the host. That recorded intent is then launched
        // for real below.
        val invitation = shadowOf(host).nextStartedActivity
        assertEquals(ShareGroupInvitationActivity::class.java.name, invitation.component!!.className)
        scenarios += ActivityScenario.launch<ShareGroupInvitationActivity>(invitation)

        waitForText("Join")
        // The start screen's buttons sit below its illustration, past the test screen's bottom:
        // the button's click action is run as a screen reader would.
        compose.onNodeWithText("Join").performSemanticsAction(SemanticsActions.OnClick)
        // The confirm screen's button carries this exact text.
        waitForText("このグループに参加")
        compose.onNodeWithText("このグループに参加").performClick()
        waitForText("Choose your colour")
        // The meeples are the screen's clickable items before its Next button; the first is #F06292.
        compose.onAllNodes(hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        // The meeple click has to select a colour before Next is tapped.
        compose.onNodeWithText("Next").performClick()
        waitForText("You joined the share group")

        // The partner sees the new member with the colour picked.
        val members = partner.get("/v2/home/share_group/joined").getJSONArray("share_groups").getJSONObject(0).getJSONArray("members")
        // The first meeple's colour is the one saved for this user on the server.
        assertEquals("#F06292", (0 until members.length()).map { members.getJSONObject(it) }.single { it.getLong("user_id") == userId }.getString("color"))

        // Start on the complete screen opens the joined group's top screen, which is read from the
        // application's shadow.
        compose.onNodeWithText("Start").performClick()
        compose.waitForIdle()
        val top = shadowOf(app).nextStartedActivity
        assertEquals(ShareGroupTopActivity::class.java.name, top.component!!.className)
        assertEquals(groupId, top.getLongExtra("key_share_group_id", 0))
    }

    /** A second user of the stand-in, signed in through its OAuth endpoints, calling it directly. */
    private fun partner(): Partner {
        // Redirects are not followed, so the code can be read from the Location header.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val base = backend.server.baseUrl()
        val redirect = "app://callback"
        val code = http.newCall(Request.Builder().url(
            "$base/o/oauth2/auth?response_type=code&client_id=android-app&login_hint=taro&redirect_uri=$redirect").build()
        ).execute().use { Uri.parse(it.header("Location")).getQueryParameter("code")!! }
        // Exchanges the code for the partner's access token.
        val token = http.newCall(Request.Builder().url("$base/o/oauth2/token").post(FormBody.Builder()
            .add("grant_type", "authorization_code").add("code", code).add("redirect_uri", redirect)
            .add("client_id", "android-app").build()).build()
        ).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
        return Partner(http, base, token)
    }

    /**
     * Calls the server as the partner, adding the bearer token to every request.
     */
    private class Partner(val http: OkHttpClient, val base: String, val token: String) {
        /**
         * Each pair becomes a form field.
         */
        fun post(path: String, vararg fields: Pair<String, String>): JSONObject =
            call(Request.Builder().url(base + path).post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()))

        fun get(path: String): JSONObject = call(Request.Builder().url(base + path))

        /**
         * The response is closed after its body is parsed as a JSON object.
         */
        private fun call(request: Request.Builder) =
            http.newCall(request.header("Authorization", "Bearer $token").build()).execute().use { JSONObject(it.body!!.string()) }
    }
}
