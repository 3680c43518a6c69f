/*
 * Checks three readings OnlineAccountStatusText makes of an OnlineAccountModel under Robolectric.
 * They are the status message for a status code, the last-fetched message with its optional
 * settings hint, and whether login or an update is required. The account helper varies only the
 * status code, input status, last-fetched time and user auto-fetch flag. The website's form JSON
 * in every case lets the user configure auto fetch.
 */
package alert

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import net.obsavan.android.R
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.WebsiteModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnlineAccountStatusTextTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val statusText = OnlineAccountStatusText()

    /**
     * The "locked" argument is the text that status 26's message appends after its prefix.
     */
    private fun account(statusCode: Int, inputStatus: Int = 0, lastFetched: String? = null, userAutoFetch: Int = 1) =
        OnlineAccountModel(
            null, 1L, 7, statusCode, lastFetched, "locked", inputStatus, null, null, 0, 1, userAutoFetch,
            WebsiteModel(7L, "Bank", null, 1, 1, null, """{"user_auto_fetch_configurable":true}""", null, null, null, null),
            null, 0L, 0, 0, false
        )

    @Test
    fun statusMessageNamesWhatTheSiteAsksFor() {
        // Status 22 with input status 2 puts the input_status_two string into status_22_format.
        assertEquals(
            context.getString(R.string.status_22_format, context.getString(R.string.input_status_two)),
            statusText.getStatusMessage(context, account(22, inputStatus = 2))
        )
        assertEquals(context.getString(R.string.status_21_26_prefix) + "locked", statusText.getStatusMessage(context, account(26)))
        // Status 1 yields an empty message.
        assertEquals("", statusText.getStatusMessage(context, account(1)))
    }

    @Test
    fun lastFetchedAddsSettingsHintWhenTheFormLetsTheUserTurnOnAutoFetch() {
        // Status 28 with user auto fetch at 0 shows the fetched time as a month/day/year date. The
        // message ends with the settings hint. With the default of 1, the hint is absent.
        val message = statusText.getLastFetchedMessage(context, account(28, lastFetched = "2020-01-02 03:04:05", userAutoFetch = 0))
        assertTrue(message.contains("1/2/2020"))
        assertTrue(message.endsWith(context.getString(R.string.error_tap_to_change_settings)))
        assertFalse(statusText.getLastFetchedMessage(context, account(28, lastFetched = "2020-01-02 03:04:05")).endsWith(context.getString(R.string.error_tap_to_change_settings)))
    }

    @Test
    fun loginIsRequiredForPendingInputOrTheLoginErrorCodes() {
        // Status 10 with a pending input (input status 1) needs login, and so does status 30 with
        // no input status. Status 25 needs an update rather than a login.
        assertTrue(statusText.isLoginRequired(account(10, inputStatus = 1)))
        assertTrue(statusText.isLoginRequired(account(30)))
        assertFalse(statusText.isLoginRequired(account(25)))
        assertTrue(statusText.isUpdateRequired(account(25)))
    }
}
