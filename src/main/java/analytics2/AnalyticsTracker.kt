package analytics2

import com.adjust.sdk.Adjust
import logging.DebugLogger

object AnalyticsTracker {

    fun logEvent(event: AnalyticsEvent) {
        DebugLogger.log(AnalyticsTracker::class.java, "[logEvent] $event")
        // The debug log is written before the event is handed to Adjust, so it also records events
        // whose tracking call fails.
        Adjust.trackEvent(event.toAdjustEvent())
    }
}
