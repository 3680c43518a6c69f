package net.obsavan.android.ui.main

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.res.R
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.network.ExpiredAuthBroadcastReceiver
import net.obsavan.android.ui.auth.TopLoginActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.questionnaire.QuestionnaireListActivity
import net.obsavan.android.ui.share.invitation.ShareGroupInvitationActivity
import net.obsavan.android.ui.sync.InitialSyncActivity
import net.openid.appauth.AuthorizationManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Rule
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.SignInStandIn
import testsupport.dropLateRxErrors
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase

/**
 * The main screen opens on the page its intent asks for and keeps it as the tab to show; its view
 * model's states reach the drawer badge and the navigation panel through the ui/main jobs.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** The home page's fetches reach a live server (a dead one leaves late Rx errors with nowhere to go). */
    @get:Rule
    val backend = BackendStandIn()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The app is signed (its encrypted preferences are keyed on the signature). */
    @Before
    fun signApp() {
        dropLateRxErrors()
        signTheApp(context)
    }

    @After
    fun signOut() {
        val accounts = ZaimAccountManager.getInstance(context)
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(0)
        // The screens end here: their Compose collectors stop before the next test, else a late
        // emission leaves Compose's shared main dispatcher stuck and later Compose tests never idle.
        controllers.forEach { it.pause().stop().destroy() }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    private fun open(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup()

    /** A signed-in user whose first sync is done: the main screen shows itself. */
    private fun signIn() {
        signInAfterFirstSync(context, USER_ID)
    }

    @Test
    fun withoutAStoredAccountTheLauncherOpensTheTopScreen() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = open(launch).get()

        assertEquals(TopLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSignedInUserWithoutTheFirstSyncGoesToTheInitialSync() {
        signIn()
        SettingRepositoryHolder.getRepository(context).saveInitialSynced(false)

        val activity = open(MainActivity.createIntent(context)).get()

        assertEquals(InitialSyncActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHistoryIntentOpensTheHistoryPage() {
        signIn()
        val activity = open(MainActivity.createHistoryIntent(context)).get()

        shadowOf(Looper.getMainLooper()).idle()
        val fragments = activity.supportFragmentManager
        assertFalse(fragments.findFragmentByTag("history")!!.isHidden)
        assertTrue(fragments.findFragmentByTag("home")!!.isHidden)
        assertEquals(MainActivity.PAGE_HISTORY, StorageSettingRepositoryProvider.get(context).getTabPosition(MainActivity.PAGE_HOME))
        // the page's own add button is the only one there (its bulk edit hides it)
        assertFalse(activity.findViewById<View>(R.id.main_fab).isShown)
        assertTrue(activity.findViewById<View>(R.id.history_screen_add).isShown)
    }

    @Test
    fun everyTabShowsItsTitleOnTheBottomBar() {
        signIn()
        val bar = open(MainActivity.createIntent(context)).get().findViewById<View>(R.id.main_bottom_navigation)

        fun shownTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            else -> (view as? ViewGroup)?.children?.flatMap { shownTexts(it) }?.toList().orEmpty()
        }
        assertEquals(context.resources.getStringArray(R.array.main_pages).toSet(), shownTexts(bar).toSet())
    }

    @Test
    fun theViewModelsStatesReachTheDrawerBadgeAndTheNavigationPanel() {
        signIn()
        val activity = open(MainActivity.createIntent(context)).get()
        val badge = activity.findViewById<View>(R.id.main_drawer_badge)
        assertFalse(badge.isVisible)
        // The panel's first state: nothing waiting, and the user is not premium.
        assertFalse(activity.findViewById<View>(R.id.navigation_notification_badge).isVisible)
        assertEquals("Upgrade to premium", activity.findViewById<TextView>(R.id.navigation_premium).text.toString())

        MainActivity.getMainViewModel(activity).markPopupVisible()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(badge.isVisible)
        assertEquals(context.getColor(R.color.main_drawer_badge_error), (badge.background as ColorDrawable).color)
    }

    @Test
    fun theActionBarToggleOpensTheNavigationPanelWhoseRowsOpenTheirScreens() {
        signIn()
        // a user whose mail address is confirmed (the premium screen sends others to confirm it first)
        UserRepositoryProvider.clearRepository()
        ZaimDatabase.getInstance(context).userDao().insert(listOf(UserModel(remoteId = USER_ID, active = 1).toLocalEntity()))
        val activity = open(MainActivity.createIntent(context)).get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.main_drawer_layout)
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))

        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // the panel slides in as frames are drawn
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        activity.findViewById<View>(R.id.navigation_online_accounts_row).performClick()
        assertEquals(OnlineAccountActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // a row closes the panel: back from its screen returns to the main screen itself
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        activity.findViewById<View>(R.id.navigation_premium).performClick()
        assertEquals(BillingPremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<View>(R.id.navigation_questionnaires_row).performClick()
        assertEquals(QuestionnaireListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aNotificationsLinkOpensThePageItNames() {
        signIn()
        val activity = open(MainActivity.createIntentForUrl(context, "https://app.example/money")).get()

        // the screens the link opens (the main screen asks for the notification permission first)
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (next?.component?.className != MainActivity::class.java.name && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(activity).nextStartedActivity ?: next
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertEquals(MainActivity.PAGE_HISTORY, next!!.getIntExtra("extraPageKey", -1))
    }

    @Test
    fun aShareGroupInvitationLinkFromOutsideOpensTheInvitationFlow() {
        signIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/invite_share_group/abc123")).addCategory(Intent.CATEGORY_BROWSABLE)
        // the system hands the link to the launcher (its app-link filter)
        val target = context.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(MainActivity::class.java.name, target)
        val activity = open(link.setClassName(context, target)).get()

        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (next?.component?.className != ShareGroupInvitationActivity::class.java.name && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(activity).nextStartedActivity ?: next
        }
        assertEquals(ShareGroupInvitationActivity::class.java.name, next?.component?.className)
        assertEquals("abc123", next!!.getStringExtra("key_token"))
    }

    /**
     * The system hands the launcher the app links the deep-link resolver knows, on both hosts; the
     * other pages of those hosts (and the contact form, which the handler opens in the browser
     * itself) stay with the browser, so opening them from the app does not come back to it.
     */
    @Test
    fun onlyTheLinksTheResolverKnowsReachTheLauncher() {
        fun target(url: String) = context.packageManager
            .resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE), 0)
            ?.activityInfo?.name
        listOf(
            "https://app.example/home#balance",
            "https://app.example/money?utf8=%E2%9C%93&mode=search",
            "https://app.example/point_accounts/12",
            "https://content.app.example/home/notifications",
            "https://content.app.example/home/compares/show/101",
        ).forEach { assertEquals(it, MainActivity::class.java.name, target(it)) }
        assertNull(target("https://app.example/help"))
        assertNull(target("https://content.app.example/contacts/add"))
        assertNull(target("https://content.app.example/money"))
    }

    @Test
    fun anExpiredSessionAsksToSignInAgainAndACancelledSignInShowsTheError() {
        SignInStandIn.installBrowser(context)
        signIn()
        val controller = open(MainActivity.createIntent(context))
        val activity = controller.get()

        ExpiredAuthBroadcastReceiver.sendExpiredAuthBroadcast(context)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The sign-in page is asked for; the user leaves it without signing in.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AuthorizationManagementActivity::class.java.name, signIn.intent.component?.className)
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, Intent())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(context.getString(R.string.oauth_sign_in_error), ShadowToast.getTextOfLatestToast())
    }

    private companion object {
        const val USER_ID = 7
    }
}
