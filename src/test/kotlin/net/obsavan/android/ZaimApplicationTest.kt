package net.obsavan.android

import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.firebase.AppContextHolder
import app.res.ActivityCounter
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZaimApplicationTest {

    @Test
    fun manifestApplicationStartsAndSetsItsContextHolderAndCounter() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is ZaimApplication)
        assertSame(app, AppContextHolder.context)
        assertTrue((app as ZaimApplication).isInitialized)
        assertSame(ZaimDatabase.getInstance(app), app.getDatabase())

        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        assertTrue(ActivityCounter.isVisible())
        assertTrue(ActivityCounter.isInForeground())
        controller.pause().stop()
        assertFalse(ActivityCounter.isVisible())
        assertFalse(ActivityCounter.isInForeground())
    }
}
