/*
 * Holds two composable lambdas as single shared instances: a LazyColumn item drawing a thin
 * divider inset 16dp on each side, and the receipts icon.
 */
package app.loading

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds.IdIds
import app.theme.ColorPalette
import androidx.compose.ui.graphics.Color

internal object ScanSnapReceiptsComposableSingletons {
    // Content of a LazyColumn item that draws a separator line.
    val dividerItemLambda: @Composable LazyItemScope.() -> Unit = {
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = ColorPalette.dividerColor(),
            thickness = 0.5.dp,
        )
    }

    /**
     * Color.Unspecified keeps the painter's own colors untinted, and the null contentDescription
     * makes accessibility services treat the icon as decorative.
     */
    val iconLambda: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(id = IdIds.receiptsIcon),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }
}
