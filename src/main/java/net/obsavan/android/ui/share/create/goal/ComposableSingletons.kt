/*
 * Holds composable lambdas as fixed values, so each call site gets the same instance on every
 * recomposition. It provides an empty content slot, a navigation icon tinted from the palette, and
 * a row-scoped button label.
 */
package net.obsavan.android.ui.share.create.goal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette

/**
 * Composable lambdas used by the share group goal screen.
 */
internal object ComposableSingletons {
    val emptyContentLambda: @Composable () -> Unit = {
    }

    /**
     * A null content description leaves the icon without a spoken label for accessibility
     * services.
     */
    val navigationIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = IdIds.ic_navigation),
            contentDescription = null,
            tint = ColorPalette.iconTint()
        )
    }

    val fixedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = ResourceIds2.fixed_button_label))
    }

    /**
     * Renders the goal screen with a default state: SAVE selected and no input.
     */
    private val goalFieldLambda: @Composable () -> Unit = {
        ShareGroupCreateGoalScreen(state = ShareGroupCreateGoalUiState())
    }
}
