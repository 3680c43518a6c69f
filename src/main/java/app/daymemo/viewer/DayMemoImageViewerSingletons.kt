/*
 * Holds composable lambdas as single shared instances for the image viewer's dialogs. Each one
 * renders a localized string resource as Text. The RowScope ones fit button rows, and the plain
 * ones fit titles and messages.
 */
package app.daymemo.viewer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

object DayMemoImageViewerSingletons {
    val lambdaRowDeleteConfirm: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(ResourceIds2.deleteConfirmButton))
    }

    val lambdaRowErrorConfirm: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(ResourceIds2.errorConfirmButton))
    }

    val lambdaErrorTitle: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.errorTitle))
    }

    val lambdaRowDeleteCancel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.deleteCancelButton))
    }

    val lambdaErrorMessage: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.errorMessage))
    }

    val lambdaDeleteConfirmTitle: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.deleteConfirmTitle))
    }

    /**
     * Renders the viewer content with an empty image list and callbacks that do nothing, so it
     * draws only the default state.
     */
    private val lambdaStateful: @Composable () -> Unit = {
        showDayMemoImageViewerContent(
            state = DayMemoImageViewerState(imageUrls = emptyList()),
            onDismiss = {},
            onPageChanged = {},
            onDeleteMenuVisibilityChanged = {},
            onDeleteConfirmationRequested = {}
        )
    }
}
