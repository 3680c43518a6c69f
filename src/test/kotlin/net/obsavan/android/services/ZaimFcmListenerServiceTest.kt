/*
 * Feeds data messages to ZaimFcmListenerService as the system's RECEIVE intent and reads what was
 * posted from the shadow NotificationManager. Setup signs the app and clears the setting and user
 * repository holders. It then stores a user with remote id 7 and makes 7 the current user, so
 * messages with user_id 7 belong to the signed-in user and other ids do not. Every delivery builds
 * a fresh service, handles the intent and idles the main looper, so posted work runs before the
 * assertions.
 */
package net.obsavan.android.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.BackendStandIn

/** Push: a data message handed to the registered listener service the way the system delivers it. */
@RunWith(RobolectricTestRunner::class)
class ZaimFcmListenerServiceTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * A getter, so each use reads the application Robolectric provides for the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<ZaimApplication>()

    @Before
    fun signedIn() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        @Suppress("DEPRECATION")
        shadowOf(ApplicationProvider.getApplicationContext<ZaimApplication>().packageManager)
            .getInternalMutablePackageInfo(ApplicationProvider.getApplicationContext<ZaimApplication>().packageName)
            .signatures = arrayOf(android.content.pm.Signature("01"))
        // Both holders are cleared before the user is written and chosen, so this test's user
        // setup starts from the cleared holders.
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        // The only stored user, remote id 7; the next line makes that id current.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, name = "Aki").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
    }

    /** The system's delivery: the messaging event with the message's data as extras, handled by the service. */
    private fun deliver(vararg data: Pair<String, String>) {
        // setPackage keeps the broadcast-style intent addressed to this app only.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
        data.forEach { intent.putExtra(it.first, it.second) }
        // nanoTime gives each delivery its own message id, so two deliveries in one test never
        // share one.
        intent.putExtra("google.message_id", "m-" + System.nanoTime())
        val service = Robolectric.buildService(ZaimFcmListenerService::class.java, intent).create().get()
        service.handleIntent(intent)
        // Runs anything the service posted to the main looper before notifications are read.
        ShadowLooper.idleMainLooper()
    }

    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun anAccountPushForTheUserShowsItsNotification() {
        // A type 2 message with a title and a message: exactly one notification, titled and worded
        // from those two fields.
        deliver(
            "user_id" to "7", "type" to "2", "mode" to "1", "category_id" to "5",
            "acc" to "{\"s\":1,\"id\":3}", "title" to "Card updated", "message" to "Your card history was updated.",
        )

        val shown = notifications()
        assertEquals(1, shown.size)
        val extras = shown[0].extras
        assertEquals("Card updated", extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Your card history was updated.", extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    /** Type 1, a record on a linked account: with no category, its kind (1 = withdrawal) comes from the message. */
    @Test
    fun aRecordPushShowsAsTheUsersAccountNotificationOfItsKind() {
        // An account push is shown first; the record push that follows must leave a single
        // notification, now carrying the record's title.
        deliver("user_id" to "7", "type" to "2", "mode" to "2", "category_id" to "5", "acc" to "{\"s\":1}", "message" to "Card updated.")
        deliver("user_id" to "7", "type" to "1", "title" to "お知らせ", "message" to "出金がありました：1,200円")

        // the user's one account notification, now the record's
        val shown = notifications().single()
        assertEquals("お知らせ", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        // The content intent carries push_aggregation_mode 1 (withdrawal); the default of -1 would
        // show the extra was missing.
        assertEquals(1, shadowOf(shown.contentIntent).savedIntent.getIntExtra("push_aggregation_mode", -1))
    }

    @Test
    fun aPushForAnUnknownUserShowsNothing() {
        // user_id 99 does not match the current user 7, so nothing is posted.
        deliver("user_id" to "99", "type" to "2", "mode" to "1", "category_id" to "5", "acc" to "{\"s\":1}", "message" to "x")
        assertTrue(notifications().isEmpty())
    }
}
