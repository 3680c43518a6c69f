package net.obsavan.android.ui.deeplink

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.auth.TopLoginActivity
import net.obsavan.android.ui.main.MainActivity
import app.repository.provider.UserRepositoryProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/** zaim:// app links: a new-record link opens the main screen for a stored user and the sign-in screen otherwise. */
@RunWith(RobolectricTestRunner::class)
class UrlSchemeReceiveActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    private fun open(uri: String): Intent? {
        val controller = Robolectric.buildActivity(UrlSchemeReceiveActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create()
        val activity = controller.get()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aNewRecordLinkGoesToSignInWithoutAUserAndToTheMainScreenWithOne() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        @Suppress("DEPRECATION")
        shadowOf(ApplicationProvider.getApplicationContext<ZaimApplication>().packageManager)
            .getInternalMutablePackageInfo(ApplicationProvider.getApplicationContext<ZaimApplication>().packageName)
            .signatures = arrayOf(android.content.pm.Signature("01"))
        UserRepositoryProvider.clearRepository()
        assertEquals(TopLoginActivity::class.java.name, open("zaim://new_record")!!.component!!.className)

        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 5).toLocalEntity()))
        assertEquals(MainActivity::class.java.name, open("zaim://new_record")!!.component!!.className)
    }
}
