/*
 * Each public method passes a fixed mode string to log, which wraps it as the only "mode"
 * parameter of a "shortcut" event for the analytics service; nothing is stored.
 */
package tracking

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/** The "shortcut" events: which input mode a home-screen shortcut opened. */
object ShortcutAnalytics {
    /**
     * Private, so callers can send only these four modes.
     */
    private fun log(analyticsService: AnalyticsService, mode: String) {
        analyticsService.logEvent(AnalyticsEvent("shortcut", listOf(AnalyticsEvent.Param("mode", mode))))
    }

    fun logNormalMode(analyticsService: AnalyticsService) = log(analyticsService, "normal")

    fun logOftenUsedMode(analyticsService: AnalyticsService) = log(analyticsService, "often_used")

    fun logCameraMode(analyticsService: AnalyticsService) = log(analyticsService, "camera")

    fun logSimpleMode(analyticsService: AnalyticsService) = log(analyticsService, "simple")
}
