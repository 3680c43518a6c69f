/*
 * Keeps the confirm and dismiss button labels as fixed lambdas, so the dialog gets the same
 * instances on every composition. Each lambda resolves its string resource only when it is
 * invoked.
 */
package ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.R

/**
 * Content lambdas for the date picker dialog's confirm and dismiss buttons.
 */
internal object DatePickerDialogSingletons {
    val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.date_picker_confirm))
    }

    val dismissButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.date_picker_dismiss))
    }
}
