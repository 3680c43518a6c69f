/*
 * Shows the notification onboarding route in an OnboardingScreenHost for user 5, grants the
 * notification permission through the activity's shadow, and taps the screen's button. It then
 * checks that the next callback ran once and that the budget alert setting was saved as "true".
 * The host clears the database when it is created, so the setting starts out absent. The test
 * waits for it to appear because the save can finish after the tap returns.
 */
package net.obsavan.android.ui.onboarding

import android.Manifest
import app.settings2.OnboardingNotificationRoute
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notification question of onboarding (Android 13+): a granted permission turns the budget alert on. */
@RunWith(RobolectricTestRunner::class)
class OnboardingNotificationTest {
    /**
     * One host per test instance; tearDown closes it, and closing rethrows any uncaught error from
     * the screen's work.
     */
    private val host = OnboardingScreenHost()
    private var next = 0

    @After
    fun tearDown() = host.close()

    private fun budgetAlert(): String? =
        ZaimDatabase.getInstance(host.app).settingLocalDataSource().getString("total_budget_alert_pref5")

    @Test
    fun grantedNotificationsTurnTheBudgetAlertOnAndMoveOn() {
        host.show { OnboardingNotificationRoute(onNextClick = { next++ }) }
        // Showing the screen alone must already make it the route onboarding resumes from.
        assertEquals("onboarding/tutorial/notification", host.read { onboardingStartingRoute(5) })
        // the user allows notifications in the system dialog
        shadowOf(host.activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The permission is granted before the tap, so the button finds it already held.
        host.tap(host.activity.getString(app.res.R.string.onboarding_notification_button))
        // Polls up to 100 times, 20 ms apart, and stops as soon as the setting is non-null.
        host.idle { budgetAlert() != null }
        assertEquals(1, next)
        assertEquals("true", budgetAlert())
    }
}
