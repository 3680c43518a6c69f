/*
 * Extension functions on AnalyticsService that log one event named "onlineAccount" with a single
 * "onlineAccountManualUpdate" parameter whose value names the screen or action. Each public helper
 * passes its own fixed string to the private logOnlineAccountEvent, which builds the
 * AnalyticsEvent and hands it to logEvent. There is no shared state, so the helpers can be called
 * in any order.
 */
package app.analytics.online

import net.obsavan.android.ui.analytics.AnalyticsService
import app.analytics.AnalyticsEvent
import java.util.Collections

/**
 * Convenience helpers for logging Online Account analytics events.
 */
fun AnalyticsService.logOnlineAccountSettingsFab() =
    logOnlineAccountEvent("onlineAccountSettingsFab")

fun AnalyticsService.logOnlineAccountSettingsCard() =
    logOnlineAccountEvent("onlineAccountSettingsCard")

/**
 * Collections.singletonList gives an immutable one-element list, so every event from this file
 * carries exactly one key-value pair.
 */
private fun AnalyticsService.logOnlineAccountEvent(event: String) {
    logEvent(
        AnalyticsEvent(
            "onlineAccount",
            Collections.singletonList(
                AnalyticsEvent.Param("onlineAccountManualUpdate", event)
            )
        )
    )
}

fun AnalyticsService.logAccountDetail() = logOnlineAccountEvent("accountDetail")

fun AnalyticsService.logAccountGroupDetail() = logOnlineAccountEvent("accountGroupDetail")

fun AnalyticsService.logHomeTab() = logOnlineAccountEvent("homeTab")

fun AnalyticsService.logAmountTab() = logOnlineAccountEvent("amountTab")

fun AnalyticsService.logTotalAmount() = logOnlineAccountEvent("totalAmount")

fun AnalyticsService.logPointTotal() = logOnlineAccountEvent("pointTotal")

fun AnalyticsService.logOnlineHistory() = logOnlineAccountEvent("onlineHistory")

fun AnalyticsService.logAnalyticsAccountDetail() =
    logOnlineAccountEvent("analyticsAccountDetail")
