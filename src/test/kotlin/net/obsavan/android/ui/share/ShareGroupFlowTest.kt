/*
 * Exercises the share-group view models directly under Robolectric, against the server held by the
 * BackendStandIn rule. setUp registers a user on that server and makes them the current user in
 * the local database, the saved settings and the application, after clearing the cached API and
 * repository holders. Each test builds view models the way their factories or screens would,
 * triggers one action, and then calls waitFor, which pumps the main looper until an event or state
 * appears. Results are checked through the repositories, or through Partner, a second user who
 * calls the server's HTTP endpoints with an OAuth token. tearDown stops the state-flow collectors
 * and drains leftover main-looper work before it removes the Firebase apps.
 */
package net.obsavan.android.ui.share

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.repository.provider.ShareGroupCategoryRepositoryHolder
import app.repository.provider.ShareGroupMoneyRepositoryHolder
import app.repository.provider.ShareGroupPlaceRepositoryProvider
import app.repository.provider.ShareGroupSecurityRepositoryProvider
import app.repository.provider.UpdateRepositoryProvider
import net.obsavan.android.usecase.share.GetShareGroupHistoriesUseCase
import sharegroup.DeleteShareGroupData
import app.preferences.HolidayCache
import sharegroup.DeleteShareGroupUseCase
import sharegroup.LeaveShareGroupUseCase
import app.zaim.ApiFactory
import app.analytics.FirebaseAnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.share.create.ShareGroupCreateEvent
import net.obsavan.android.ui.share.create.ShareGroupCreateViewModel
import net.obsavan.android.ui.share.create.complete.ShareGroupCreateCompleteEvent
import net.obsavan.android.ui.share.create.complete.ShareGroupCreateCompleteUiState
import net.obsavan.android.ui.share.create.complete.ShareGroupCreateCompleteViewModel
import net.obsavan.android.ui.share.invitation.complete.ShareGroupInvitationCompleteUiState
import net.obsavan.android.ui.share.invitation.complete.ShareGroupInvitationCompleteViewModel
import net.obsavan.android.ui.share.invitation.confirm.ShareGroupInvitationConfirmEvent
import net.obsavan.android.ui.share.invitation.confirm.ShareGroupInvitationConfirmViewModel
import net.obsavan.android.ui.share.invitation.mycolor.ShareGroupInvitationMyColorEvent
import net.obsavan.android.ui.share.invitation.mycolor.ShareGroupInvitationMyColorViewModel
import net.obsavan.android.ui.share.invitation.start.InvitationStartViewModel
import net.obsavan.android.ui.share.invitation.start.ShareGroupInvitationStartUiState
import net.obsavan.android.ui.share.top.ShareGroupTopActivity
import net.obsavan.android.ui.share.top.ShareGroupTopEvent
import net.obsavan.android.ui.share.top.ShareGroupTopUiState
import net.obsavan.android.ui.share.top.ShareGroupTopViewModel
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * Share groups: creating a group, joining one by invitation, deleting and leaving it from the
 * group's top screen, through the screens' view models against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ShareGroupFlowTest {
    /**
     * JUnit rule whose server is where setUp adds the current user and where partner() signs in a
     * second user.
     */
    @get:Rule
    val backend = BackendStandIn()
    /**
     * Read from ApplicationProvider on every access, so it is always the application Robolectric
     * made for the running test.
     */
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * The remote id the server returned in setUp. It is narrowed to Int for the database, settings
     * and application, and kept as a Long to compare with user_id values in the server's JSON.
     */
    private var userId = 0L
    /**
     * A new wrapper on each read, built over Firebase.analytics. It relies on the FirebaseApp that
     * setUp initialises.
     */
    private val analytics get() = FirebaseAnalyticsService(Firebase.analytics)

    @Before
    fun setUp() {
        // The user repository's cookie store keys on the app's signature.
        signTheApp(app)
        // Initialising the default Firebase app a second time throws, so this happens only when
        // the registry is empty. tearDown empties it again.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // The holders are cleared before any repository is fetched, so the getRepository calls
        // below and in the tests build instances after this test's user exists.
        ApiFactory.clear()
        SettingRepositoryHolder.clear()
        ShareGroupRepositoryHolder.clear()
        ShareGroupAccountRepositoryHolder.clear()
        // The user has to exist on the server first, because its id is what the local records
        // below are keyed on.
        userId = backend.server.addUser("hanako")
        // The same id is written to the local user table, to the saved current-user setting and to
        // the application. topOf reads it back through app.userId.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId.toInt()).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId.toInt())
        app.setUserId(userId.toInt())
    }

    /**
     * Creates a view model the way ViewModelProvider would for an activity: the extras carry
     * APPLICATION_KEY, so factories that read the application get this test's app.
     */
    private fun <T : ViewModel> fromFactory(factory: ViewModelProvider.Factory, type: Class<T>): T =
        factory.create(type, MutableCreationExtras().apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, app) })

    /** Lets the view models' coroutines and the stand-in's answers run until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Runs at most 300 rounds, about 6 seconds. Each round runs queued main-looper tasks and
        // then sleeps so that server replies on other threads can land. Once done() is true, the
        // remaining rounds skip both steps.
        repeat(300) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertTrue(done())
    }

    /** Keeps a WhileSubscribed state flow collected so it leaves its initial value. */
    private fun <T> StateFlow<T>.watched(): StateFlow<T> = also { it.launchIn(watchers) }
    /**
     * SupervisorJob keeps one failing collector from cancelling the others. Dispatchers.Main is
     * Robolectric's main looper, so collection only advances when the looper is idled.
     */
    private val watchers = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After
    fun tearDown() {
        // Collectors are cancelled first, so the drain below does not keep them running.
        watchers.cancel()
        // The view models' late work runs here, not in the next test.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Emptying the registry makes the next setUp's isEmpty check initialise Firebase again for
        // that test's application.
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Creates a group through the create view model. It checks that the group is stored with its
     * goal, that the complete screen shows it, and that the invite link's token lets a partner
     * join.
     */
    @Test
    fun aCreatedGroupIsStoredListedAndGivesAnInviteLink() {
        val create = fromFactory(ShareGroupCreateViewModel.Factory, ShareGroupCreateViewModel::class.java)
        create.setGoal("Save for a trip")
        create.setColor("#FF5722")

        create.createShareGroup()
        // createShareGroup works asynchronously; the first event marks its end.
        waitFor { create.eventsFlow.value.isNotEmpty() }

        // single() fails if more than one event was emitted, and the cast fails if the event is of
        // another kind. Either failure ends the test.
        val groupId = (create.eventsFlow.value.single() as ShareGroupCreateEvent.NavToComplete).shareGroupId
        val joined = runBlocking { ShareGroupRepositoryHolder.getRepository(app).fetchJoinedGroups() }
        // With one group created, the joined list must be exactly [(groupId, "Save for a trip")].
        assertEquals(listOf(groupId to "Save for a trip"), joined.map { it.id to it.goal })

        // Built by hand. The SavedStateHandle key shareGroupId is the argument the view model
        // looks the group up by.
        val complete = ShareGroupCreateCompleteViewModel(
            analyticsService = analytics, savedStateHandle = SavedStateHandle(mapOf("shareGroupId" to groupId)),
            settingRepository = SettingRepositoryHolder.getRepository(app),
            shareGroupRepository = ShareGroupRepositoryHolder.getRepository(app),
            getShareGroupInviteUrl = sharegroup.ShareGroupInvitation(ShareGroupRepositoryHolder.getRepository(app)),
        )
        // Without a collector the state flow would stay on its initial value.
        val state = complete.uiState.watched()
        waitFor { state.value is ShareGroupCreateCompleteUiState.Loaded }
        // The goal and colour are the ones set on the create view model.
        assertEquals(ShareGroupCreateCompleteUiState.Loaded(false, "Save for a trip", "#FF5722"), state.value)

        // loadInviteUrl reports the link as a ShareButtonClicked event rather than through
        // uiState.
        complete.loadInviteUrl()
        waitFor { complete.events.value.isNotEmpty() }
        val link = complete.events.value.single() as ShareGroupCreateCompleteEvent.ShareButtonClicked
        // The link carries the token the stand-in issued for this group: a partner joins with it.
        val token = android.net.Uri.parse(link.inviteUrl).getQueryParameter("token")!!
        // The join is made as a different user, so a share_group in the reply shows the token
        // belongs to this group's invitation.
        assertTrue(partner().post("/v2/home/share_group/join", "token" to token).has("share_group"))
    }

    @Test
    fun anInvitedUserJoinsPicksAColourAndSeesTheGroup() {
        // The partner owns the group, creating it and issuing its invitation over HTTP, so the
        // current user arrives with only a token.
        val partner = partner()
        val groupId = partner.post("/v2/home/share_group", "free_text" to "Our home", "color" to "#2196F3")
            .getJSONObject("share_group").getLong("id")
        val token = partner.post("/v2/home/share_group/$groupId/invite").getJSONObject("share_group_invitation_token").getString("token")
        val args = SavedStateHandle(mapOf("token" to token))

        // Not in a group yet: the start screen shows the invitation.
        val start = InvitationStartViewModel(app, args, ShareGroupRepositoryHolder.getRepository(app), ShareGroupAccountRepositoryHolder.getRepository(app))
        // Loading is the state before the joined groups are known. Because this user is in no
        // group yet, the state that follows is Invitation.
        val startState = start.uiState.watched()
        waitFor { startState.value != ShareGroupInvitationStartUiState.Loading }
        assertEquals(ShareGroupInvitationStartUiState.Invitation, startState.value)

        // joinGroup answers with NavToColor carrying the joined group's id, which must be the
        // partner's group.
        val confirm = confirm(args)
        confirm.joinGroup()
        waitFor { confirm.events.value.isNotEmpty() }
        assertEquals(listOf(ShareGroupInvitationConfirmEvent.NavToColor(groupId)), confirm.events.value)

        // Shared by the colour and complete view models, which both look the group up under
        // shareGroupId.
        val groupArgs = SavedStateHandle(mapOf("shareGroupId" to groupId))
        val color = ShareGroupInvitationMyColorViewModel(groupArgs, SettingRepositoryHolder.getRepository(app), ShareGroupRepositoryHolder.getRepository(app))
        // The selection is held by the view model until saveColor sends it, so the order of these
        // two calls matters.
        color.selectColor("#4CAF50")
        color.saveColor()
        waitFor { color.events.value.isNotEmpty() }
        assertEquals(listOf(ShareGroupInvitationMyColorEvent.NavToComplete), color.events.value)

        val complete = ShareGroupInvitationCompleteViewModel(groupArgs, SettingRepositoryHolder.getRepository(app), ShareGroupRepositoryHolder.getRepository(app))
        val state = complete.uiState.watched()
        // The wait is for the member's own colour to be filled in, not merely for a Loaded state.
        waitFor { (state.value as? ShareGroupInvitationCompleteUiState.Loaded)?.userColor != null }
        // Loaded holds the goal, this user's chosen colour and the group's colour, in that order,
        // as the values show.
        assertEquals(ShareGroupInvitationCompleteUiState.Loaded("Our home", "#4CAF50", "#2196F3"), state.value)
        // The partner sees the new member with the colour chosen.
        val members = partner.get("/v2/home/share_group/joined").getJSONArray("share_groups").getJSONObject(0).getJSONArray("members")
        // Finds this user's entry among the members. single fails if the entry is missing or
        // appears twice.
        assertEquals("#4CAF50", (0 until members.length()).map { members.getJSONObject(it) }.single { it.getLong("user_id") == userId }.getString("color"))
    }

    /**
     * A token the server never issued must end in ShowInvalidToken and leave the user in no group.
     */
    @Test
    fun anUnknownInvitationTokenIsReportedAndJoinsNothing() {
        val confirm = confirm(SavedStateHandle(mapOf("token" to "no-such-token")))

        confirm.joinGroup()
        waitFor { confirm.events.value.isNotEmpty() }

        assertEquals(listOf(ShareGroupInvitationConfirmEvent.ShowInvalidToken), confirm.events.value)
        // Nothing was joined, so the joined list is empty.
        assertTrue(runBlocking { ShareGroupRepositoryHolder.getRepository(app).fetchJoinedGroups() }.isEmpty())
    }

    /**
     * A user who already belongs to a group is sent from the invitation start screen to that
     * group.
     */
    @Test
    fun theStartScreenSendsAMemberOfAGroupToThatGroup() {
        // createShareGroup returns a nullable group; !! fails the test if creation returned null.
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Mine", "#000000") }!!
        val start = InvitationStartViewModel(app, SavedStateHandle(mapOf("token" to "t")), ShareGroupRepositoryHolder.getRepository(app), ShareGroupAccountRepositoryHolder.getRepository(app))

        // Called directly here, instead of relying on a uiState collector to start the load.
        start.loadJoinedGroups()
        waitFor { start.events.value.isNotEmpty() }

        // The navigation target is the group created above, the only one this user is in.
        assertEquals(
            listOf(net.obsavan.android.ui.share.invitation.start.ShareGroupInvitationStartEvent.NavToShareGroup(group.id)),
            start.events.value,
        )
    }

    /** The group top screen's view model, as the screen gets it from its factory. */
    private fun topOf(groupId: Long): ShareGroupTopViewModel {
        // Built as its factory builds it, with the extras ShareGroupTopActivity.createIntent puts in.
        val data = DeleteShareGroupData(
            ShareGroupAccountRepositoryHolder.getRepository(app), ShareGroupSecurityRepositoryProvider.get(app),
            ShareGroupMoneyRepositoryHolder.getRepository(app), ShareGroupCategoryRepositoryHolder.getRepository(app),
            ShareGroupPlaceRepositoryProvider.get(app), UpdateRepositoryProvider.getUpdateRepository(app, app.userId),
        )
        // One repository instance each is shared by both use cases and the view model, as the
        // factory wiring does.
        val groups = ShareGroupRepositoryHolder.getRepository(app)
        val settings = SettingRepositoryHolder.getRepository(app)
        // Every extra in the activity's intent becomes a SavedStateHandle entry under the same
        // key, so the view model reads the arguments exactly as the screen passes them.
        return ShareGroupTopViewModel(
            SavedStateHandle(ShareGroupTopActivity.createIntent(app, groupId).extras!!.let { e -> e.keySet().associateWith { e.get(it) } }),
            analytics, app.userId.toLong(), groups, ShareGroupAccountRepositoryHolder.getRepository(app), settings,
            DeleteShareGroupUseCase(settings, groups, data), LeaveShareGroupUseCase(settings, groups, data),
            sharegroup.ShareGroupInvitation(groups),
            GetShareGroupHistoriesUseCase(groups, ShareGroupCategoryRepositoryHolder.getRepository(app), ShareGroupMoneyRepositoryHolder.getRepository(app)),
            HolidayCache.getInstance(),
        )
    }

    /**
     * The creator is the owner, so the top screen marks them as owner and deleting the group
     * succeeds.
     */
    @Test
    fun theOwnerSeesTheGroupOnItsTopScreenAndDeletesIt() {
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Ours", "#000000") }!!
        // topOf supplies the same arguments the top activity would get for this group.
        val top = topOf(group.id)
        val state = top.uiState.watched()
        waitFor { state.value is ShareGroupTopUiState.Loaded }
        // Both the goal and the owner flag must hold in one Loaded state.
        assertTrue((state.value as ShareGroupTopUiState.Loaded).let { it.shareGroup.goal == "Ours" && it.isCurrentUserOwner })

        // A successful delete ends in Exit, and the group is then gone from the joined list.
        top.deleteShareGroup()
        waitFor { top.eventsState.value.isNotEmpty() }

        assertEquals(listOf(ShareGroupTopEvent.Exit), top.eventsState.value)
        assertTrue(runBlocking { ShareGroupRepositoryHolder.getRepository(app).fetchJoinedGroups() }.isEmpty())
    }

    /**
     * A member who did not create the group gets a failure message on delete, while leave
     * succeeds.
     */
    @Test
    fun aMemberCannotDeleteTheGroupButLeavesIt() {
        val partner = partner()
        // Created without a color field, unlike the other tests.
        val groupId = partner.post("/v2/home/share_group", "free_text" to "Theirs").getJSONObject("share_group").getLong("id")
        val token = partner.post("/v2/home/share_group/$groupId/invite").getJSONObject("share_group_invitation_token").getString("token")
        // The member joins through the repository, skipping the invitation screens.
        runBlocking { ShareGroupRepositoryHolder.getRepository(app).joinShareGroup(token) }
        val top = topOf(groupId)

        // The failed delete shows up only as an event; it is asserted before the group is left.
        top.deleteShareGroup()
        waitFor { top.eventsState.value.isNotEmpty() }
        assertEquals(listOf(ShareGroupTopEvent.ShowGroupDeleteFailedMessage), top.eventsState.value)
        // Consuming the event empties the list, so the next wait sees only the event from
        // leaveShareGroup.
        top.onEventConsumed(ShareGroupTopEvent.ShowGroupDeleteFailedMessage)

        // Leaving ends in Exit, like a successful delete.
        top.leaveShareGroup()
        waitFor { top.eventsState.value.isNotEmpty() }
        assertEquals(listOf(ShareGroupTopEvent.Exit), top.eventsState.value)
        // The group stays with its owner alone.
        val members = partner.get("/v2/home/share_group/joined").getJSONArray("share_groups").getJSONObject(0).getJSONArray("members")
        // After the member leaves, the partner's view of the group holds one member.
        assertEquals(1, members.length())
    }

    /**
     * Builds the confirm view model with the user repository and both share-group repositories
     * taken from the providers.
     */
    private fun confirm(args: SavedStateHandle) = ShareGroupInvitationConfirmViewModel(
        app, analytics, args, UserRepositoryProvider.getUserRepository(app),
        ShareGroupRepositoryHolder.getRepository(app), ShareGroupAccountRepositoryHolder.getRepository(app),
    )

    /** A second user of the stand-in, signed in through its OAuth endpoints, calling it directly. */
    private fun partner(): Partner {
        // With redirects off, the auth endpoint's redirect comes back as a response, and its
        // Location header holds the code.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val base = backend.server.baseUrl()
        val redirect = "app://callback"
        val code = http.newCall(Request.Builder().url(
            "$base/o/oauth2/auth?response_type=code&client_id=android-app&login_hint=taro&redirect_uri=$redirect").build()
        ).execute().use { android.net.Uri.parse(it.header("Location")).getQueryParameter("code")!! }
        // Exchanges the code at the token endpoint, sending the same redirect_uri and client_id
        // used in the auth request, and keeps the access_token from the JSON reply.
        val token = http.newCall(Request.Builder().url("$base/o/oauth2/token").post(FormBody.Builder()
            .add("grant_type", "authorization_code").add("code", code).add("redirect_uri", redirect)
            .add("client_id", "android-app").build()).build()
        ).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
        return Partner(http, base, token)
    }

    /**
     * Calls the server as the partner. Every request carries the partner's bearer token.
     */
    private class Partner(val http: OkHttpClient, val base: String, val token: String) {
        /**
         * Each pair becomes a form field. With no pairs, the empty form still makes the request a
         * POST.
         */
        fun post(path: String, vararg fields: Pair<String, String>): JSONObject =
            call(Request.Builder().url(base + path).post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()))

        fun get(path: String): JSONObject = call(Request.Builder().url(base + path))

        /**
         * use closes the response after reading. A body that is not a JSON object makes the
         * JSONObject constructor throw.
         */
        private fun call(request: Request.Builder) =
            http.newCall(request.header("Authorization", "Bearer $token").build()).execute().use { JSONObject(it.body!!.string()) }
    }
}
