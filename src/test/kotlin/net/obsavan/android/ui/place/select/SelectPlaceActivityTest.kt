/*
 * Drives the place selection screen under Robolectric against the backend rule's HTTP server.
 * Places are posted over HTTP and synced into local storage, then the activity is built and its
 * list read by measuring and laying out the RecyclerView by hand. Because loading and filtering
 * finish asynchronously, waitFor pumps the main looper with short sleeps until a condition holds.
 * The first test goes from the input screen through the selection and back, then checks the saved
 * entry. The second checks that a cleared search still lists every place after the screen stops
 * and restarts.
 */
package net.obsavan.android.ui.place.select

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.PlaceRepositoryFactory
import app.zaim.ApiFactory
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.history.input.storeFoodCategory
import app.repository.provider.MoneyRepositoryProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL

/** Choosing a place for an entry from the input screen: the user's places are listed, typing narrows them, a tap gives the entry the place. */
@RunWith(RobolectricTestRunner::class)
class SelectPlaceActivityTest {
    /**
     * Rule field, so each test instance gets its own backend; its server's baseUrl() is where
     * postPlace sends requests.
     */
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Creates a place through the server's form endpoint. The name doubles as place_uid, so later
     * checks can expect "bakery" both as name and as uid. The category_id 101 and genre_id 10101
     * match the ids the second test passes to createListIntent.
     */
    private fun postPlace(name: String) {
        val connection = URL(backend.server.baseUrl() + "/home/place").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // The name goes into the body without URL encoding, so callers pass plain lowercase words.
        val fields = "name=$name&place_uid=$name&mode=payment&service=place&genre_id=10101&category_id=101" +
            "&account_id=0&transfer_account_id=0&count=1&calc_flag=10"
        connection.outputStream.use { it.write(fields.toByteArray()) }
        // Reading responseCode waits for the server's answer; any status other than 200 fails the
        // test at this step rather than later at the sync.
        assertEquals(200, connection.responseCode)
    }

