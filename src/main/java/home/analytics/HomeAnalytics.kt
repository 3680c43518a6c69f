/*
 * Extension functions on AnalyticsService, each sending one event named "home" with exactly one
 * parameter through logEvent. Helpers fix the parameter key for a home area (pr, topBanner, mail
 * permission dialog, NPS dialog, custom monthly balance, setting, history, basic course and asset
 * management course). Public functions pass a fixed or lightly formatted value to them, and a few
 * build the event inline. No state is kept between calls.
 */
package home.analytics

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * A null noticeId logs an empty value through orEmpty. Otherwise "show_" is prepended before the
 * value is cut to 100 characters, so the prefix counts toward the limit. For example, a
 * 120-character id keeps only its first 95 characters.
 */
fun AnalyticsService.logNoticeShow(noticeId: String?) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "notice", value = noticeId?.let { "show_$it".take(100) }.orEmpty())
            )
        )
    )
}

/**
 * The same rule as logNoticeShow, but the prefix "tap_" is four characters long, so up to 96
 * characters of the id survive the cut.
 */
fun AnalyticsService.logNoticeTap(noticeId: String?) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "notice", value = noticeId?.let { "tap_$it".take(100) }.orEmpty())
            )
        )
    )
}

/**
 * The url is appended unchanged, with no length cap or null handling. For example, "a/b" logs
 * "homePrShow_a/b" under key "pr".
 */
fun AnalyticsService.logPrShow(url: String) {
    logPrEvent("homePrShow_$url")
}

fun AnalyticsService.logPrTap(url: String) {
    logPrEvent("homePrTap_$url")
}

/**
 * Shared by logPrShow and logPrTap. The show and tap cases differ only in the value prefix, not in
 * the key.
 */
private fun AnalyticsService.logPrEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "pr", value = value)
            )
        )
    )
}

/**
 * Every banner value joins an action (show, tap or close) with a banner name, so one key covers
 * all top banners and their three actions.
 */
private fun AnalyticsService.logTopBannerEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "topBanner", value = value)
            )
        )
    )
}

/**
 * The id is appended as a decimal with no separator, so id 3 logs "showBasicCourseMessage3". Ids 1
 * and 12 still stay distinct, because each produces its own full string.
 */
fun AnalyticsService.logBasicCourseMessageShow(id: Int) {
    logTopBannerEvent("showBasicCourseMessage$id")
}

fun AnalyticsService.logBasicCourseMessageTap(id: Int) {
    logTopBannerEvent("tapBasicCourseMessage$id")
}

fun AnalyticsService.logBasicCourseMessageClose(id: Int) {
    logTopBannerEvent("closeBasicCourseMessage$id")
}

/**
 * Income, benefit, new place alert, pair budget, and the weekly and monthly summaries each follow
 * the same show, tap and close trio, differing only in the name part of the value.
 */
fun AnalyticsService.logIncomeShow() {
    logTopBannerEvent("showIncome")
}

fun AnalyticsService.logIncomeTap() {
    logTopBannerEvent("tapIncome")
}

fun AnalyticsService.logIncomeClose() {
    logTopBannerEvent("closeIncome")
}

fun AnalyticsService.logBenefitShow() {
    logTopBannerEvent("showBenefit")
}

fun AnalyticsService.logBenefitTap() {
    logTopBannerEvent("tapBenefit")
}

fun AnalyticsService.logBenefitClose() {
    logTopBannerEvent("closeBenefit")
}

fun AnalyticsService.logNewPlaceAlertShow() {
    logTopBannerEvent("showNewPlaceAlert")
}

fun AnalyticsService.logNewPlaceAlertTap() {
    logTopBannerEvent("tapNewPlaceAlert")
}

fun AnalyticsService.logNewPlaceAlertClose() {
    logTopBannerEvent("closeNewPlaceAlert")
}

fun AnalyticsService.logPairBudgetShow() {
    logTopBannerEvent("showPairBudget")
}

