package net.obsavan.android.ui.onboarding.course.select

/**
 * Where course selection leaves onboarding for the main screen: plainly, or with the course
 * setting of the course type [ShowCourseSetting.courseSetting] the premium screen returned.
 */
sealed interface NavigateToHome {
    data object Home : NavigateToHome

    data class ShowCourseSetting(val courseSetting: String) : NavigateToHome
}
