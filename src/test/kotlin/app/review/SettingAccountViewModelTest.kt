package app.review

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.InsuranceAccountRepositoryProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp

/**
 * The online-account login page, opened from the tutorial by a user with nothing linked yet,
 * submits its form through this view model: the first link is recorded for the user and the
 * website's tutorial is marked done.
 */
@RunWith(RobolectricTestRunner::class)
class SettingAccountViewModelTest {

    @Test
    fun submittingFromTheTutorialWithNoAccountRecordsTheFirstLinkAndTheTutorial() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        signTheApp(app)
        val settings = SettingRepositoryHolder.getRepository(app)
        val userId = runBlocking { settings.getCurrentUserIdAsync() }
        // The view model as the factory builds it for the login page.
        val viewModel = SettingAccountViewModel(
            settings,
            AccountRepositoryFactory.get(app, app.getUserId()),
            SecurityRepositoryHolder.getRepository(app, app.getUserId()),
            PointBalanceProvider.get(app, app.getUserId()),
            InsuranceAccountRepositoryProvider.get(app)
        )
        assertFalse(runBlocking { settings.isFirstAccountLinked(userId) })

        // submitForm: clearLoginState, then (from the tutorial) setWebsiteId and markTutorial.
        val job = viewModel.clearLoginState()
        viewModel.setWebsiteId(1234)
        viewModel.markTutorial()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (job.isCompleted) break
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(job.isCompleted)
        assertTrue(runBlocking { settings.isFirstAccountLinked(userId) })
        assertEquals(listOf(1234), runBlocking { settings.getAccountTutorialDoneIds() })
        assertTrue(settings.isOnBoardingOnlineAccountComplete())
    }
}
