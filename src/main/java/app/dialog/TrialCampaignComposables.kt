/*
 * Holds five prebuilt composable lambdas that fill a button's RowScope content slot, each showing
 * a label from a string resource. Every getter returns its stored field, so the same lambda object
 * comes back on every call.
 */
package app.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ColorPalette

object TrialCampaignComposables {
    private val stdButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.stdButtonLabel))
    }
    /**
     * This is the same as wideButtonAltLambda: the shared label drawn in wideButtonTextColor.
     */
    private val wideButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.sharedButtonLabel),
            color = ColorPalette.wideButtonTextColor()
        )
    }
    /**
     * Unlike the wide variants, the std lambdas set no color, so the text keeps the color that the
     * surrounding button supplies.
     */
    private val stdButtonAltLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.stdButtonAltLabel)
        )
    }
    private val wideButtonAltLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.sharedButtonLabel),
            color = ColorPalette.wideButtonTextColor()
        )
    }
    /**
     * Shows the same shared label as the wide variants, but without their color override.
     */
    private val stdButtonTextLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.sharedButtonLabel)
        )
    }

    fun getStdButton(): @Composable RowScope.() -> Unit {
        return stdButtonLambda
    }

    fun getWideButton(): @Composable RowScope.() -> Unit {
        return wideButtonLambda
    }

    fun getStdButtonAlt(): @Composable RowScope.() -> Unit {
        return stdButtonAltLambda
    }

    fun getWideButtonAlt(): @Composable RowScope.() -> Unit {
        return wideButtonAltLambda
    }

    fun getStdButtonText(): @Composable RowScope.() -> Unit {
        return stdButtonTextLambda
    }
}
