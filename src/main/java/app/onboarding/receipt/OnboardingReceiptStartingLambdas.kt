/*
 * Holds the button label contents and a ready-made screen for the receipt tutorial starting
 * screen, stored as composable lambda values that other code can pass around.
 */
package app.onboarding.receipt

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.ColorPalette
import app.theme.ThemeAccessor

object OnboardingReceiptStartingLambdas {
    val textStdButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "レシートを用意した",
            style = ThemeAccessor.typography.button,
        )
    }

    val textWideNormalButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "今はしない",
            style = ThemeAccessor.typography.label,
            color = ColorPalette.secondaryText,
        )
    }


    /**
     * Both handlers are empty, so this screen renders without a view model and its buttons do
     * nothing.
     */
    val screenLambda: @Composable () -> Unit = {
        OnboardingReceiptTutorialStartingScreen(
            onReadyClick = {},
            onNotNowClick = {},
        )
    }
}
