/*
 * Keeps the sort dialog's button and title text as composable lambdas stored once in an object, so
 * every caller reuses the same instances. buttonText takes a RowScope receiver so it fits
 * row-content slots.
 */
package ui.balance.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

object SortDialogSingletons {

    val buttonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.sortDialogButton))
    }

    val titleText: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.sortDialogTitle))
    }

    // Dialog with no-op callbacks
    private val preview: @Composable () -> Unit = {
        SortSelectDialog({}, {}, {})
    }
}
