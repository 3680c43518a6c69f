/*
 * Names three fixed onboarding course choices; the entries carry no data.
 */
package net.obsavan.android.ui.onboarding.course.select

enum class OnboardingCourse {
    BASIC,
    SAVING,
    ASSET
}
