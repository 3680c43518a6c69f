/*
 * Shows the first onboarding screen: a title, a decorative image and a centered message in a
 * scrollable column, with a start button pinned in the scaffold's bottom bar.
 * OnboardingWelcomeRoute only forwards its callback and modifier to OnboardingWelcomeScreen. That
 * function records the welcome route with navigation tracking and consumes back presses before
 * laying out, and tapping the button calls onStartClick.
 */
package app.onboarding.welcome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.onboarding.welcome2.OnboardingRoute
import app.onboarding2.trackNavigationEvent
import app.theme.ThemeAccessor
import androidx.activity.compose.BackHandler as BackPressHandler
import ui.component.FixedStdButton

/**
 * Thin entry point with no state of its own; the caller decides what starting does.
 */
@Composable
fun OnboardingWelcomeRoute(onStartClick: () -> Unit, modifier: Modifier = Modifier) {
    OnboardingWelcomeScreen(onStartClick = onStartClick, modifier = modifier)
}

@Composable
fun OnboardingWelcomeScreen(onStartClick: () -> Unit, modifier: Modifier = Modifier) {
    // Called directly in the composable body, not inside an effect, so it runs on every
    // recomposition of this function.
    trackNavigationEvent(OnboardingRoute.Welcome.route)
    // Back navigation is swallowed on this screen.
    BackPressHandler(true) {}
    // The button sits in bottomBar, outside the scrolling column, so it stays visible however long
    // the text is. The column applies the scaffold's inner padding first, so its content is not
    // placed under the bar.
    Scaffold(
        modifier = modifier,
        bottomBar = {
            FixedStdButton(
                onClick = onStartClick,
                modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
            ) {
                Text(
                    text = stringResource(R.string.onboarding_welcome_start),
                    style = ThemeAccessor.typography.button,
                )
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize()
                    .padding(horizontal = 24.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Arrangement.Top adds no gaps of its own, so these spacers set all vertical
                // spacing.
                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    text = stringResource(R.string.onboarding_welcome_title),
                    style = ThemeAccessor.typography.title,
                )
                Spacer(modifier = Modifier.height(32.dp))
                // A null description marks the image as decorative, so accessibility services skip
                // it.
                Image(
                    painter = painterResource(R.drawable.onboarding_welcome_image),
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.height(48.dp))
                Text(
                    text = stringResource(R.string.onboarding_welcome_message),
                    style = ThemeAccessor.typography.body,
                    textAlign = TextAlign.Center,
                )
                // Leaves space below the message at the end of the scrolled content.
                Spacer(modifier = Modifier.height(32.dp))
            }
        },
    )
}
