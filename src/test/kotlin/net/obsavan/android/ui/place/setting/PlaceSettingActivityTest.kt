/*
 * Checks the settings place list against places synced from the backend rule's server. Two places
 * are posted over HTTP, then synced into the user's local repository. Only after that is the
 * settings activity built, and its ListView adapter is read directly. Loading is asynchronous, so
 * the test pumps the main looper until the adapter holds two items, then compares the names.
 */
package net.obsavan.android.ui.place.setting

import android.os.Looper
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.PlaceRepositoryFactory
import app.zaim.ApiFactory
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL

/** The place list the household-book settings open shows the places synced from the server. */
@RunWith(RobolectricTestRunner::class)
class PlaceSettingActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Creates a place through the form endpoint; the name is sent without URL encoding and also
     * used as the place's uid, and any status other than 200 fails here.
     */
    private fun postPlace(name: String) {
        val connection = URL(backend.server.baseUrl() + "/home/place").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val fields = "name=$name&place_uid=$name&mode=payment&service=place&genre_id=10101&category_id=101" +
            "&account_id=0&transfer_account_id=0&count=1&calc_flag=10"
        connection.outputStream.use { it.write(fields.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun listsTheSyncedPlaces() {
        val userId = backend.server.addUser("hanako").toInt()
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        app.setUserId(userId)
        ApiFactory.clear()
        postPlace("bakery")
        postPlace("station")
        PlaceRepositoryFactory.create(app, userId).syncRemoteToLocal("", true)

        val activity = Robolectric.buildActivity(PlaceSettingActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.place_settings_list)
        // Up to 200 rounds of idling and 25 ms sleeps, stopping once both places are in the
        // adapter; on timeout the set comparison below reports what was loaded.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter.count == 2) break
            Thread.sleep(25)
        }
        // Compared as a set, so the list's order does not matter; the assertion expects getItem to
        // give the plain place names.
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it) }
        assertEquals(setOf("bakery", "station"), names.toSet())
    }
}
