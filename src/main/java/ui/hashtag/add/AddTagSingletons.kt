/*
 * Holds the fixed composable pieces of the add-tag screen as object properties. The title, back
 * icon and button label can then be passed as content slots without building new lambdas inline.
 * Each property is initialized once with the object, and AddTagScreen reuses it on every
 * composition. The preview lambda composes AddTagScreen with its default empty callbacks.
 */
package ui.hashtag.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.res.AppResourceIds.IdIds
import app.res.AppResourceIds.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

internal object AddTagSingletons {
    val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds2.addTagTitle),
            color = Color.Black,
            fontSize = 20.sp
        )
    }

    val backIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IdIds.icBack),
            contentDescription = "Back",
            tint = Color.Black,
        )
    }

    /**
     * Declared with a RowScope receiver to match the content slot of FixedStdButton. The label is
     * drawn in the screen's background colour.
     */
    val fixedButtonLabelLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.addTagButton),
            color = ColorPalette.background(),
            style = ThemeAccessor.typography.button,
        )
    }

    val previewLambda: @Composable () -> Unit = {
        AddTagScreen()
    }
}
