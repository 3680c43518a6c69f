/*
 * Sends the notification-list and contact deep links through DeepLinkHandler and checks the intent
 * each one starts. The notification link opens NotificationListActivity. A contact link opens
 * FeedbackActivity, and its no_reply_refund extra is true only when the URI has noreply=1. open
 * hosts the handler in a fresh throwaway activity for each call and returns the first intent
 * started.
 */
package app.deeplink

import alert.CustomTabsHelper
import android.net.Uri
import androidx.activity.ComponentActivity
import app.account.web.BrowserLauncher
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ui.notification.NotificationListActivity
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource
import net.obsavan.android.view.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/** The deep-link branches of the notification list and the feedback screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkSettingsBranchesTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * A new host activity per call means the second open in a test reads only the intent from its
     * own link.
     */
    private fun open(destination: DeepLinkDestination, uri: String): android.content.Intent? {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val launcher = BrowserLauncher.LauncherFactory(activity, CustomTabsHelper(activity)).createLauncher(null)
        runBlocking {
            // The destination is passed explicitly next to the URI; the test pairs each URI with
            // its matching destination.
            DeepLinkHandler(launcher).handleDeepLink(DeepLinkData(DeepLinkSource.DEEPLINK, Uri.parse(uri), destination), activity)
        }
        val started = shadowOf(activity).nextStartedActivity
        controller.destroy()
        return started
    }

    @Test
    fun theNotificationsLinkOpensTheNotificationList() {
        val started = open(DeepLinkDestination.NOTIFICATION_LIST, "https://content.app.example/home/notifications")
        assertEquals(NotificationListActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun aContactLinkWithNoreplyOpensFeedbackInRefundModeOnlyForOne() {
        val refund = open(DeepLinkDestination.CONTACT, "https://content.app.example/contacts/add?noreply=1")
        assertEquals(FeedbackActivity::class.java.name, refund!!.component!!.className)
        // The default is false, so passing proves the extra was set to true.
        assertTrue(refund.getBooleanExtra("no_reply_refund", false))

        val plain = open(DeepLinkDestination.CONTACT, "https://content.app.example/contacts/add?noreply=0")
        assertEquals(FeedbackActivity::class.java.name, plain!!.component!!.className)
        // The default here is true, so passing proves the extra was present and set to false, not
        // merely absent.
        assertFalse(plain.getBooleanExtra("no_reply_refund", true))
    }
}
