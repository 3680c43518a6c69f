/*
 * Supplies ready-made Compose content blocks for the card account selection screen, each stored as
 * a lambda in an object. Each lambda is created once when the object is initialized, and the same
 * instance is returned on every read. The LazyItemScope blocks fill lazy-list item slots, and the
 * RowScope blocks fill row content such as button bodies. Their text comes from string resources,
 * and their styling comes from ThemeAccessor and ColorPalette, so they can only run inside a
 * composition.
 */
package net.obsavan.android.ui.account.cardselection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.obsavan.android.data.model.AccountModel
import res.DrawableIds
import res.ResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * Composable lambdas shared by the card account selection screen and its previews.
 */
object CardAccountSelectionSingletons {

    /**
     * List header text that spans the full width, indented 16dp from the start and separated from
     * the first item by 8dp below.
     */
    val headerLambda: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(id = ResourceIds.listHeader),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, bottom = 8.dp),
            style = ThemeAccessor.typography.listHeaderStyle(),
        )
    }
    /**
     * Despite its name, this block renders ShowInformation rather than a Spacer, inset 8dp on each
     * side.
     */
    val spacerLambda: @Composable (LazyItemScope.() -> Unit) = {
        ShowInformation(modifier = Modifier.padding(horizontal = 8.dp))
    }
    /**
     * A fixed vertical gap of 16dp.
     */
    val spacerMediumLambda: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.height(16.dp))
    }
    /**
     * A fixed 64dp vertical gap, four times the medium one.
     */
    val spacerLargeLambda: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.height(64.dp))
    }
    /**
     * A 24dp decorative icon with no content description, then 8dp of space, then the label text.
     */
    val iconTextLambda: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(id = DrawableIds.buttonIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(id = ResourceIds.iconButtonLabel))
    }
    /**
     * A note-styled footer text, pushed 32dp below the preceding item.
     */
    val footerLambda: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(id = ResourceIds.listFooter),
            modifier = Modifier.padding(top = 32.dp),
            color = ColorPalette.noteTextColor(),
            style = ThemeAccessor.typography.noteStyle(),
        )
    }
    val normalButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(id = ResourceIds.normalButtonLabel))
    }
    val wideButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(id = ResourceIds.wideButtonLabel))
    }
    /**
     * Feeds the screen a Loaded state with three card accounts, ids 1 to 3, where ids 1L and 2L
     * are selected, so both checked and unchecked rows appear. Every callback is a no-op.
     */
    private val previewLambda: @Composable (() -> Unit) = {
        CardAccountSelectionScreen(
            uiState = CardAccountSelectionUiState.Loaded(
                items = listOf(
                    AccountModel(
                        name = "Acme カード（Visa）XXXX-XXXXXXXX-XXXX",
                        category = "card",
                        id = 1,
                    ),
                    AccountModel(
                        name = "みほんカード",
                        category = "card",
                        id = 2,
                    ),
                    AccountModel(
                        name = "マネーカード",
                        category = "card",
                        id = 3,
                    ),
                ),
                selectedItemIds = listOf(1L, 2L),
            ),
            onAddCardClick = {},
            onNextClick = {},
            onCancelClick = {},
            onCheckedChange = { _: Long, _: Boolean -> },
        )
    }
    /**
     * Feeds the screen a Loaded state whose item list and selection list are both empty.
     */
    private val emptyPreviewLambda: @Composable (() -> Unit) = {
        CardAccountSelectionScreen(
            uiState = CardAccountSelectionUiState.Loaded(
                items = listOf(),
                selectedItemIds = listOf(),
            ),
            onAddCardClick = {},
            onNextClick = {},
            onCancelClick = {},
            onCheckedChange = { _: Long, _: Boolean -> },
        )
    }
}
