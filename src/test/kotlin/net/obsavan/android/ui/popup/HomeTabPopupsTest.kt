/*
 * Starts MainActivity from the launcher intent for a signed-in user and checks the one-time
 * popups: the premium page, the NPS question and the latest linked income. signIn resets the
 * repository holders and stores the user, onboarding and premium page state. launch records every
 * controller so closeTheScreens can destroy them and sign out after each test. Between starts a
 * test destroys the previous screen and launches a new one, so only stored flags and dates can
 * keep a popup from returning. Dialogs are found by fragment tag and awaited by idling the main
 * looper inside Compose's waitUntil.
 */
package net.obsavan.android.ui.popup

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors
import testsupport.unstickComposeMainDispatcher

/**
 * The popups of the main screen as the launcher starts it: the premium page once after onboarding;
 * then on the home tab the NPS question for a user who never saw it, and the latest income from a
 * linked account, each once; the next start does not show them again.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabPopupsTest {
    /**
     * Outer rule in the chain, so the backend is up before the Compose rule and torn down after
     * it.
     */
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Each launch adds its controller here; tests remove and destroy the ones they finish with,
     * and closeTheScreens destroys the rest.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun closeTheScreens() {
        // Leftover screens are destroyed and their pending work idled away before the account and
        // current user are cleared.
        controllers.forEach { it.pause().stop().destroy() }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(app)
        // Removes this user's account and sets the current user id to 0, so no signed-in user
        // carries into the next test.
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(0)
    }

    private fun launch(): MainActivity {
        // The package's launcher intent makes MainActivity receive what a start from the home
        // screen gives it.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup().get()
    }

    /**
     * Null while no fragment with that tag has been added.
     */
    private fun dialog(activity: MainActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** A signed-in user past onboarding (and the premium page after it, when [premiumPageSeen]). */
    private fun signIn(premiumPageSeen: Boolean = true): SettingRepository {
        // Holders, providers and factories are cleared before the user row is written and
        // signInAfterFirstSync runs, so later lookups get them after this state is in place.
        unstickComposeMainDispatcher()
        dropLateRxErrors()
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        AccountRepositoryFactory.clear()
        // Writes the user row straight into the local database as active, under the same USER_ID
        // the settings and money rows use.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = USER_ID, active = 1).toLocalEntity()))
        signInAfterFirstSync(app, USER_ID)
        val settings = SettingRepositoryHolder.getRepository(app)
        runBlocking {
            // Onboarding is stored as done; the premium page flag is saved only when
            // premiumPageSeen, which decides whether the first launch goes to the premium page.
            settings.saveOnboardingCompleted(USER_ID, 1)
            if (premiumPageSeen) settings.savePremiumLPAfterOnboardingShown(USER_ID)
        }
        return settings
    }

    /**
     * Waits up to ten seconds, idling the looper on each check, until a fragment with the tag
     * exists and its dialog is showing.
     */
    private fun awaitDialog(activity: MainActivity, tag: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        dialog(activity, tag)?.dialog?.isShowing == true
    }

    @Test
    fun theHomeTabAsksANewUserForTheScoreOnce() {
        // nothing spent or received yet
        val settings = signIn(premiumPageSeen = false)
        // the first start after onboarding shows the premium page
        val start = launch()
        // Holds the first intent seen; the elvis keeps an earlier value when a later poll finds
        // nothing.
        var next: Intent? = null
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity takes the intent off the queue, which is why it is kept in next.
            next = shadowOf(start).nextStartedActivity ?: next
            next != null
        }
        assertEquals(BillingPremiumActivity::class.java.name, next!!.component?.className)
        // The NPS dialog is not shown on the start that opens the premium page.
        assertNull(dialog(start, "NpsFeedbackDialogFragment"))
        // The premium page's shown flag is saved asynchronously, and the next start relies on it
        // being stored.
        compose.waitUntil(5_000) { runBlocking { settings.isShownPremiumLPAfterOnboarding(USER_ID) } }
        // Index 0 is the only controller at this point.
        controllers.removeAt(0).pause().stop().destroy()

        val first = launch()
        awaitDialog(first, "NpsFeedbackDialogFragment")
        // the dialog's own send button; the showing is recorded
        assertTrue(compose.onAllNodes(hasText("점수 전달") and hasClickAction()).fetchSemanticsNodes().isNotEmpty())
        // The NPS showing is stored as a date; waiting for it before closing makes sure the next
        // start can see it.
        compose.waitUntil(5_000) { runBlocking { settings.getLastDisplayedNpsDate() } != null }
        // Shown but not answered, yet the third start still must not offer the question again.
        assertFalse(runBlocking { settings.isNpsAnswered() })
        controllers.removeAt(0).pause().stop().destroy()

        val second = launch()
        // Nothing positive to wait on, so a fixed 100 rounds of idling and 20 ms sleeps, about two
        // seconds, give the dialog its chance to appear.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(dialog(second, "NpsFeedbackDialogFragment"))
    }

    @Test
    fun theHomeTabTellsOfTheLatestIncomeFromALinkedAccountOnce() {
        val settings = signIn()
        val db = ZaimDatabase.getInstance(app).openHelper.writableDatabase
        // Account 11 is inserted as a raw row; the income rows below point at it through
        // to_account_id.
        db.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", 11); put("user_id", USER_ID); put("name", "Salary account"); put("account_group", "bank")
            put("currency_code", "JPY"); put("calc_flag", 10); put("balance_flag", 1); put("active", 1); put("sort", 1)
        })
        // two incomes the bank link brought in, not read yet: the later one is told
        val now = DateTime.now().withMillisOfSecond(0)
        // Days back are 502 minus the remote id: 501 with 180000 is one day old, 502 with 250000
        // is today, so 250000 is the latest income.
        for ((remoteId, amount) in listOf(501L to 180000L, 502L to 250000L)) {
            db.insert("users_money", 0, ContentValues().apply {
                put("remote_id", remoteId); put("user_id", USER_ID); put("mode", "income"); put("amount", amount)
                put("original_amount", amount); put("currency_code", "JPY"); put("to_account_id", 11); put("from_account_id", 0)
                put("category_id", 11); put("genre_id", 1101); put("calc_flag", 10); put("asset_flag", 1); put("active", 1)
                put("date", now.minusDays((502 - remoteId).toInt()).millis)
                put("created", now.minusDays((502 - remoteId).toInt()).toString("yyyy-MM-dd HH:mm:ss"))
            })
        }

        val first = launch()
        awaitDialog(first, "FeedbackDialogFragment")
        // The expected amount comes from the app's own formatter, so the check follows its
        // currency format.
        val amount = CurrencyFormatter.getInstance(app).formatWithSymbol(250000.0)
        // Matched as a substring of the dialog's text.
        assertTrue(compose.onAllNodes(hasText("$amount was paid into Salary account.", substring = true)).fetchSemanticsNodes().isNotEmpty())
        // The shown date is stored asynchronously; waiting for it before closing lets the next
        // start find it.
        compose.waitUntil(5_000) { runBlocking { settings.lastDisplayUnreadIncomeHistoryDate(USER_ID) } != null }
        controllers.removeAt(0).pause().stop().destroy()

        val second = launch()
        // A fixed two seconds or so of idling, since the check is that nothing appears.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(dialog(second, "FeedbackDialogFragment"))
    }

    private companion object {
        /**
         * Remote id of the signed-in user, shared by the user row, account, money rows and
         * settings calls.
         */
        const val USER_ID = 7
    }
}
