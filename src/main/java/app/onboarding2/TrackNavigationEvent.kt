package app.onboarding2

import androidx.compose.runtime.Composable

/** The screens' name for [TrackOnboardingNavigationEvent]: records [route] once when shown. */
@Composable
fun trackNavigationEvent(route: String) = TrackOnboardingNavigationEvent(route)
