/*
 * Sends one navigation tracking event for a route when a composable first appears. The tracker
 * comes from a composition local that defaults to DefaultOnboardingNavigationTracker.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.staticCompositionLocalOf
import net.obsavan.android.ui.onboarding.OnboardingNavigationTracker

val LocalNavigationTracker = staticCompositionLocalOf<OnboardingNavigationTracker> {
    DefaultOnboardingNavigationTracker()
}

@Composable
fun TrackOnboardingNavigationEvent(
    route: String,
    tracker: OnboardingNavigationTracker = LocalNavigationTracker.current
) {
    // 表示されたときに一度だけ遷移イベントを送る
    LaunchedEffect(Unit) {
        // Because the effect is keyed on Unit, a later change to route does not send a new event.
        tracker.track(route)
    }
}
