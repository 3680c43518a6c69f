package net.obsavan.android.ui.onboarding

import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import onboarding.OnboardingCourseStartingRoute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The basic course's start page as the graph shows it: with one account on the device the user
 * goes on to choose how to record; with several, onboarding ends here and home opens.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingCourseStartingTest {
    private val host = OnboardingScreenHost()
    private val opened = mutableListOf<String>()

    @After
    fun tearDown() = host.close()

    private fun start(vararg users: Int) {
        ZaimDatabase.getInstance(host.app).userDao().insert(users.map { UserModel(id = it, remoteId = it).toLocalEntity() })
        host.show { OnboardingCourseStartingRoute(navigateToTutorialSelect = { opened += "select" }, navigateToHome = { opened += "home" }) }
        host.tap(host.activity.getString(app.res.R.string.onboarding_course_starting_next))
        host.idle { opened.isNotEmpty() }
    }

    @Test
    fun aSingleUserGoesOnToTheTutorialChoice() {
        start(5)
        assertEquals(listOf("select"), opened)
        assertEquals(false, host.read { isOnboardingCompleted(5) })
    }

    @Test
    fun withSeveralUsersOnboardingEndsAndHomeOpens() {
        start(5, 6)
        assertEquals(listOf("home"), opened)
        assertEquals(true, host.read { isOnboardingCompleted(5) })
    }
}
