/*
 * Holds the route strings shared by the onboarding navigation helpers and the graph destinations.
 */
package jp

sealed class OnboardingCourseRoute(val route: String) {
    /**
     * 初回利用に該当するコースを選択する画面
     */
    data object Select : OnboardingCourseRoute("onboarding/course/select")

    data object Starting : OnboardingCourseRoute("onboarding/course/starting")
}
