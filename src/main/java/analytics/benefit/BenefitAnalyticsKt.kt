/*
 * Defines extension functions on AnalyticsService that each wrap logEvent around one
 * AnalyticsEvent carrying a single named parameter, under the event name "benefit" or
 * "benefitSession"; numeric values are sent as their decimal strings.
 */
package analytics.benefit

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

fun AnalyticsService.logQuestionnaire(inputValue: String) =
    logEvent(AnalyticsEvent("benefit", listOf(AnalyticsEvent.Param("questionnaire", inputValue))))

fun AnalyticsService.logCardIndex(index: Int) =
    logEvent(AnalyticsEvent("benefitSession", listOf(AnalyticsEvent.Param("cardIndex", index.toString()))))

fun AnalyticsService.logDuration(duration: Long) =
    logEvent(AnalyticsEvent("benefitSession", listOf(AnalyticsEvent.Param("duration", duration.toString()))))

private fun AnalyticsService.logBenefitView(view: String) =
    logEvent(AnalyticsEvent("benefit", listOf(AnalyticsEvent.Param("benefitView", view))))

/**
 * The id is appended with no separator, so benefit 42 is logged as benefitView
 * "tapOfficialLink42".
 */
fun AnalyticsService.logOfficialLinkTap(benefitId: Long) =
    logBenefitView("tapOfficialLink" + benefitId)

fun AnalyticsService.logShowAllTap() =
    logBenefitView("tapShowAll")
