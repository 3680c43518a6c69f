/*
 * Holds prebuilt composable content for the top bar: the tinted delete icon with its accessibility
 * label, and the row-scoped cancel label text.
 */
package app.manualwithdrawal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.ColorPalette
import app.res.IdIds
import app.res.ResourceIds2

object TopBarSingletons {
    /**
     * Draws an icon, not text. Its contentDescription is what screen readers announce for the
     * delete control.
     */
    val textLambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IdIds.ic_delete),
            contentDescription = stringResource(ResourceIds2.content_description_delete),
            tint = ColorPalette.topBarContent(),
        )
    }

    val scopedTextLambda0: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.cancel))
    }
}
