/*
 * Builds analytics events for notifications: each function wraps one key/value parameter in an
 * AnalyticsEvent named "notification" and passes it to logEvent on the receiving AnalyticsService,
 * so all four events share a name and differ only by parameter.
 */
package app.analytics.notification

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * お知らせタップ時のログイベントを送信します。
 */
fun AnalyticsService.logNotificationTap(url: String) {
    // The tapped URL goes in unchanged as the parameter value.
    logEvent(
        AnalyticsEvent(
            "notification",
            listOf(
                AnalyticsEvent.Param("notificationTap", url),
            )
        )
    )
}

/**
 * プレミアムのお知らせ配信のログイベントを送信します。
 */
fun AnalyticsService.logPremiumDelivery() {
    logEvent(
        AnalyticsEvent(
            "notification",
            listOf(
                AnalyticsEvent.Param("delivery", "premium"),
            )
        )
    )
}

/**
 * プレミアムのお知らせクリック時のログイベントを送信します。
 */
fun AnalyticsService.logPremiumClick() {
    // Premium click and look-back click share the key "click", so reports can tell them apart only
    // by the value.
    logEvent(
        AnalyticsEvent(
            name = "notification",
            params = listOf(
                AnalyticsEvent.Param(
                    key = "click",
                    value = "premium"
                )
            )
        )
    )
}

/**
 * 振り返りのお知らせクリック時のログイベントを送信します。
 */
fun AnalyticsService.logCourseLookBackClick() {
    logEvent(
        AnalyticsEvent(
            name = "notification",
            params = listOf(
                AnalyticsEvent.Param(
                    key = "click",
                    value = "courseLookBack"
                )
            )
        )
    )
}
