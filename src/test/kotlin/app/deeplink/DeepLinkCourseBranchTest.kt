/*
 * Sends the course deep link through DeepLinkHandler for signed-in user 7 and checks which
 * activity it starts. With no course row, course selection opens, and its savings button then
 * starts the course setting. With a "basic" course row, course status opens. Before each test, the
 * app is signed, the cached setting, user and course repositories are cleared, and user 7 is
 * written to the database, the settings and the application. openCourseLink hosts the handler in a
 * throwaway activity and returns the first intent that activity started.
 */
package app.deeplink

import alert.CustomTabsHelper
import android.net.Uri
import android.os.Looper
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.account.web.BrowserLauncher
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource
import net.obsavan.android.view.activity.CourseSelectActivity
import net.obsavan.android.view.activity.CourseSettingActivity
import net.obsavan.android.view.activity.CourseStatusActivity
import org.junit.Assert.assertEquals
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
 * The course link (…/home/course): a user without a course lands on course selection, whose savings
 * choice opens the course setting; a user whose course is basic lands on the course status.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkCourseBranchTest {
    @get:Rule
    val backend = BackendStandIn()
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signedInFreeUser() {
        // The app is signed before any repository is built, and the caches are cleared next, so
        // each repository is built fresh for this test's application.
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        CourseRepositoryProvider.reset()
        // The database row, the saved current user id and the application's user id all name the
        // same user, 7.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
    }

    private fun openCourseLink(): android.content.Intent? {
        // setup() brings the host activity to the resumed state before the handler starts anything
        // from it.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val launcher = BrowserLauncher.LauncherFactory(activity, CustomTabsHelper(activity)).createLauncher(null)
        // runBlocking waits for handleDeepLink to finish, so any activity it starts is recorded
        // before nextStartedActivity is read.
        runBlocking {
            DeepLinkHandler(launcher).handleDeepLink(
                DeepLinkData(DeepLinkSource.DEEPLINK, Uri.parse("https://content.app.example/home/course"), DeepLinkDestination.COURSE),
                activity,
            )
        }
        // Returns null when the handler started nothing; the caller's !! then fails the test.
        val started = shadowOf(activity).nextStartedActivity
        controller.destroy()
        return started
    }

    @Test
    fun withoutACourseTheLinkOpensCourseSelectionWhoseSavingsChoiceOpensItsSetting() {
        val started = openCourseLink()
        assertEquals(CourseSelectActivity::class.java.name, started!!.component!!.className)

        // The selection screen is built from the intent the handler produced, so it receives the
        // same extras.
        val select = Robolectric.buildActivity(CourseSelectActivity::class.java, started).setup()
        select.get().findViewById<Button>(R.id.course_select_savings).performClick()
        val setting = shadowOf(select.get()).nextStartedActivity
        assertEquals(CourseSettingActivity::class.java.name, setting.component!!.className)
        select.destroy()
        // Idling the main looper after destroy runs any tasks still queued on it before the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBasicCourseOpensTheCourseStatus() {
        // The row carries 7, the current user's id, and "basic", which is what turns the link to
        // the course status screen.
        ZaimDatabase.getInstance(app).courseDao().insertAll(
            listOf(CourseLocalEntity(null, 7, 1, "basic", null, 2026, 1, null, null, null, 1, "2026-01-01 00:00:00", "2026-01-01 00:00:00"))
        )
        val started = openCourseLink()
        assertEquals(CourseStatusActivity::class.java.name, started!!.component!!.className)
    }
}
