/*
 * Extension functions on AnalyticsService that report history-screen actions, each as one
 * "history" event carrying a single parameter. The parameter key names the group (search-result
 * buttons, shortcuts, search key, shop tutorial), and its value names the action. Private helpers
 * build these events. logSearchKey first reduces a SearchFilter to a comma-joined list of labels
 * for the fields that are set.
 */
package app.analytics.history

import app.analytics.AnalyticsEvent
import app.search.SearchFilter
import net.obsavan.android.ui.analytics.AnalyticsService

fun AnalyticsService.logTapQueryButton() {
    logHistoryEvent(this, "tapQueryButton")
}

fun AnalyticsService.logTapSearchAgain() {
    logHistoryEvent(this, "tapSearchAgain")
}

/**
 * Each search-result tap becomes a "history" event with one parameter keyed "historySearchResult";
 * the shortcut and shop tutorial helpers differ only in that key.
 */
private fun logHistoryEvent(analyticsService: AnalyticsService, event: String) {
    analyticsService.logEvent(
        AnalyticsEvent(
            name = "history",
            params = listOf(AnalyticsEvent.Param("historySearchResult", event)),
        ),
    )
}

fun AnalyticsService.logTapExpensive() {
    logShortcutEvent(this, "tapExpensive")
}

fun AnalyticsService.logTapRecently() {
    logShortcutEvent(this, "tapRecently")
}

private fun logShortcutEvent(analyticsService: AnalyticsService, event: String) {
    analyticsService.logEvent(
        AnalyticsEvent(
            name = "history",
            params = listOf(AnalyticsEvent.Param("historySearchShortcut", event)),
        ),
    )
}

/**
 * The filter is logged as a compact label list rather than its values, so dates, names and amounts
 * are never sent.
 */
fun AnalyticsService.logSearchKey(filter: SearchFilter) {
    val key = buildFilterKey(filter)
    logEvent(
        AnalyticsEvent(
            name = "history",
            params = listOf(AnalyticsEvent.Param("historySearchKey", key)),
        ),
    )
}

/**
 * Checks the fields in a fixed order and adds a label for each one that differs from its null,
 * empty, -1 or Long.MAX_VALUE marker, then adds the sort label. For example, startDate "x",
 * categoryId 3 and order 1 give "fromDate,category,sortDateAsc". An untouched filter with an order
 * outside 0..5 gives an empty string.
 */
private fun buildFilterKey(filter: SearchFilter): String {
    val elements = mutableListOf<String>()

    if (!filter.startDate.isNullOrEmpty()) {
        elements.add("fromDate")
    }
    if (!filter.endDate.isNullOrEmpty()) {
        elements.add("toDate")
    }
    if (filter.categoryId != null) {
        elements.add("category")
    }
    if (filter.placeUid.isNotEmpty()) {
        elements.add("place")
    }
    if (filter.memo.isNotEmpty()) {
        elements.add("memo")
    }
    if (filter.itemName.isNotEmpty()) {
        elements.add("item")
    }
    if (filter.fromAccountId != null) {
        elements.add("fromAccount")
    }
    if (filter.toAccountId != null) {
        elements.add("toAccount")
    }
    if (filter.aggregateFlag != -1) {
        elements.add("calcFlag")
    }
    // Each amount bound is compared only with Long.MAX_VALUE, so a minimum and a maximum are
    // reported independently.
    if (filter.lowerLimitAmount != Long.MAX_VALUE) {
        elements.add("minAmount")
    }
    if (filter.upperLimitAmount != Long.MAX_VALUE) {
        elements.add("maxAmount")
    }
    if (filter.hasImage) {
        elements.add("photo")
    }
    if (filter.onlineHistory) {
        elements.add("auto")
    }

    // An order value outside 0..5 adds no sort label.
    when (filter.order) {
        0 -> elements.add("sortDateDesc")
        1 -> elements.add("sortDateAsc")
        2 -> elements.add("sortCreatedDesc")
        3 -> elements.add("sortCreatedAsc")
        4 -> elements.add("sortAmountDesc")
        5 -> elements.add("sortAmountAsc")
    }

    return elements.joinToString(",")
}

fun AnalyticsService.logTapClose() {
    logShopTutorialEvent(this, "tapClose")
}

fun AnalyticsService.logTapFinish() {
    logShopTutorialEvent(this, "tapFinish")
}

fun AnalyticsService.logTapOther() {
    logShopTutorialEvent(this, "tapOther")
}

fun AnalyticsService.logTapShop() {
    logShopTutorialEvent(this, "tapShop")
}

private fun logShopTutorialEvent(analyticsService: AnalyticsService, event: String) {
    analyticsService.logEvent(
        AnalyticsEvent(
            name = "history",
            params = listOf(AnalyticsEvent.Param("shopTutorial", event)),
        ),
    )
}
