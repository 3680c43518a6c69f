/*
 * Stores each tracked route as the onboarding starting route of the current user.
 */
package app.onboarding2

import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.onboarding.OnboardingNavigationTracker

class OnboardingNavigationTrackerImpl constructor(private val settingRepository: SettingRepository) :
  OnboardingNavigationTracker {
  override suspend fun track(route: String) {
    // The user id is awaited first, so the route is saved under that user.
    val userId = settingRepository.getCurrentUserIdAsync()
    settingRepository.saveOnboardingStartingRoute(userId, route)
  }
}
