/*
 * Extension functions on AnalyticsService that each send one event named "onboarding" carrying
 * exactly one Param. Every public function passes a category key and a fixed value to
 * logOnboardingEvent. The skip functions go through logSkip, which fixes the key to
 * "onboardingSkip". No state is kept, and each call logs its event at once through logEvent.
 */
package app.onboarding2

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * The answer is appended to the value text, so answer 2 is logged as "answer2". No range check is
 * made, so any Int, including a negative one, produces a value.
 */
fun AnalyticsService.logSurvey3Answer(answer: Int) {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingSurvey3", "answer$answer"))
}

/**
 * The Yes and After choices share one key and differ only in value.
 */
fun AnalyticsService.logBudgetSelectYes() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingConfirmationOfBudgetDiagnosis", "onboardingBudgetSelectYes"))
}

fun AnalyticsService.logBudgetSelectAfter() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingConfirmationOfBudgetDiagnosis", "onboardingBudgetSelectAfter"))
}

fun AnalyticsService.logBudgetChanged() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingBudget", "onboardingBudgetChanged"))
}

fun AnalyticsService.logCourseTapBasic() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingCourse", "onboardingCourseTapBasic"))
}

fun AnalyticsService.logCourseTapAfter() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingCourse", "onboardingCourseTapAfter"))
}

fun AnalyticsService.logCourseShowList() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingCourse", "onboardingCourseShowList"))
}

fun AnalyticsService.logCourseTapAsset() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingCourse", "onboardingCourseTapAsset"))
}

fun AnalyticsService.logCourseTapSavings() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingCourse", "onboardingCourseTapSavings"))
}

/**
 * Uses the onboardingSkip key through logSkip, not the onboardingConfirmationOfBudgetDiagnosis key
 * used by the two budget select events.
 */
fun AnalyticsService.logSkipConfirmationOfBudgetDiagnosis() {
  logSkip("onboardingSkipConfirmationOfBudgetDiagnosis")
}

fun AnalyticsService.logTutorialTapInput() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingTutorial", "onboardingTutorialTapInput"))
}

fun AnalyticsService.logTutorialTapReceipt() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingTutorial", "onboardingTutorialTapReceipt"))
}

fun AnalyticsService.logTutorialTapAccount() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingTutorial", "onboardingTutorialTapAccount"))
}

/**
 * Each TapNext function uses the onboardingNext key, so screens are told apart by the value alone.
 */
fun AnalyticsService.logTapNextProfile() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextProfile"))
}

fun AnalyticsService.logTapNextIncome() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextIncome"))
}

fun AnalyticsService.logTapNextHouseType() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextHouseType"))
}

fun AnalyticsService.logTapNextHouseRent() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextHouseRent"))
}

fun AnalyticsService.logTapNextHouseLoan() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextHouseLoan"))
}

fun AnalyticsService.logTapNextAutomobile() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextAutomobile"))
}

fun AnalyticsService.logTapNextConfirmationOfBudgetDiagnosis() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextConfirmationOfBudgetDiagnosis"))
}

fun AnalyticsService.logTapNextSurvey3() {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingNext", "onboardingTapNextSurvey3"))
}

fun AnalyticsService.logSkipIncome() {
  logSkip("onboardingSkipIncome")
}

fun AnalyticsService.logSkipHouseType() {
  logSkip("onboardingSkipHouseType")
}

fun AnalyticsService.logSkipHouseRent() {
  logSkip("onboardingSkipHouseRent")
}

fun AnalyticsService.logSkipHouseLoan() {
  logSkip("onboardingSkipHouseLoan")
}

fun AnalyticsService.logSkipAutomobile() {
  logSkip("onboardingSkipAutomobile")
}

fun AnalyticsService.logSkipSurvey3() {
  logSkip("onboardingSkipSurvey3")
}

/**
 * Callers give only the value, so logSkipIncome produces onboardingSkip = onboardingSkipIncome.
 */
private fun AnalyticsService.logSkip(eventContent: String) {
  logOnboardingEvent(AnalyticsEvent.Param("onboardingSkip", eventContent))
}

/**
 * The vararg parameter allows several params, although every caller here passes one. The array is
 * turned into a list for the event.
 */
private fun AnalyticsService.logOnboardingEvent(vararg param: AnalyticsEvent.Param) {
  logEvent(AnalyticsEvent(name = "onboarding", params = param.toList()))
}
