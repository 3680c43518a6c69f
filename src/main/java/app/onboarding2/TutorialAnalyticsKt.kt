/*
 * Logs onboarding tutorial analytics events through extension functions on AnalyticsService. Each
 * public function passes one fixed Param to the private logTutorialEvents. The Param key names the
 * tutorial, either receipt or online account, and its value names the action. logTutorialEvents
 * wraps the params in an AnalyticsEvent named "tutorial" and passes it to logEvent. Callers only
 * choose the function, and every key and value string is hard-coded inside it.
 */
package app.onboarding2

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsEvent.Param
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * Logged under the online account key when that tutorial is completed.
 */
fun AnalyticsService.logCompleteTutorialOnlineAccount() {
    logTutorialEvents(
        this,
        Param("tutorial_online_account", "completeTutorialOnlineAccount")
    )
}

/**
 * vararg lets one event carry several params, though each caller here passes exactly one.
 */
private fun logTutorialEvents(
    analyticsService: AnalyticsService,
    vararg tutorialEvent: Param
) {
    // The vararg array is turned into a list for the event's params, and the event name stays
    // "tutorial" for every call.
    val event = AnalyticsEvent(
        "tutorial",
        tutorialEvent.toList()
    )
    analyticsService.logEvent(event = event)
}

/**
 * The value strings are what analytics receives, so renaming a function leaves the logged value
 * unchanged, and editing a string changes the data.
 */
fun AnalyticsService.logShowCoachMarkOnHistory() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "showCoarchMarkOnHistory")
    )
}

fun AnalyticsService.logShowCoachMarkOnInput() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "showCoachMarkOnInput")
    )
}

fun AnalyticsService.logShowCompleteDialog() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "showCompleteDialog")
    )
}

fun AnalyticsService.logShowFirstHistoryDialog() {
    logTutorialEvents(
        this,
        Param("tutorial_online_account", "showFirstHistoryDialog")
    )
}

fun AnalyticsService.logShowMoreOnlineAccountDialog() {
    logTutorialEvents(
        this,
        Param("tutorial_online_account", "showMoreOnlineAccountDialog")
    )
}

fun AnalyticsService.logTapCoachMarkOnHistory() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "tapCoachMarkOnHistory")
    )
}

fun AnalyticsService.logTapCoachMarkOnInput() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "tapCoarchMarkOnInput")
    )
}

fun AnalyticsService.logTapCompleteDialog() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "tapCompleteDialog")
    )
}

fun AnalyticsService.logTapFirstHistoryDialog() {
    logTutorialEvents(
        this,
        Param("tutorial_online_account", "tapFirstHistoryDialog")
    )
}

fun AnalyticsService.logTapNegativeMoreOnlineAccountDialog() {
    logTutorialEvents(
        this,
        Param("tutorial_online_account", "tapNegativeMoreOnlineAccountDialog")
    )
}

/**
 * The negative and positive receipt select events share one key and differ only in the value
 * string.
 */
fun AnalyticsService.logTapNegativeReceiptTutorialSelect() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "tapNegativeReceiptTutorialSelect")
    )
}

fun AnalyticsService.logTapPositiveMoreOnlineAccountDialog() {
    logTutorialEvents(
        this,
        Param("tutorial_online_account", "tapPositiveMoreOnlineAccountDialog")
    )
}

fun AnalyticsService.logTapPositiveReceiptTutorialSelect() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "tapPositiveReceiptTutorialSelect")
    )
}

/**
 * Logged under the receipt key when quitting receipt input during the tutorial.
 */
fun AnalyticsService.logTapQuitReceiptInput() {
    logTutorialEvents(
        this,
        Param("tutorial_receipt", "tapQuitReceiptInput")
    )
}
