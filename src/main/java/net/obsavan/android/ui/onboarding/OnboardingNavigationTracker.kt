package net.obsavan.android.ui.onboarding

/**
 * Records the onboarding screen a user has reached (its route), so that onboarding left halfway
 * resumes there.
 */
interface OnboardingNavigationTracker {
    suspend fun track(route: String)
}
