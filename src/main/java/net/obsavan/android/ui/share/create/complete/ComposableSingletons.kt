/*
 * Keeps the composable lambdas for the share-group completion screen as single object-level
 * instances, so each one is created once and reused wherever it is referenced rather than being
 * rebuilt.
 */
package net.obsavan.android.ui.share.create.complete

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import res.R
import theme.AppTheme

object ComposableSingletons {
    val emptyContent: @Composable () -> Unit = @Composable {}

    // Label of the share button
    val shareButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.share_button),
            style = AppTheme.typography.button
        )
    }

    // Preview content for the loaded state
    val loadedPreviewContent: @Composable () -> Unit = @Composable {
        // Renders the real screen with a fixed Loaded state whose isLoading is false, so the
        // preview shows the finished, non-busy layout.
        ShareGroupCreateCompleteScreen(
            uiState = ShareGroupCreateCompleteUiState.Loaded(
                goal = "海外旅行に行くために夏までに 100 万円貯金！旅行にいくぞ！",
                isLoading = false,
                myColor = "#E9831B"
            )
        )
    }
}
