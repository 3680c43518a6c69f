/*
 * Renders OccupationSelectDialog with no selection and no-op callbacks, and keeps one button-label
 * lambda handed out through an internal getter.
 */
package onboarding.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

@Composable
private fun DialogPreviewContent() {
    OccupationSelectDialog(onDismissRequest = {}, onOccupationSelected = {}, selectedOccupationId = null)
}

/**
 * Held in a top-level val, so every caller of the getter receives this same lambda instance.
 */
private val textButtonLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(ResourceIds2.dialogButtonLabel))
}

internal fun getTextButtonLambda(): @Composable RowScope.() -> Unit {
    return textButtonLambda
}
