package net.obsavan.android.ui.main

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.popup.Popup
import net.obsavan.android.view.fragment.dialog.CourseGuideDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors
import testsupport.unstickComposeMainDispatcher

/**
 * The in-app review after a record: the input's review event goes through the input picker
 * (createHistoryReceiptIntent) to the main screen, whose popup check takes it as a created record.
 * Also the course guide that the main screen shows for a review page.
 */
@RunWith(RobolectricTestRunner::class)
class InAppReviewRouteTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() {
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(app)
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(0)
    }

    /** The signed-in user's main screen, opened by [intent] (onboarding done, its premium page seen). */
    private fun openMain(intent: Intent): ActivityController<MainActivity> {
        unstickComposeMainDispatcher()
        dropLateRxErrors()
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        AccountRepositoryFactory.clear()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = USER_ID, active = 1).toLocalEntity()))
        signInAfterFirstSync(app, USER_ID)
        val settings = SettingRepositoryHolder.getRepository(app)
        runBlocking {
            settings.saveOnboardingCompleted(USER_ID, 1)
            settings.savePremiumLPAfterOnboardingShown(USER_ID)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return main
    }

    @Test
    fun theReviewAskedForByTheInputReachesTheMainScreensPopupCheck() {
        val main = openMain(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val settings = SettingRepositoryHolder.getRepository(app)

        // The input was opened from the main screen's add button; its review event opens the picker so.
        settings.saveIsFromHomePage()
        val picker = Robolectric.buildActivity(
            SelectInputMethodActivity::class.java,
            SelectInputMethodActivity.createHistoryReceiptIntent(app, false),
        ).setup().get()
        val toMain = shadowOf(picker).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        main.newIntent(toMain)
        val popups = ViewModelProvider(main.get())[MainViewModel::class.java].popupData
        repeat(100) { if (popups.value !is Popup.InAppReview) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertEquals(Popup.InAppReview(isReceipt = false), popups.value)
        main.pause().stop().destroy()
    }

    /** The course guide a review page asks for does not stop the main screen from being recreated (the screen then starts on its tabs afresh). */
    @Test
    fun theMainScreenShowingTheCourseGuideIsRecreated() {
        val main = openMain(MainActivity.createGuideIntent(app))
        assertTrue(main.get().supportFragmentManager.findFragmentByTag("CourseGuideDialogFragment") is CourseGuideDialogFragment)
        main.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.get().supportFragmentManager.findFragmentByTag("home") != null)
        main.pause().stop().destroy()
    }

    private companion object {
        const val USER_ID = 4321
    }
}
