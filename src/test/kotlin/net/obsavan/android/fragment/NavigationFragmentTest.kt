/*
 * Hosts the navigation fragment in a bare activity and clicks its rows one by one, reading the
 * intent each click records.
 */
package net.obsavan.android.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.res.R
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.view.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigation panel's rows open their screens: the user settings page (log out, profile, theme) among them. */
@RunWith(RobolectricTestRunner::class)
class NavigationFragmentTest {
    @Test
    fun theSettingsRowsOpenTheirPagesAndTheBudgetRowItsScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its rows can be found right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, NavigationFragment()).commitNow()
        // Each call clicks a row and takes the intent it started; nextStartedActivity removes that
        // intent, so every call sees only its own.
        fun open(row: Int) = activity.findViewById<View>(row).performClick().let { shadowOf(activity).nextStartedActivity }

        val user = open(R.id.navigation_user_settings_row)
        assertEquals(SettingsActivity::class.java.name, user.component?.className)
        // The default 0 makes a missing menu_index fail: the user row sends 2, household 1 and app
        // settings 3.
        assertEquals(2, user.getIntExtra("menu_index", 0))
        assertEquals(1, open(R.id.navigation_household_settings_row).getIntExtra("menu_index", 0))
        assertEquals(3, open(R.id.navigation_app_settings_row).getIntExtra("menu_index", 0))
        assertEquals(BudgetActivity::class.java.name, open(R.id.navigation_budget_row).component?.className)
    }
}
