/*
 * Extension functions on AnalyticsService that log Account Share events. All events share the name
 * "accountShare" and carry one parameter. Seven private helpers differ only in that parameter's
 * key, which groups events by area: start, motivation selection, group, top, invite, home and
 * payment. Each public helper picks an area by calling one of the private helpers with a fixed
 * value string that names the screen or action. Nothing is stored between calls, so the helpers
 * can be called in any order.
 */
package app.analytics.share

import net.obsavan.android.ui.analytics.AnalyticsService
import app.analytics.AnalyticsEvent
import java.util.Collections

/**
 * Analytics helper for the Account Share experience.
 */
fun AnalyticsService.logAccountShareStartDisplayed() = logAccountShareStartEvent("accountShareStartDisplayed")

fun AnalyticsService.logAccountShareIntroDisplayed() = logAccountShareStartEvent("accountShareIntroDisplayed")

fun AnalyticsService.logAccountShareMotivationDisplayed() = logAccountShareStartEvent("accountShareMotivationDisplayed")
/**
 * My Color goes through the start helper, so it is reported under the accountShareStart key
 * together with the start, intro and motivation screens.
 */
fun AnalyticsService.logAccountShareMyColorDisplayed() = logAccountShareStartEvent("accountShareMyColorDisplayed")

/**
 * The three invite values are all logged under the accountShareInvite key, so the value alone
 * tells intro, top and home apart.
 */
fun AnalyticsService.logAccountShareInviteIntro() = logAccountShareInviteEvent("accountShareInviteIntro")

fun AnalyticsService.logAccountShareInviteTop() = logAccountShareInviteEvent("accountShareInviteTop")

fun AnalyticsService.logAccountShareInviteHome() = logAccountShareInviteEvent("accountShareInviteHome")

/**
 * Top and Home displays each use their own key instead of accountShareStart, so a report can
 * separate them from the start screens by key as well as by value.
 */
fun AnalyticsService.logAccountShareTopDisplayed() = logAccountShareTopEvent("accountShareTopDisplayed")

fun AnalyticsService.logAccountShareHomeDisplayed() = logAccountShareHomeEvent("accountShareHomeDisplayed")

fun AnalyticsService.logAccountSharePaymentHistoryDisplayed() =
    logAccountSharePaymentEvent("accountSharePaymentHistoryDisplayed")

fun AnalyticsService.logAccountSharePaymentCategoryHistoryDisplayed() =
    logAccountSharePaymentEvent("accountSharePaymentCategoryHistoryDisplayed")

fun AnalyticsService.logAccountSharePaymentPairDisplayed() =
    logAccountSharePaymentEvent("accountSharePaymentPairDisplayed")

/**
 * This logs a tap, not a display, but it still goes under the accountShareTop key next to the top
 * screen display.
 */
fun AnalyticsService.logAccountShareTopTapAccountConfig() =
    logAccountShareTopEvent("accountShareTopTapAccountConfig")

fun AnalyticsService.logAccountSharePaymentHiddenCategoryDisplayed() =
    logAccountSharePaymentEvent("accountSharePaymentHiddenCategoryDisplayed")

/**
 * For example, logAccountShareIntroDisplayed produces event "accountShare" with accountShareStart
 * = "accountShareIntroDisplayed".
 */
private fun AnalyticsService.logAccountShareStartEvent(event: String) {
    logEvent(
        AnalyticsEvent(
            "accountShare",
            Collections.singletonList(
                AnalyticsEvent.Param("accountShareStart", event)
            )
        )
    )
}

/**
 * The motivation values are short ("select1" to "select3", "skip") because the
 * accountShareStartMotivationSelected key already names the question, and the value only marks
 * which choice was made.
 */
fun AnalyticsService.logAccountShareMotivationSelect1() =
    logAccountShareMotivationSelectedEvent("select1")

fun AnalyticsService.logAccountShareMotivationSelect2() =
    logAccountShareMotivationSelectedEvent("select2")

fun AnalyticsService.logAccountShareMotivationSelect3() =
    logAccountShareMotivationSelectedEvent("select3")

fun AnalyticsService.logAccountShareMotivationSkip() =
    logAccountShareMotivationSelectedEvent("skip")

private fun AnalyticsService.logAccountShareMotivationSelectedEvent(
    event: String
) {
    logEvent(
        AnalyticsEvent(
            "accountShare",
            Collections.singletonList(
                AnalyticsEvent.Param("accountShareStartMotivationSelected", event)
            )
        )
    )
}

/**
 * Kept private, so callers can log only the four group values defined at the end of the file.
 */
private fun AnalyticsService.logAccountShareGroupEvent(event: String) {
    logEvent(
        AnalyticsEvent(
            "accountShare",
            Collections.singletonList(
                AnalyticsEvent.Param("accountShareGroup", event)
            )
        )
    )
}

private fun AnalyticsService.logAccountShareTopEvent(event: String) {
    logEvent(
        AnalyticsEvent(
            "accountShare",
            Collections.singletonList(
                AnalyticsEvent.Param("accountShareTop", event)
            )
        )
    )
}

private fun AnalyticsService.logAccountShareInviteEvent(event: String) {
    logEvent(
        AnalyticsEvent(
            "accountShare",
            Collections.singletonList(
                AnalyticsEvent.Param("accountShareInvite", event)
            )
        )
    )
}

private fun AnalyticsService.logAccountShareHomeEvent(event: String) {
    logEvent(
        AnalyticsEvent(
            "accountShare",
            Collections.singletonList(
                AnalyticsEvent.Param("accountShareHome", event)
            )
        )
    )
}

/**
 * Payment history, category history, pair and hidden category displays all share the
 * accountSharePayment key.
 */
private fun AnalyticsService.logAccountSharePaymentEvent(event: String) {
    logEvent(
        AnalyticsEvent(
            "accountShare",
            Collections.singletonList(
                AnalyticsEvent.Param("accountSharePayment", event)
            )
        )
    )
}

/**
 * Create, join, leave and delete are all reported under accountShareGroup, so group lifecycle
 * counts come from a single key.
 */
fun AnalyticsService.logAccountShareGroupCreated() = logAccountShareGroupEvent("accountShareGroupCreated")

fun AnalyticsService.logAccountShareGroupJoined() = logAccountShareGroupEvent("accountShareGroupJoined")

fun AnalyticsService.logAccountShareLeave() = logAccountShareGroupEvent("accountShareLeave")

fun AnalyticsService.logAccountShareDelete() = logAccountShareGroupEvent("accountShareDelete")