fun AnalyticsService.logPairBudgetTap() {
    logTopBannerEvent("tapPairBudget")
}

fun AnalyticsService.logPairBudgetClose() {
    logTopBannerEvent("closePairBudget")
}

fun AnalyticsService.logWeeklySummaryShow() {
    logTopBannerEvent("showWeeklySummary")
}

fun AnalyticsService.logWeeklySummaryTap() {
    logTopBannerEvent("tapWeeklySummary")
}

fun AnalyticsService.logWeeklySummaryClose() {
    logTopBannerEvent("closeWeeklySummary")
}

fun AnalyticsService.logMonthlySummaryShow() {
    logTopBannerEvent("showMonthlySummary")
}

fun AnalyticsService.logMonthlySummaryTap() {
    logTopBannerEvent("tapMonthlySummary")
}

fun AnalyticsService.logMonthlySummaryClose() {
    logTopBannerEvent("closeMonthlySummary")
}

/**
 * Built inline under its own key "homeProfileIcon" rather than through a helper, with a single
 * fixed value.
 */
fun AnalyticsService.logProfileIconTap() {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeProfileIcon", value = "homeProfileIconTap")
            )
        )
    )
}

/**
 * Three outcomes share the key homeMailPermissionDialog: shown, accepted and not accepted.
 */
private fun AnalyticsService.logMailPermissionDialogEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeMailPermissionDialog", value = value)
            )
        )
    )
}

fun AnalyticsService.logMailPermissionShow() {
    logMailPermissionDialogEvent("homeMailPermissionDialogShow")
}

fun AnalyticsService.logMailPermissionAccept() {
    logMailPermissionDialogEvent("homeMailPermissionDialogAccept")
}

fun AnalyticsService.logMailPermissionNotAccept() {
    logMailPermissionDialogEvent("homeMailPermissionDialogNotAccept")
}

/**
 * Only a show value is logged under homeNPSDialog; no other NPS outcome is sent from these
 * functions.
 */
private fun AnalyticsService.logNpsDialogEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeNPSDialog", value = value)
            )
        )
    )
}

fun AnalyticsService.logNpsDialogShow() {
    logNpsDialogEvent("homeNPSDialogShow")
}

/**
 * Built inline under key "homeBudget" with one fixed value.
 */
fun AnalyticsService.logBudgetAnalogSettingTap() {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeBudget", value = "homeBudgetTapItemAnalogSetting")
            )
        )
    )
}

/**
 * Menu, unread history, pay day and the other taps below all go through the monthly balance
 * helper, so their short "tap..." values share the key homeCustomMonthlyBalance.
 */
fun AnalyticsService.logMenuTap() {
    logCustomMonthlyBalanceEvent("tapMenu")
}

fun AnalyticsService.logUnreadHistoryTap() {
    logCustomMonthlyBalanceEvent("tapUnreadHistory")
}

fun AnalyticsService.logUnreadHistoryEmptyTap() {
    logCustomMonthlyBalanceEvent("tapUnreadHistoryEmpty")
}

fun AnalyticsService.logPayDayTap() {
    logCustomMonthlyBalanceEvent("tapPayDay")
}

fun AnalyticsService.logMonthlyPaymentTotalTap() {
    logCustomMonthlyBalanceEvent("tapMonthlyPaymentTotal")
}

fun AnalyticsService.logMonthlyHistoryCountTap() {
    logCustomMonthlyBalanceEvent("tapMonthlyHistoryCount")
}

fun AnalyticsService.logUpdateButtonTap() {
    logCustomMonthlyBalanceEvent("tapUpdateButton")
}

fun AnalyticsService.logConnectTap() {
    logCustomMonthlyBalanceEvent("tapConnectButton")
}

fun AnalyticsService.logCampaignUpdateTap() {
    logCustomMonthlyBalanceEvent("tapCampaignUpdateButton")
}

fun AnalyticsService.logCampaignConnectTap() {
    logCustomMonthlyBalanceEvent("tapCampaignConnectButton")
}

