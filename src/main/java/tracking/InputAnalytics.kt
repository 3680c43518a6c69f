package tracking

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * Events of the input screen: which genre a receipt item took (from an earlier entry of the same
 * name or from the prediction) and the coach mark shown and tapped there.
 */
fun logGenreAppliedFromHistory(analyticsService: AnalyticsService, genreId: Long, itemName: String) {
    logGenreApplied(analyticsService, "history", genreId, itemName)
}

fun logGenreAppliedFromPrediction(analyticsService: AnalyticsService, genreId: Long, itemName: String) {
    logGenreApplied(analyticsService, "prediction", genreId, itemName)
}

private fun logGenreApplied(analyticsService: AnalyticsService, source: String, genreId: Long, itemName: String) {
    analyticsService.logEvent(
        AnalyticsEvent(
            name = "input",
            params = listOf(
                AnalyticsEvent.Param("genreAppliedFrom", source),
                AnalyticsEvent.Param("genreId", genreId.toString()),
                AnalyticsEvent.Param("itemName", itemName),
            ),
        ),
    )
}

fun logShowCoachMarkOnInput(analyticsService: AnalyticsService) {
    analyticsService.logEvent(AnalyticsEvent(name = "input", params = listOf(AnalyticsEvent.Param("coachMark", "show"))))
}

fun logTapCoachMarkOnInput(analyticsService: AnalyticsService) {
    analyticsService.logEvent(AnalyticsEvent(name = "input", params = listOf(AnalyticsEvent.Param("coachMark", "tap"))))
}
