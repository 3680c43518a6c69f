/*
 * Exposes two lazy-list item lambdas that draw the header and the footer with horizontal padding.
 * Held as object values, the same lambda instances can be handed to item slots on every use.
 */
package home.component

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object HomeNewsSectionComposables {
    val paddedItemLambda: @Composable LazyItemScope.() -> Unit = {
        this.PaddedItem()
    }

    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
        this.SpacerItem()
    }

    @Composable
    private fun LazyItemScope.SpacerItem() {
        home.component.footer(
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }

    @Composable
    private fun LazyItemScope.PaddedItem() {
        // The header also gets a 16dp top gap above the 8dp side padding.
        home.component.header(
            modifier = Modifier.padding(
                start = 8.dp,
                end = 8.dp,
                top = 16.dp,
            ),
        )
    }
}
