/*
 * Logs each event at debug level, then passes its converted Adjust event to Adjust for tracking.
 */
package analytics2

import com.adjust.sdk.Adjust
import app.storage.AppLogger

object AnalyticsTracker {

    fun logEvent(event: AnalyticsEvent) {
        AppLogger.logDebug(AnalyticsTracker::class.java, "[logEvent] $event")
        Adjust.trackEvent(event.toAdjustEvent())
    }
}
