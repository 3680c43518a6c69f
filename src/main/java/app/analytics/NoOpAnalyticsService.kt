/*
 * Implements AnalyticsService so both calls do nothing, discarding all events and properties.
 */
package app.analytics

import net.obsavan.android.ui.analytics.AnalyticsService

class NoOpAnalyticsService : AnalyticsService {
    override fun logEvent(event: AnalyticsEvent) = Unit

    override fun setUserProperty(userProperty: String, value: String) = Unit
}
