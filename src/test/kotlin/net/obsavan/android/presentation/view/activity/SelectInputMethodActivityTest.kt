package net.obsavan.android.presentation.view.activity

import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.customview.SwipeLockableViewPager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn

/**
 * The input screen as the history list opens it (createHistoryIntent with its category and mode):
 * its pager holds the input pages, one tab each, and it opens on the manual page.
 */
@RunWith(RobolectricTestRunner::class)
class SelectInputMethodActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        app.userId = 1
        // The user repository's encrypted storage is keyed on the app's signature.
        @Suppress("DEPRECATION")
        org.robolectric.Shadows.shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(android.content.pm.Signature("01"))
    }

    @Test
    fun theScreenOpenedFromTheHistoryListShowsItsInputPages() {
        val intent = SelectInputMethodActivity.createHistoryIntent(app, 101L, 10101L, 1L, 0L, "payment")
        val activity = Robolectric.buildActivity(SelectInputMethodActivity::class.java, intent).setup().get()

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        val titles = (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title).text.toString()
        }
        // No camera under the test host, so no receipt page: manual, often used, simple.
        assertEquals(listOf("Manual", "Often used", "Simple"), titles)
        val pager = activity.findViewById<SwipeLockableViewPager>(R.id.view_pager)
        assertEquals(0, pager.currentItem)
    }
}
