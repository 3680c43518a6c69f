/*
 * Drives the mail verification screen by typing an address, pressing the send button and waiting
 * for the result dialog. The first test checks that the server stored that address for the user
 * and that confirming the success dialog finishes the screen. The second stops the server after
 * the screen opens, so the send fails. It then checks that the failure message is shown and that
 * confirming it leaves the screen open.
 */
package net.obsavan.android.view

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import net.obsavan.android.R
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import app.repository.provider.UserRepositoryProvider
import testsupport.BackendStandIn

/** The address typed on the verification screen goes through the app's view model to the server. */
@RunWith(RobolectricTestRunner::class)
class MailVerificationActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Tries up to 200 times, idling the main looper and then sleeping 25 ms, which is about 5
     * seconds. Each try looks for the GeneralDialogFragment by its tag and returns its dialog once
     * the dialog exists. If none appears in time, it throws.
     */
    private fun sendAndWaitForDialog(activity: MailVerificationActivity, mail: String): AlertDialog {
        activity.findViewById<EditText>(R.id.trial_edit_email).setText(mail)
        activity.findViewById<Button>(R.id.trial_auth_button).performClick()
        // The looper is idled before each check, so a result posted from background work can
        // create the fragment in that round.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = (activity.supportFragmentManager.findFragmentByTag("alert_dialog_tag") as GeneralDialogFragment?)?.dialog
            if (dialog != null) return dialog as AlertDialog
            Thread.sleep(25)
        }
        throw AssertionError("no result dialog")
    }

    @Test
    fun theAddressReachesTheServerAndClosingTheSuccessDialogEndsTheScreen() {
        // The returned id is used below to read the email records the server stored for this user.
        val userId = backend.server.addUser("me")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Cleared so the screen builds a fresh user repository on this test's application.
        UserRepositoryProvider.clearRepository()
        // An installed app is signed (the encrypted cookie store keys on the signature).
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(android.content.pm.Signature("01"))
        val activity = Robolectric.buildActivity(MailVerificationActivity::class.java,
            MailVerificationActivity.createIntent(context)).setup().get()

        val dialog = sendAndWaitForDialog(activity, "me@example.com")

        // Exactly one email record, holding the typed address, must have been stored.
        assertEquals(listOf("me@example.com"), backend.server.records(userId, "email").map { it["email"] })
        assertEquals(activity.getString(R.string.mail_auth_success_message),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // Pressing the positive button and idling the looper lets the dismissal handler run before
        // isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun whenTheServerCannotBeReachedTheFailureIsShownAndTheScreenStaysOpen() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        UserRepositoryProvider.clearRepository()
        // An installed app is signed (the encrypted cookie store keys on the signature).
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(android.content.pm.Signature("01"))
        val activity = Robolectric.buildActivity(MailVerificationActivity::class.java,
            MailVerificationActivity.createIntent(context)).setup().get()
        // Stopped only after setup, so the screen opens normally and only the send cannot reach
        // the server.
        backend.server.stop()

        val dialog = sendAndWaitForDialog(activity, "me@example.com")

        assertEquals(activity.getString(R.string.mail_auth_fail_message),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After a failure, dismissing the dialog must not close the screen.
        assertFalse(activity.isFinishing)
    }
}