    /** The texts of the rows the place list shows. */
    private fun rows(list: RecyclerView): List<String> {
        // Measuring and laying out by hand at an exact 480 by 4000 makes the RecyclerView create
        // child views for its current contents; the tall height leaves room for every row a few
        // places give.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        // Only attached children are read, so a row laid out beyond the 4000 height would not
        // appear in the result.
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    /**
     * Collects visible, non-empty TextView texts depth first, so a row contributes only labels a
     * user could read. Only each TextView's own visibility is checked, not that of its parents.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Pumps the main looper up to 200 times with 25 ms sleeps, about five seconds in all, and
     * returns as soon as the condition holds. On timeout it simply returns; the failure shows in
     * whatever the test checks next.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 200) {
            // Idling first runs posted main-thread work before each check; the sleep gives
            // background threads time to post theirs.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun aPlaceIsChosenFromTheUsersPlaces() {
        // addUser's result is converted with toInt for setUserId and the repositories.
        val userId = backend.server.addUser("hanako").toInt()
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        app.setUserId(userId)
        ApiFactory.clear()
        postPlace("bakery")
        postPlace("station")
        // Pulls the posted places into the user's local repository before any screen opens, so
        // they are already stored when the list loads.
        PlaceRepositoryFactory.create(app, userId).syncRemoteToLocal("", true)
        storeFoodCategory(app, userId)
        // Reset before the input screen is built; the saved entry is later read back through this
        // provider.
        MoneyRepositoryProvider.reset()
        signTheApp(app)

        // The input screen's place row opens the place selection for the entry's category.
        val input = Robolectric.buildActivity(
            EditInputActivity::class.java,
            EditInputActivity.createIntent(app, "1200", "JPY", "payment", null, 0L, 0L, 0L, 0L, "InputTabFragment", false),
        ).setup()
        // The amount field shows "1,200" once the intent's "1200" has been read and formatted, so
        // waiting for it means the screen is set up before the place row is tapped.
        waitFor { input.get().findViewById<TextView>(R.id.edit_input_amount).text.contains("1,200") }
        input.get().findViewById<View>(R.id.edit_input_place).performClick()
        // The place row starts the selection for a result, possibly from posted work, so the test
        // waits until such an intent is queued.
        waitFor { shadowOf(input.get()).peekNextStartedActivityForResult() != null }
        // Reading nextStartedActivityForResult takes the intent off the queue; this same opened
        // intent is later handed to receiveResult so the result answers that request.
        val opened = shadowOf(input.get()).nextStartedActivityForResult.intent
        assertEquals(SelectPlaceActivity::class.java.name, opened.component?.className)

        // The selection screen is built from the exact intent the input screen sent, so it sees
        // the same extras.
        val controller = Robolectric.buildActivity(SelectPlaceActivity::class.java, opened).setup()
        val activity = controller.get()
        val container = activity.findViewById<ViewGroup>(R.id.fragmentContainer)
        // The list fragment's root is either the RecyclerView itself or a layout holding it as a
        // direct child. It is looked up on every call so it follows the fragment's current view.
        fun list() = (activity.supportFragmentManager.findFragmentByTag("list_fragment")!!.view as ViewGroup).let { root ->
            if (root is RecyclerView) root else (0 until root.childCount).map { root.getChildAt(it) }.first { it is RecyclerView } as RecyclerView
        }
        // Both the fragment being added and its places loading are awaited.
        waitFor { container.childCount > 0 && rows(list()).contains("bakery") }
        // The shown rows are the assertion message, so a failure prints what the list held.
        assertTrue(rows(list()).toString(), rows(list()).containsAll(listOf("bakery", "station")))

        // Typing narrows the list to the places whose name holds the text, and offers to add it as a new place.
        activity.findViewById<TextView>(R.id.search_field).text = "bak"
        // Filtering is asynchronous; the list has settled once "station", which does not contain
        // "bak", drops out.
        waitFor { !rows(list()).contains("station") }
        val narrowed = rows(list())
        assertTrue(narrowed.toString(), narrowed.contains("bakery"))
        // Besides the matches, the narrowed list offers an add row quoting the typed text.
        assertTrue(narrowed.toString(), narrowed.contains("Add \"bak\""))

        // Tapping the place answers the input screen with it.
        val bakeryRow = (0 until list().childCount).map { list().getChildAt(it) }.first { texts(it).contains("bakery") }
        // The click sets the activity's result, which ShadowActivity exposes as resultCode and
        // resultIntent.
        bakeryRow.performClick()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("bakery", result.resultIntent.getStringExtra("place_name"))
        // Read through the activity's own accessor; the value is "bakery" because postPlace used
        // the name as the uid.
        assertEquals("bakery", SelectPlaceActivity.getPlaceUid(result.resultIntent))
        controller.pause().stop().destroy()

        // The input screen takes the chosen place: the saved entry carries it.
        shadowOf(input.get()).receiveResult(opened, result.resultCode, result.resultIntent)
        // Idle so the input screen applies the chosen place before save is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        input.get().findViewById<View>(R.id.edit_input_save).performClick()
        // A lambda, so every call reads the repository again and waitFor sees the entry once
        // saving finishes.
        val stored = { kotlinx.coroutines.runBlocking { MoneyRepositoryProvider.get(app, userId).getMoneyListWithoutOnlineHistory().orEmpty() } }
        waitFor { stored().isNotEmpty() }
        // single() also fails unless exactly one entry was saved.
        assertEquals("bakery", stored().single().placeName)
        assertEquals("bakery", stored().single().placeUid)
        input.pause().stop().destroy()
    }

    /** A search cleared before the screen comes back stays cleared: all the user's places are listed again. */
    @Test
    fun aClearedSearchStaysClearedWhenTheScreenComesBack() {
        // Same setup as the first test without the input screen: no category is stored and the
        // money repository is not reset, as nothing is saved here.
        val userId = backend.server.addUser("hanako").toInt()
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        app.setUserId(userId)
        ApiFactory.clear()
        postPlace("bakery")
        postPlace("station")
        PlaceRepositoryFactory.create(app, userId).syncRemoteToLocal("", true)
        signTheApp(app)

        // Opened directly with the category 101, genre 10101 and payment mode the places were
        // posted with.
        val controller = Robolectric.buildActivity(SelectPlaceActivity::class.java, SelectPlaceActivity.createListIntent(app, 101L, 10101L, "payment")).setup()
        val activity = controller.get()
        fun list() = (activity.supportFragmentManager.findFragmentByTag("list_fragment")!!.view as ViewGroup).let { root ->
            if (root is RecyclerView) root else (0 until root.childCount).map { root.getChildAt(it) }.first { it is RecyclerView } as RecyclerView
        }
        // Waits for "station", the place the search will hide and then bring back.
        waitFor { activity.findViewById<ViewGroup>(R.id.fragmentContainer).childCount > 0 && rows(list()).contains("station") }
        val field = activity.findViewById<TextView>(R.id.search_field)
        field.text = "bak"
        waitFor { !rows(list()).contains("station") }
        // Clearing the field has to list every place again before the screen leaves.
        field.text = ""
        waitFor { rows(list()).contains("station") }

        // The screen goes to the background and comes back: the list is loaded again for the empty field.
        controller.pause().stop().restart().resume()
        // With both places already shown there is nothing to wait for, so a fixed 40 rounds of
        // idling and 25 ms sleeps, about one second, give any reload time to finish before the
        // check.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertTrue(rows(list()).toString(), rows(list()).containsAll(listOf("bakery", "station")))
        controller.pause().stop().destroy()
    }
}
