/*
 * Seeds a signed-in, mail-verified user and the two accounts kept by the tutorial's first step. It
 * opens the confirmation screen and waits until its list shows both accounts. The next button
 * should stay disabled until an account is picked. Picking the second account and confirming
 * should start ConnectOnlineAccountActivity and store that account as the confirmed one. setUp
 * signs the app, creates a Firebase app only if none exists, and clears the view-model factory's
 * cached instance; tearDown drains pending main-thread work before deleting the Firebase apps.
 */
package net.obsavan.android.view.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.UserLocalEntity
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import net.obsavan.android.viewmodel.ViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
 * The account tutorial's second step (AccountTutorialConfirmActivity.createIntent): the accounts
 * ticked in the first step; one picked and confirmed by a user whose mail is verified opens the
 * connection of that account's site.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTutorialConfirmActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        signTheApp(app)
        // Initialises Firebase only when no app exists, since creating a second default app
        // throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // The screen's view-model factory keeps the first application it is given; this test has its own.
        ViewModelFactory::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // User id 1 matches the current user id saved in the test and the id given to the inserted
        // user entity.
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        // Runs 50 rounds of 20 ms idling and sleeping, so work the screen left pending can finish
        // before Firebase is removed.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Builds an account with the given label and a single website whose id is websiteId; the later
     * check reads that id back.
     */
    private fun account(label: String, websiteId: Int) =
        AccountTutorialModel.Account("#112233", "", label, listOf(AccountTutorialModel.Website(websiteId, label)))

    @Test
    fun thePickedAccountIsConnected() {
        // A signed-in user whose mail is verified (active), and the accounts the first step kept.
        val settings = SettingRepositoryHolder.getRepository(app)
        settings.saveCurrentUserId(1)
        ZaimDatabase.getInstance(app).userDao().insertAll(listOf(UserLocalEntity(
            null, null, 1, "login", "Hanako", null, null, 0, 0, "JPY", 0, null, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, "", null, null,
            null, null, 1, null, null, null, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null, 1, null, 0, 0,
        )))
        // runBlocking because saving the selection is a suspending call.
        runBlocking { settings.saveAccountTutorialSelectedAccount(listOf(account("City bank", 31), account("Visa card", 42))) }

        val controller = Robolectric.buildActivity(AccountTutorialConfirmActivity::class.java, AccountTutorialConfirmActivity.createIntent(app)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.account_tutorial_account_list)
        val next = activity.findViewById<View>(R.id.account_tutorial_positive_button)
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 seconds for two items. Measuring and laying the list out each round makes
        // it create view holders, which findViewHolderForAdapterPosition below needs.
        while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20); list.measure(0, 0); list.layout(0, 0, 1080, 1920) }
        assertEquals(2, list.adapter!!.itemCount)
        // Nothing picked yet: no next.
        assertFalse(next.isEnabled)

        // Position 1 is the second account, the one built with website id 42.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(next.isEnabled)
        next.performClick()
        idle()

        // The screen's start request is read from its shadow; nothing actually opens.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ConnectOnlineAccountActivity::class.java.name, started.component?.className)
        // The picked account is kept for the tutorial.
        while (runBlocking { settings.getAccountTutorialConfirmAccount() } == null && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        // 42 is the website id of the account picked at position 1.
        assertEquals(42L, runBlocking { settings.getAccountTutorialConfirmAccount() }!!.website.single().accountId.toLong())
        controller.pause().stop().destroy()
    }
}
