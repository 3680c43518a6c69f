package logging

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * Where the user came from when a record is saved on the input screen and it returns there.
 */
object LogoInfo {

    fun returnToScreen(analyticsService: AnalyticsService) = log(analyticsService, "screen")

    fun returnFromReceipt(analyticsService: AnalyticsService) = log(analyticsService, "receipt")

    fun returnFromScanSnap(analyticsService: AnalyticsService) = log(analyticsService, "scanSnap")

    fun returnFromOftenUsed(analyticsService: AnalyticsService) = log(analyticsService, "oftenUsed")

    private fun log(analyticsService: AnalyticsService, from: String) {
        analyticsService.logEvent(AnalyticsEvent(name = "input", params = listOf(AnalyticsEvent.Param("returnFrom", from))))
    }
}
