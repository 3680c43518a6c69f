/*
 * Extension functions on AnalyticsService that record when the push-permission prompt is shown and
 * when permission is granted. Each public function passes a fixed value to one of two private
 * helpers. The helper wraps that value as the single parameter of a "pushPermission" event and
 * hands it to logEvent.
 */
package app.analytics2

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

// analytics for push permission

fun AnalyticsService.logShowInOnboarding() {
    logPushPermissionShow("pushPermissionShowInOnboarding")
}

fun AnalyticsService.logShowInAmount() {
    logPushPermissionShow("pushPermissionShowInAmount")
}

fun AnalyticsService.logShowInAggregate() {
    logPushPermissionShow("pushPermissionShowInAggre")
}

/**
 * Show and grant events share the event name "pushPermission", so only the parameter key tells
 * them apart in the logged data.
 */
private fun AnalyticsService.logPushPermissionShow(event: String) {
    logEvent(AnalyticsEvent("pushPermission", listOf(
        AnalyticsEvent.Param("pushPermissionShow", event)
    )))
}

fun AnalyticsService.logGrantInOnboarding() {
    logPushPermissionGrant("pushPermissionGrantInOnboarding")
}

fun AnalyticsService.logGrantInSetting() {
    logPushPermissionGrant("pushPermissionGrantInSetting")
}

fun AnalyticsService.logGrantAmount() {
    logPushPermissionGrant("pushPermissionGrantAmount")
}

fun AnalyticsService.logGrantAggregate() {
    logPushPermissionGrant("pushPermissionGrantAggre")
}

private fun AnalyticsService.logPushPermissionGrant(event: String) {
    logEvent(AnalyticsEvent("pushPermission", listOf(
        AnalyticsEvent.Param("pushPermissionGrant", event)
    )))
}
