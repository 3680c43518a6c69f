/*
 * Holds composable lambdas that draw fixed texts: a title, an error message and two button labels.
 * The title and one label are resolved from ResourceIds2 through stringResource, while the message
 * and the other label are literal strings. The lambdas with a RowScope receiver fit row content
 * slots such as a button's, and the others fit slots without a receiver.
 */
package kp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.obsavan.android.ui.onboarding.course.select.OnboardingCourseSelectScreen
import app.res.ResourceIds2

object OnboardingCourseSelectComposables {
    /**
     * Renders OnboardingCourseSelectScreen with a default OnboardingCourseSelectUiState, so every
     * flag is false and both nullable fields are null, and with callbacks that do nothing.
     */
    private val screenLambda: @Composable () -> Unit = {
        OnboardingCourseSelectScreen(
            uiState = OnboardingCourseSelectUiState(),
            onNavigationClick = {},
            onCourseClick = {},
            onNotNowClick = {},
            onConfirmStartFailed = {},
        )
    }

    /** Text button label */
    val buttonTextLambda:
            @Composable
            RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.errorDialogButton))
    }

    /** Communication error message */
    val errorMessageLambda:
            @Composable
            () -> Unit = {
        Text(text = "通信エラーが発生しました。電波の良いところで再度お試しください。")
    }

    /** Label of the "not now" button */
    val notNowButtonLambda:
            @Composable
            RowScope.() -> Unit = {
        Text(text = "今はしない")
    }

    /** Text shown before the error message */
    val contentLambda:
            @Composable
            () -> Unit = {
        Text(text = stringResource(ResourceIds2.errorDialogTitle))
    }
}
