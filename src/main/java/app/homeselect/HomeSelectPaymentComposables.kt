/*
 * Supplies the back icon and the list header for a payment selection screen as composables. They
 * are also held as lambdas in object fields, so callers pass the same instances as slot content
 * instead of creating new ones.
 */
package app.homeselect

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

object HomeSelectPaymentComposables {
    val backIconLambda: @Composable () -> Unit = { BackIcon() }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as a lazy list item.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        ItemContent()
    }

    @Composable
    internal fun BackIcon() {
        Icon(
            painter = painterResource(IdIds.backIcon),
            contentDescription = "Back",
            tint = ColorPalette.iconTint()
        )
    }

    @Composable
    private fun LazyItemScope.ItemContent() {
        // Header text with a 16dp horizontal inset, drawn in palette13 with the section title
        // style.
        Text(
            stringResource(ResourceIds2.listHeader),
            Modifier.padding(horizontal = 16.dp),
            ColorPalette.palette13,
            style = ThemeAccessor.typography.sectionTitle
        )
        // Leaves an 8dp gap between the header and the first item.
        Spacer(modifier = Modifier.size(8.dp))
    }
}
