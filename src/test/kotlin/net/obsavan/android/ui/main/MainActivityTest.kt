package net.obsavan.android.ui.main

import android.content.Context
import android.content.pm.Signature
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.res.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The main screen opens on the page its intent asks for and keeps it as the tab to show; its view
 * model's states reach the drawer badge and the navigation panel through the ui/main jobs.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The app is signed (its encrypted preferences are keyed on the signature). */
    @Before
    fun signApp() {
        @Suppress("DEPRECATION")
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(Signature("01"))
    }

    @Test
    fun theHistoryIntentOpensTheHistoryPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createHistoryIntent(context)).setup().get()

        assertEquals("History", activity.findViewById<TextView>(R.id.main_page_label).text.toString())
        assertEquals(MainActivity.PAGE_HISTORY, StorageSettingRepositoryProvider.get(context).getTabPosition(MainActivity.PAGE_HOME))
    }

    @Test
    fun theViewModelsStatesReachTheDrawerBadgeAndTheNavigationPanel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(context)).setup().get()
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
}
