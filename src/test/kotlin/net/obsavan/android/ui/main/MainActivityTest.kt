package net.obsavan.android.ui.main

import android.content.Context
import android.content.pm.Signature
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.res.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen opens on the page its intent asks for and keeps it as the tab to show. */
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
}
