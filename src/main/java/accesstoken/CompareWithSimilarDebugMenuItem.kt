/*
 * Adds a debug menu entry that opens a dialog containing themed Compose content listing genres;
 * choosing a genre starts CompareWithSimilarActivity for that genre id and then closes the dialog.
 * The dismiss lambda captures the dialog variable before it is assigned. This works because the
 * lambda reads the variable only when a genre is clicked, and a click can only come after show()
 * has returned.
 */
package accesstoken

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.theme.ZaimTheme
import net.obsavan.android.debug.DebugMenuItem
import net.obsavan.android.view.activity.CompareWithSimilarActivity

object CompareWithSimilarDebugMenuItem : DebugMenuItem {
    override val name: String = "似ている人と比較"
    override suspend fun action(context: Context) {
        // 選択後に閉じるため、表示したダイアログを保持する。
        var dialog: AlertDialog? = null
        // The composition is disposed when the view detaches from the window, so closing the
        // dialog also releases the Compose content.
        val composeView = ComposeView(context).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
            )
            setContent {
                ThemedMenuContent(
                    context,
                    dismiss = { dialog?.dismiss() },
                )
            }
        }
        // show() returns the visible dialog, and storing it here is what lets the dismiss lambda
        // above close it.
        dialog = AlertDialog.Builder(context)
            .setView(composeView)
            .show()
    }

    @Composable
    private fun ThemedMenuContent(
        context: Context,
        dismiss: () -> Unit,
    ) {
        ZaimTheme {
            MenuContent(context, dismiss)
        }
    }

    @Composable
    private fun MenuContent(
        context: Context,
        dismiss: () -> Unit,
    ) {
        GenreList(
            onClick = { genreId ->
                openCompareActivity(context, genreId, dismiss)
            },
        )
    }

    private fun openCompareActivity(
        context: Context,
        genreId: Long,
        dismiss: () -> Unit,
    ) {
        // The activity is started before dismiss, so the intent is built from the context while
        // the dialog is still showing.
        context.startActivity(
            CompareWithSimilarActivity.createIntent(context, genreId)
        )
        dismiss()
    }
}
