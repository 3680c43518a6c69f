package app.analytics.share

import net.obsavan.android.ui.analytics.AnalyticsService

// The share group's monthly history screen, by what it lists.

/** All the month's payments were shown. */
fun AnalyticsService.logAllMonthlyHistoryView() = logAccountSharePaymentHistoryDisplayed()

/** One category's payments of the month were shown. */
fun AnalyticsService.logCategoryMonthlyHistoryView() = logAccountSharePaymentCategoryHistoryDisplayed()

/** The month's payments in hidden categories were shown. */
fun AnalyticsService.logHiddenMonthlyHistoryView() = logAccountSharePaymentHiddenCategoryDisplayed()
