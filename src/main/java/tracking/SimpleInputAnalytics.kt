package tracking

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * Events of the simple input page: the save button and the "enter details" button.
 */
fun AnalyticsService.logSaveClick() {
    logEvent(
        AnalyticsEvent(
            name = "simple_input",
            params = listOf(AnalyticsEvent.Param(key = "click", value = "save"))
        )
    )
}

fun AnalyticsService.logDetailsClick() {
    logEvent(
        AnalyticsEvent(
            name = "simple_input",
            params = listOf(AnalyticsEvent.Param(key = "click", value = "details"))
        )
    )
}
