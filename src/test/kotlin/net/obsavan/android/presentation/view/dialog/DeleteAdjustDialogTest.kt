/*
 * Shows DeleteAdjustDialog over a host activity that implements its listener. It checks the
 * description built from the total and the adjustment, then presses OK. The listener must be
 * called exactly once and the dialog must leave the fragment manager.
 */
package net.obsavan.android.presentation.view.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.money.CurrencyFormatter
import net.obsavan.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The receipt screen's question before it drops an adjustment: the amounts with and without it,
 * and the confirmation handed back to the screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteAdjustDialogTest {

    /**
     * The dialog reports to this host through the listener interface; confirmed counts the calls,
     * so a double report would fail the assertion of 1.
     */
    class ReceiptScreen : FragmentActivity(), DeleteAdjustDialog.OnAdjustDialogActionListener {
        var confirmed = 0
        override fun onConfirmedDeleteAdjust() { confirmed++ }
    }

    @Test
    fun showsTheTotalWithoutTheAdjustmentAndReportsTheConfirmation() {
        val controller = Robolectric.buildActivity(ReceiptScreen::class.java).setup()
        val screen = controller.get()
        // From newInstance(1000, 200) the expected text shows 200 as the adjustment and 800 (1000
        // − 200) as the total without it.
        val dialog = DeleteAdjustDialog.newInstance(1000, 200)
        dialog.show(screen.supportFragmentManager, "adjust")
        // Commits the show transaction now, so requireView below has a view.
        screen.supportFragmentManager.executePendingTransactions()

        val symbol = CurrencyFormatter.getInstance(screen).currentCurrency.unitSymbol
        val view = dialog.requireView()
        assertEquals(
            screen.getString(R.string.receipt_adjust_summary_info, "${symbol}200", "${symbol}800"),
            view.findViewById<TextView>(R.id.dialog_description).text.toString()
        )
        view.findViewById<View>(R.id.btn_ok).performClick()
        // Runs the work OK posted on the main looper, so the callback and the dismissal happen
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, screen.confirmed)
        assertNull(screen.supportFragmentManager.findFragmentByTag("adjust"))
        controller.pause().stop().destroy()
    }
}
