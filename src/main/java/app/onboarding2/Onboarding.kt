/*
 * Shows the onboarding navigation host under a full-width cover while the start route is resolved,
 * then fades the cover away. Two saveable flags link the parts: the first effect awaits
 * navigateToStartRoute and, in its finally block, clears the cover flag and marks content ready.
 * Readiness also swaps the no-op tracker for the tracker from the enclosing composition. Saving
 * the user id runs in a separate effect that does not wait for this sequence.
 */
package app.onboarding2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import theme.AppTheme
import theme.BackgroundColor
import onboarding2.OnboardingNavHost
import net.obsavan.android.ui.onboarding.OnboardingNavigationTracker

@Composable
fun Onboarding(
  theme: String,
  modifier: Modifier = Modifier,
  openWebView: (String) -> Unit,
  onboardingState: OnboardingState,
) {
  // Saved across recreation, so once it is true the start-route lookup below is not run again.
  var isContentReady by rememberSaveable { mutableStateOf(false) }
  var isPlayOfftimeUnfinished by rememberSaveable { mutableStateOf(true) }
  if (isContentReady.not()) {
    LaunchedEffect(Unit) {
      // Shows the cover again on each run, including after a restore where the saved flag held
      // another value.
      isPlayOfftimeUnfinished = true
      try {
        onboardingState.navigateToStartRoute()
      } finally {
        // Set in finally, so the cover is removed and tracking is enabled even if
        // navigateToStartRoute throws or the effect is cancelled.
        isPlayOfftimeUnfinished = false
        isContentReady = true
      }
    }
  }

  LaunchedEffect(Unit) {
    onboardingState.saveUserIdInOnboarding()
  }

  AppTheme(theme) {
    Surface(
      modifier = modifier.fillMaxWidth(),
      color = BackgroundColor,
    ) {
      // The screen shown under the cover records no route until the start route has been read,
      // so the welcome screen does not overwrite the route being resumed.
      CompositionLocalProvider(
        LocalNavigationTracker provides if (isContentReady) LocalNavigationTracker.current else NoNavigationTracker,
      ) {
        OnboardingNavHost(onboardingState.navController, openWebView)
      }

      // Covers the navigation host until the start route has been resolved
      AnimatedVisibility(
        visible = isPlayOfftimeUnfinished,
      ) {
        Box(Modifier.fillMaxWidth().background(BackgroundColor))
      }
    }
  }
}

/**
 * Ignores every route it is given; it is used only until the start route is resolved.
 */
private object NoNavigationTracker : OnboardingNavigationTracker {
  override suspend fun track(route: String) = Unit
}
