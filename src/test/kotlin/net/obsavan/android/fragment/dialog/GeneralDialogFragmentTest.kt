/*
 * Hosts a Screen fragment in an activity and opens two dialogs from its child fragment manager,
 * one with two buttons and one with a single button. Screen logs each callback as its kind
 * followed by the request code. At the end the test compares that log with the expected order.
 */
package net.obsavan.android.fragment.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The shared message dialog as a screen opens it: its arguments built by createArguments, shown
 * from the screen's child fragment manager, each button reported to the screen with the request code.
 */
@RunWith(RobolectricTestRunner::class)
class GeneralDialogFragmentTest {
    /**
     * Built but not yet set up, so the theme can be applied before the activity is created.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    class Screen : Fragment(), GeneralDialogFragment.OnDialogButtonClickListener {
        /**
         * Log entries read like "positive 1001", one per callback.
         */
        val calls = mutableListOf<String>()
        override fun onPositiveButtonClick(dialogId: Int) { calls += "positive $dialogId" }
        override fun onNegativeButtonClick(dialogId: Int) { calls += "negative $dialogId" }
        override fun onNeutralButtonClick(dialogId: Int) { calls += "neutral $dialogId" }
        override fun onCancelGeneralDialog(dialogId: Int) { calls += "cancel $dialogId" }
    }

    private fun show(screen: Screen, args: android.os.Bundle): AlertDialog {
        val dialog = GeneralDialogFragment.newInstance(args)
        dialog.show(screen.childFragmentManager, "tag")
        // Runs the show transaction now, so dialog.dialog exists when it is read.
        screen.childFragmentManager.executePendingTransactions()
        return dialog.dialog as AlertDialog
    }

    @Test
    fun twoButtonDialogReportsEachButtonWithItsRequestCode() {
        val activity = controller.get().apply { setTheme(app.res.R.style.AppTheme) }
        controller.setup()
        val screen = Screen()
        activity.supportFragmentManager.beginTransaction().add(screen, "screen").commitNow()

        // Two label resources are passed, so both the negative and the positive button are shown.
        val confirm = show(screen, GeneralDialogFragment.createArguments(1001, "Hide", "Hide this?", android.R.string.cancel, android.R.string.ok))
        assertTrue(confirm.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // A single label leaves the negative button hidden; cancel then reports as a cancel, not
        // as a button click.
        val notice = show(screen, GeneralDialogFragment.createArguments(2, null, "Done", android.R.string.ok))
        assertFalse(notice.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        notice.cancel()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("positive 1001", "cancel 2"), screen.calls)
    }
}
