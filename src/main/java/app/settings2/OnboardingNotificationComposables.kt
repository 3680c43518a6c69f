/*
 * Supplies the label for the onboarding notification screen's bottom button as a ready-made
 * composable lambda, which the screen passes to FixedStdButton as its content; the label text is
 * read from a string resource.
 */
package app.settings2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppResourceIds

/**
 * オンボーディング通知設定画面のComposable関数を管理するオブジェクト
 */
object OnboardingNotificationComposables {
    
    @Composable
    private fun FixedStdButtonContent(rowScope: RowScope) {
        Text(
            text = stringResource(AppResourceIds.ResourceIds2.onboardingNotificationButton),
        )
    }
    
    /**
     * A single val on an object, so every composition of the screen passes the same lambda
     * instance to the button.
     */
    val buttonLambda: @Composable RowScope.() -> Unit = { FixedStdButtonContent(this) }
    
    @Composable
    private fun ScreenContent() {
        OnboardingNotificationScreen()
    }
    
    private val screenLambda: @Composable () -> Unit = { ScreenContent() }
}
