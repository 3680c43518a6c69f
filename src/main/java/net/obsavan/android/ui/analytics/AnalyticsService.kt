package net.obsavan.android.ui.analytics

import app.analytics.AnalyticsEvent

/**
 * Where screens send their analytics events and user properties; the events of each screen are
 * extension functions on this interface (app/analytics, analytics, ...).
 */
interface AnalyticsService {

    fun logEvent(event: AnalyticsEvent)

    fun setUserProperty(userProperty: String, value: String)
}
