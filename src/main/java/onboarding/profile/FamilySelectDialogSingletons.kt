package onboarding.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds

/**
 * Holds composable lambdas as single shared values, so each use passes the same instance instead
 * of building a new lambda.
 */
internal object FamilySelectDialogSingletons {
    // Label of the dialog's text button
    val dialogButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringIds.familySelectDialogButton))
    }

    // Dialog with no family selected and no-op callbacks
    private val dialogPreview: @Composable () -> Unit = {
        FamilySelectDialog({}, { _ -> }, "")
    }
}
