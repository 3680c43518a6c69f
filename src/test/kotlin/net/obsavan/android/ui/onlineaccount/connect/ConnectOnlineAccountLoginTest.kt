/*
 * Registers a website with a login form on the BackendStandIn server over plain HTTP, opens
 * ConnectOnlineAccountActivity for it, and works the form rows rendered in its RecyclerView. The
 * first test types into each text field in order, checks and clicks the submit button, and waits
 * for the connecting activity to start. It then reads the created online account back from the
 * server to check its website and credentials. The second test checks that a secure number field
 * masks its input. Both reset the online account and website repository providers before
 * launching.
 */
package net.obsavan.android.ui.onlineaccount.connect

import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.WebsiteRepositoryProvider
import com.google.android.material.textfield.TextInputLayout
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.onlineaccount.OnlineAccountConnectingActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * The connect screen's login page as the website list opens it (initialIntent): the user fills in the
 * site's login fields and sends them; the server gets a new online account with those credentials and
 * the connecting screen opens for it.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectOnlineAccountLoginTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun sendingTheLoginFormConnectsTheAccountAndOpensTheConnectingScreen() {
        val context = ApplicationProvider.getApplicationContext<ZaimApplication>()
        OnlineAccountProvider.clear()
        WebsiteRepositoryProvider.clearRepository()
        // The form has two fields, login_id and a secure password, and typed below holds one value
        // for each, in that order.
        val form = """{"fields":[{"name":"login_id","label":"ID"},{"name":"password","label":"Password","secure":true}],"ignore_start_date":true}"""
        // The server's reply carries the new website's id under website.id, which initialIntent
        // passes to the activity.
        val websiteId = OkHttpClient().newCall(
            Request.Builder().url(backend.server.baseUrl() + "/home/website")
                .post(FormBody.Builder().add("name", "Bank").add("login_form", form).build()).build()
        ).execute().use { JSONObject(it.body!!.string()).getJSONObject("website").getLong("id") }

        ActivityScenario.launch<ConnectOnlineAccountActivity>(ConnectOnlineAccountActivity.initialIntent(context, websiteId, false)).onActivity { activity ->
            val list = activity.findViewById<RecyclerView>(resources.R.id.list_loans_container)
            // Waits up to 200 polls of 20 ms for the form rows to load; a still-null adapter
            // counts as zero items.
            repeat(200) { if ((list.adapter?.itemCount ?: 0) == 0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            // RecyclerView binds only the rows that fit on screen. So each lookup scrolls to the
            // position and lays the list out at 1080 by 1920 before asking for its view holder. A
            // row that is still unbound gives null.
            fun rowAt(position: Int): View? {
                list.scrollToPosition(position)
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1920)
                return list.findViewHolderForAdapterPosition(position)?.itemView
            }
            val typed = ArrayDeque(listOf("user1", "secret"))
            for (position in 0 until list.adapter!!.itemCount) {
                // Rows without an input layout, such as the button row, take nothing. Each text
                // field takes the next value, so typed ends up empty, and a third field would
                // throw on removeFirst.
                rowAt(position)?.findViewById<TextInputLayout?>(app.res.ResourceIds.input_layout)?.let { it.editText!!.setText(typed.removeFirst()) }
            }
            assertTrue(typed.isEmpty())
            // The rows wrap their content: the whole form, up to its submit button, shows on the first page,
            // and the button says what it does.
            rowAt(0)
            // Checked right after laying out from row 0, without scrolling, so the button must
            // already be bound on that first page.
            assertTrue((0 until list.adapter!!.itemCount).any { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View?>(app.res.AppResourceIds.ResourceIds.buttonAction) != null })
            // Then found by scrolling row by row and taking the first row that holds the action
            // button.
            val submit = (0 until list.adapter!!.itemCount).firstNotNullOf { rowAt(it)?.findViewById<android.widget.Button?>(app.res.AppResourceIds.ResourceIds.buttonAction) }
            assertEquals("Connect", submit.text.toString())
            submit.performClick()

            var started = shadowOf(activity).nextStartedActivity
            // The next activity can start after the server answers, so nextStartedActivity is read
            // again on up to 200 polls of 20 ms.
            repeat(200) { if (started == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); started = shadowOf(activity).nextStartedActivity } }

            assertEquals(OnlineAccountConnectingActivity::class.java.name, started!!.component!!.className)
            // The connecting activity receives the new account's id in the online_account_id
            // extra.
            val accountId = started!!.getLongExtra("online_account_id", 0L)
            val account = OkHttpClient().newCall(Request.Builder().url(backend.server.baseUrl() + "/home/online_account/$accountId").build())
                .execute().use { JSONObject(it.body!!.string()).getJSONObject("online_account") }
            assertEquals(websiteId.toString(), account.get("website_id").toString())
            // The credentials come back as a JSON string, and only the typed login id is checked,
            // by substring.
            assertTrue(account.getString("login_credentials").contains("\"login_id\":\"user1\""))
        }
    }

    /** A secure number field (a PIN) hides its digits as a secure text field does. */
    @Test
    fun aSecureNumberFieldHidesItsDigits() {
        val context = ApplicationProvider.getApplicationContext<ZaimApplication>()
        OnlineAccountProvider.clear()
        WebsiteRepositoryProvider.clearRepository()
        // A single field, a PIN of type number that is also marked secure.
        val form = """{"fields":[{"name":"pin","label":"PIN","type":"number","secure":true}],"ignore_start_date":true}"""
        val websiteId = OkHttpClient().newCall(
            Request.Builder().url(backend.server.baseUrl() + "/home/website")
                .post(FormBody.Builder().add("name", "Bank").add("login_form", form).build()).build()
        ).execute().use { JSONObject(it.body!!.string()).getJSONObject("website").getLong("id") }

        ActivityScenario.launch<ConnectOnlineAccountActivity>(ConnectOnlineAccountActivity.initialIntent(context, websiteId, false)).onActivity { activity ->
            val list = activity.findViewById<RecyclerView>(resources.R.id.list_loans_container)
            repeat(200) { if ((list.adapter?.itemCount ?: 0) == 0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            // One full-size layout binds the first page of rows, and the PIN field is looked for
            // there.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val pin = (0 until list.adapter!!.itemCount).firstNotNullOf {
                list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextInputLayout?>(app.res.ResourceIds.input_layout)
            }.editText!!
            pin.setText("1234")
            // Masking is checked through the EditText's transformation method, not through the
            // text it draws.
            assertTrue(pin.transformationMethod is PasswordTransformationMethod)
        }
    }
}
