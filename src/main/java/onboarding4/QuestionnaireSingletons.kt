/*
 * Holds composable lambdas as object-level values, so each is created once and reused rather than
 * rebuilt at every call site. The button lambda fits a RowScope content slot and shows the
 * standard button label.
 */
package onboarding4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ThemeAccessor
import net.obsavan.android.ui.onboarding.questionnaire.Screen

internal object QuestionnaireSingletons {
    val fixedStdButtonLambda: @Composable RowScope.() -> Unit = { fixedStdButtonContent() }

    /**
     * The default uiState selects no motivation and requests no navigation, and every callback
     * does nothing.
     */
    private val motivationScreenLambda: @Composable () -> Unit = {
        Screen(
            uiState = OnboardingQuestionnaireMotivationUiState(),
            onNavigationClick = {},
            onSkipClick = {},
            onNextClick = {},
            onMotivationClick = {},
        )
    }

    @Composable
    private fun RowScope.fixedStdButtonContent() {
        Text(text = stringResource(ResourceIds2.buttonLabel), style = ThemeAccessor.typography.buttonLabel)
    }
}
