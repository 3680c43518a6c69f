package net.obsavan.android.view

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.ConstraintFormBinding
import app.repository.provider.WebsiteRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import net.obsavan.android.view.adapter.AccountListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import app.repository.provider.UserRepositoryProvider
import testsupport.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL

/** The add-account list shows the groups, then the services the server offers for one, and hands on a link. */
@RunWith(RobolectricTestRunner::class)
class AddAccountActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    /** A service the server offers (what another client registered there). */
    private fun offer(fields: String) {
        val c = URL(backend.server.baseUrl() + "/home/website").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(fields.toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    /**
     * A row has a view holder only once it is laid out. Scrolling to the position, then measuring
     * and laying out the list at 480x800, binds that position so its binding can be read.
     */
    private fun rowAt(list: RecyclerView, position: Int): ConstraintFormBinding {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(position)!!.itemView)!!
    }

    /**
     * Up to 200 rounds of 25 ms each, about 5 s, before failing.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aGroupShowsTheServicesOfTheServerAndANotReadyOneIsReserved() {
        val userId = backend.server.addUser("me")
        // Cleared so the activity does not reuse a repository set up in another test.
        WebsiteRepositoryProvider.clearRepository()
        offer("name=Alpha+Bank&kana=alpha&ready=1&connected=0&account_group=bank")
        offer("name=Beta+Bank&kana=beta&ready=0&connected=0&account_group=bank")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        UserRepositoryProvider.clearRepository()
        // An installed app is signed (the encrypted cookie store keys on the signature).
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(android.content.pm.Signature("01"))
        val activity = Robolectric.buildActivity(AddAccountActivity::class.java,
            AddAccountActivity.createIntent(context)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.add_account_list)

        // Recommendations, title, the seven groups, manual entry.
        assertEquals(10, list.adapter!!.itemCount)
        // Position 2 is the first group row, after the recommendations row and the title row, and
        // it must be Banks.
        val banks = rowAt(list, 2)
        assertEquals("Banks", banks.subtitleText.text.toString())
        // The row wraps its content, and a tap on its title reaches the row's click (as a touch does).
        assertTrue(banks.root.height < 400)
        generateSequence(banks.subtitleText as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

        // The server's own bank, then the two offered (the card is in another group).
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals("Banks", activity.supportActionBar!!.title)
        assertEquals("Stand-in Bank", rowAt(list, 0).subtitleText.text.toString())
        assertEquals("Alpha Bank", rowAt(list, 1).subtitleText.text.toString())
        val beta = rowAt(list, 2)
        assertEquals("Beta Bank", beta.subtitleText.text.toString())
        // Beta's footer stays hidden until Beta is reserved; the later wait expects the same row's
        // footer to become visible.
        assertEquals(View.GONE, beta.footerText.visibility)

        // Beta was offered with ready=0, so tapping it reserves it instead of opening a connect
        // screen.
        beta.separator.performClick()

        // Two waits: first for the reservation to reach the server, then for the row to be redrawn
        // with its footer. rowAt rebinds the row on each try.
        waitFor { backend.server.records(userId, "online_account/reserve").isNotEmpty() }
        waitFor { rowAt(list, 2).footerText.visibility == View.VISIBLE }
        val reserved = (list.adapter as AccountListAdapter)
        // The reserve record's website_id must map back to Beta through the adapter, which ties
        // the server record to the row that was tapped.
        assertEquals("Beta Bank", reserved.getTitleById(backend.server.records(userId, "online_account/reserve")[0]["website_id"] as Long))

        // A ready service opens its connect screen; once it is linked, the list closes with OK too
        // (and so does the Linked accounts page that opened it).
        rowAt(list, 0).separator.performClick()
        val connect = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals(ConnectOnlineAccountActivity::class.java.name, connect.intent.component!!.className)
        // Delivers RESULT_OK as the connect screen's result; the list must then finish with
        // RESULT_OK itself.
        shadowOf(activity).receiveResult(connect.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun searchingListsTheServicesWhoseNameOrKeywordsMatchIgnoringCase() {
        backend.server.addUser("me")
        WebsiteRepositoryProvider.clearRepository()
        offer("name=Alpha+Bank&kana=alpha&ready=1&connected=0&account_group=bank&keywords=savings")
        // Gamma matches by its name, Delta only through its keywords, and Alpha not at all; the
        // query is in capitals to check that matching ignores case.
        offer("name=Gamma+Card&kana=gamma&ready=1&connected=0&account_group=card&keywords=")
        offer("name=Delta+Points&kana=delta&ready=1&connected=0&account_group=point&keywords=card+points")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        UserRepositoryProvider.clearRepository()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(android.content.pm.Signature("01"))
        val activity = Robolectric.buildActivity(AddAccountActivity::class.java,
            AddAccountActivity.createIntent(context)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.add_account_list)
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.add_account_toolbar).menu
            .findItem(R.id.add_account_search).actionView as SearchView

        search.setQuery("CARD", false)

        waitFor { list.adapter!!.itemCount == 3 }
        val adapter = list.adapter as AccountListAdapter
        assertEquals(listOf("Stand-in Card", "Gamma Card", "Delta Points"), (0..2).map { rowAt(list, it).subtitleText.text.toString() })
        // An empty query must restore the 10 rows of the group list.
        search.setQuery("", false)
        waitFor { adapter.itemCount == 10 }
    }
}
