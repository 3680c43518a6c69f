/*
 * Holds the immutable state given to OnboardingCourseSelectScreen; defaults mean idle, not
 * premium, with no navigation or dialog pending.
 */
package kp

import net.obsavan.android.ui.onboarding.course.select.NavigateToHome

data class OnboardingCourseSelectUiState(
    val isLoading: Boolean = false,
    val isPremium: Boolean = false,
    val navigateToBasicCourseStarting: Boolean = false,
    val navigateToTutorialSelect: Boolean = false,
    val navigateToHome: NavigateToHome? = null,
    val shouldShowPremiumLP: String? = null,
    val shouldShowStartFailedDialog: Boolean = false,
)
