/*
 * Renders the manual-withdrawal delete confirmation in a Compose test rule, with each callback
 * appending its name to a list. It checks the title and message are shown, clicks Delete, and
 * checks that the callbacks ran in the order confirm, then dismiss.
 */
package app.manualwithdrawal

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertCountEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The confirmation the manual withdrawal sheet's Delete opens: a title, its message, and Delete that confirms. */
@RunWith(RobolectricTestRunner::class)
class ManualWithdrawalDeleteConfirmDialogTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theDialogAsksWithItsTitleAndDeleteConfirms() {
        val calls = mutableListOf<String>()
        // Recording names in a list makes both the calls and their order checkable.
        compose.setContent { ManualWithdrawalDeleteConfirmDialog(onDismissRequest = { calls += "dismiss" }, onConfirm = { calls += "confirm" }) }

        compose.onNodeWithText("Delete this entry?").assertExists()
        // Exactly one node carries the message text.
        compose.onAllNodesWithText("The manual withdrawal will be deleted.").assertCountEquals(1)
        compose.onNodeWithText("Delete").performClick()
        // One click on Delete calls onConfirm and then onDismissRequest.
        assertEquals(listOf("confirm", "dismiss"), calls)
    }
}