fun AnalyticsService.logPremiumButtonTap() {
    logCustomMonthlyBalanceEvent("tapPremiumButton")
}

fun AnalyticsService.logCustomMonthlyBalanceTapMore() {
    logCustomMonthlyBalanceEvent("tapMore")
}

/**
 * Kotlin top-level functions can be called before their declaration, so this helper may follow its
 * callers.
 */
private fun AnalyticsService.logCustomMonthlyBalanceEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeCustomMonthlyBalance", value = value)
            )
        )
    )
}

/**
 * Unlike the monthly balance values, the values under homeCustomSetting repeat the full key
 * prefix, as in "homeCustomSettingSetNews".
 */
private fun AnalyticsService.logCustomSettingEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeCustomSetting", value = value)
            )
        )
    )
}

fun AnalyticsService.logCustomSettingSetProfile() {
    logCustomSettingEvent("homeCustomSettingSetProfile")
}

fun AnalyticsService.logCustomSettingSetMonthlyBalance() {
    logCustomSettingEvent("homeCustomSettingSetMonthlyBalance")
}

fun AnalyticsService.logCustomSettingSetMoneySpent() {
    logCustomSettingEvent("homeCustomSettingSetMoneySpent")
}

fun AnalyticsService.logCustomSettingSetNews() {
    logCustomSettingEvent("homeCustomSettingSetNews")
}

fun AnalyticsService.logCustomSettingSetHistory() {
    logCustomSettingEvent("homeCustomSettingSetHistory")
}

/**
 * The function name lacks "Set", but the logged value includes it, so it matches the pattern of
 * its siblings. logCustomSettingSurplusChecker follows the same pattern.
 */
fun AnalyticsService.logCustomSettingSpendingPace() {
    logCustomSettingEvent("homeCustomSettingSetSpendingPace")
}

fun AnalyticsService.logCustomSettingSetPaymentSchedule() {
    logCustomSettingEvent("homeCustomSettingSetPaymentSchedule")
}

fun AnalyticsService.logCustomSettingSurplusChecker() {
    logCustomSettingEvent("homeCustomSettingSetSurplusChecker")
}

fun AnalyticsService.logCustomSettingSetBargain() {
    logCustomSettingEvent("homeCustomSettingSetBargain")
}

fun AnalyticsService.logCustomSettingSetAssetManagementCourse() {
    logCustomSettingEvent("homeCustomSettingSetAssetManagementCourse")
}

fun AnalyticsService.logCustomSettingSetBasicCourse() {
    logCustomSettingEvent("homeCustomSettingSetBasicCourse")
}

fun AnalyticsService.logCustomSettingTapSave() {
    logCustomSettingEvent("homeCustomSettingTapSave")
}

fun AnalyticsService.logCustomHistoryTapMore() {
    logCustomHistoryEvent("homeCustomHistoryTapMore")
}

/**
 * Carries only the "more" tap for the history area.
 */
private fun AnalyticsService.logCustomHistoryEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeCustomHistory", value = value)
            )
        )
    )
}

fun AnalyticsService.logCustomBasicCourseTapMore() {
    logCustomBasicCourseEvent("homeCustomBasicCourseTapMore")
}

/**
 * Public, unlike the other per-key helpers here, so callers outside this file can log any value
 * under homeCustomBasicCourse.
 */
fun AnalyticsService.logCustomBasicCourseEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeCustomBasicCourse", value = value)
            )
        )
    )
}

fun AnalyticsService.logCustomAssetManagementCourseTapMore() {
    logCustomAssetManagementCourseEvent("homeCustomAssetManagementCourseTapMore")
}

/**
 * Carries only the "more" tap for the asset management course area.
 */
private fun AnalyticsService.logCustomAssetManagementCourseEvent(value: String) {
    logEvent(
        AnalyticsEvent(
            name = "home",
            params = listOf(
                AnalyticsEvent.Param(key = "homeCustomAssetManagementCourse", value = value)
            )
        )
    )
}
