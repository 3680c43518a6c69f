/*
 * Supplies the body text and the three option labels drawn by OpinionsAndRequestDialog, each
 * resolved from a ResourceIds2 string at composition. The three labels share the theme's
 * dialogOptionStyle, so restyling them means changing that one typography entry, while the body
 * uses the default text style. The labels take RowScope as receiver because they are passed as
 * TextButton content.
 */
package questionnaire.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ThemeAccessor

object OpinionsAndRequestDialogComposables {
    /** Dialog text */
    val requestDialogBodyLambda:
            @Composable
            () -> Unit = {
        Text(text = stringResource(ResourceIds2.opinionsAndRequestDialogText))
    }

    /** Option reported as true */
    val firstOptionLabel:
            @Composable
            RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.opinionsAndRequestFirstOption),
            style = ThemeAccessor.typography.dialogOptionStyle,
        )
    }

    /** Option reported as false */
    val secondOptionLabel:
            @Composable
            RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.opinionsAndRequestSecondOption),
            style = ThemeAccessor.typography.dialogOptionStyle,
        )
    }

    /** Dismiss option */
    val thirdOptionLabel:
            @Composable
            RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.opinionsAndRequestDismiss),
            style = ThemeAccessor.typography.dialogOptionStyle,
        )
    }
}
