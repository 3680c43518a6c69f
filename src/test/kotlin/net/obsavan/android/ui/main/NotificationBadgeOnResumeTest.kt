package net.obsavan.android.ui.main

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.view.isVisible
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.NotificationRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.R
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.notification.NotificationListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher
import java.time.Duration

/**
 * The navigation panel's notification count follows the main screen back: notices the server keeps
 * after the start are counted when the screen shows again, and none once the list has shown them.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationBadgeOnResumeTest {
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() {
        val accounts = ZaimAccountManager.getInstance(context)
        // Only the account tied to user id 1 is removed, if there is one. The current account and
        // the saved current user id, reset to 0, are cleared in every case.
        accounts.findAccountByUserId(1)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(0)
    }

    /**
     * Each round advances the main looper by 100 ms of virtual time and sleeps 20 ms of real time
     * so work on other threads can post back. It returns without failing once done holds or millis
     * of wall-clock time pass, so the caller's assert catches a timeout. With done always false it
     * is a fixed wait: idleUntil(2_000) { false } runs about two seconds.
     */
    private fun idleUntil(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theCountIsLoadedAgainWhenTheMainScreenShowsAgain() {
        unstickComposeMainDispatcher()
        signTheApp(context)
        // The providers are cleared so each is built again in this test instead of being kept from
        // an earlier one.
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, NotificationRepositoryProvider::clearRepository,
            PremiumProvider::clear, StatusRepositoryProvider::reset, OnlineAccountProvider::clear, AccountRepositoryFactory::clear).forEach { it() }
        val userId = backend.server.addUser("hanako")
        signInAfterFirstSync(context, userId.toInt())
        ZaimDatabase.getInstance(context).userDao()
            .insert(listOf(UserModel(remoteId = userId.toInt(), active = 1, created = "2020-01-01 00:00:00").toLocalEntity()))

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(context)).setup()
        val badge = main.get().findViewById<TextView>(R.id.navigation_notification_badge)
        // No notices exist yet, so after the fixed wait for the first load the badge must still be
        // hidden.
        idleUntil(2_000) { false }
        assertFalse(badge.isVisible)

        // two pushes come with their notices while the user is elsewhere
        backend.server.addNotification(userId, "Withdrawal", "1,200 yen were withdrawn.", "https://app.example/money")
        backend.server.addNotification(userId, "Account status", "50,000 yen came in.", "https://app.example/money")
        // Pausing and resuming stands for the user coming back to the main screen. The notices
        // added before it are only seen through the load this triggers, and the badge shows their
        // count, here two.
        main.pause().resume()
        idleUntil { badge.isVisible }
        assertEquals("2", badge.text.toString())

        // The main screen is paused first, as it is when the list covers it.
        main.pause()
        ActivityScenario.launch<NotificationListActivity>(NotificationListActivity.createIntent(context)).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Account status").fetchSemanticsNodes().isNotEmpty() }
            // The extra second lets the list finish its work after the notices show, before the
            // scenario closes the list.
            idleUntil(1_000) { false }
        }
        main.resume()
        idleUntil { !badge.isVisible }
        assertFalse(badge.isVisible)
        main.pause().stop().destroy()
    }
}
