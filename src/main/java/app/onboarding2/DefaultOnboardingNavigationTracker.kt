package app.onboarding2

import app.firebase.AppContextHolder
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.ui.onboarding.OnboardingNavigationTracker

/**
 * The tracker screens use when no other is provided: stores the route in the app's settings for the
 * current user, through the application's setting repository.
 */
class DefaultOnboardingNavigationTracker : OnboardingNavigationTracker {
    override suspend fun track(route: String) {
        OnboardingNavigationTrackerImpl(SettingRepositoryHolder.getRepository(AppContextHolder.context)).track(route)
    }
}
