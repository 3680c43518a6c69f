/*
 * Holds composable lambdas as fixed values that other code can pass wherever a composable slot is
 * expected. The public ones render labels from string resources, either as a plain title or as
 * RowScope content for buttons, and the private ones wrap the trend setting screen and the
 * how-to-use banner.
 */
package app.homesetting.trend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ColorPalette

object HomeTrendSettingComposables {

    /**
     * The state uses only defaults and every callback is an empty lambda, so this draws the screen
     * with no categories and no reaction to input.
     */
    private val settingsCard = @Composable {
        HomeTrendSettingScreenContent(HomeTrendSettingUiState(), {}, {}, {}, {}, {}, {}, {})
    }

    private val fabButton = @Composable {
        showHowToUseBanner({})
    }

    /**
     * Nests settingsCard inside a Surface colored with palette06.
     */
    private val iconButton: @Composable () -> Unit = {
        Surface(color = ColorPalette.palette06, content = settingsCard)
    }

    val titleText: @Composable () -> Unit = { Text(stringResource(ResourceIds2.trendTitle)) }

    /**
     * Uses the same label as textButtonPlain but tints it with ColorPalette.textColor.
     */
    val iconTextButtonAlt: @Composable RowScope.() -> Unit = { Text(stringResource(ResourceIds2.textButtonLabel), color = ColorPalette.textColor) }

    val textStdButton: @Composable RowScope.() -> Unit = { Text(stringResource(ResourceIds2.stdButtonLabel)) }

    val textButtonAlt: @Composable RowScope.() -> Unit = { Text(stringResource(ResourceIds2.altButtonLabel)) }

    val textButtonPlain: @Composable RowScope.() -> Unit = { Text(stringResource(ResourceIds2.textButtonLabel)) }
}
