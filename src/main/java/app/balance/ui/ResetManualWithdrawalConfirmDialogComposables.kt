/*
 * Holds fixed composable lambdas that each render one string resource as Text, kept as object
 * properties so the same instances are reused.
 */
package app.balance.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds

object ResetManualWithdrawalConfirmDialogComposables {
    val buttonTextLambda: @Composable () -> Unit = {
        Text(stringResource(ResourceIds.B2))
    }

    val buttonTextLambda2: @Composable () -> Unit = {
        Text(stringResource(ResourceIds.b2))
    }

    /**
     * These two take a RowScope receiver, so they fit slots typed as Row content.
     */
    val confirmButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(ResourceIds.d2)) }
    val dismissButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(ResourceIds.W3)) }
}
