/*
 * Holds composable lambdas for the my-color screen as object properties, so each slot receives the
 * same lambda instance on every recomposition instead of a new one. The two button lambdas take a
 * RowScope receiver, and the others take none.
 */
package mycolor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.res.IdIds
import app.res.StringIds
import app.theme.ColorPalette

internal object MyColorScreenSingletons {
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.myColorTextButton),
        )
    }

    val createTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(StringIds.myColorText),
        )
    }

    /**
     * Renders nothing, for slots that require a composable but should stay empty.
     */
    val emptyLambda: @Composable () -> Unit = {}

    /**
     * With a null content description, accessibility services treat the icon as decorative. The
     * tint is read from the palette at composition.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IdIds.myColorIcon),
            contentDescription = null,
            tint = ColorPalette.iconTint()
        )
    }

    val fixedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.myColorFixedButton),
        )
    }
}
