/*
 * Keeps two text lambdas as single shared instances, so callers get the same reference each time;
 * each renders one string resource and takes a RowScope receiver, matching row-shaped content
 * slots.
 */
package ui.share.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

internal object ShareGroupInputGoalDialogSingletons {

    val textButtonLambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.goalDialogFirstButtonText),
        )
    }

    val textButtonLambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.goalDialogSecondButtonText),
        )
    }
}
