/*
 * Turns account-screen UI moments (banner shows and taps, sort and add buttons, scheduled
 * withdrawal views, account detail sections, manual balance inputs) into analytics calls on
 * AnalyticsService. Every event sent here has the name "account" and a single parameter: the key
 * names the screen area and the value names the action. Each public track function just picks a
 * fixed label and hands it to a private per-area helper, which builds the AnalyticsEvent and calls
 * logEvent. The unused-account functions differ in first mapping a caller-supplied group code to a
 * label, and they send nothing for unknown codes. No state is kept between calls.
 */
package app.analytics.events

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * The three functions here log under the "balanceCalculation" key through the helper declared
 * further down; a private top-level function is visible across the whole file, so declaration
 * order does not matter.
 */
fun AnalyticsService.trackAddWithdrawalCardTap() {
    logBalanceCalculation("tapAddWithdrawalCard")
}

fun AnalyticsService.trackEditAccountTap() {
    logBalanceCalculation("tapEditAccount")
}

/**
 * Sends "tapEditManualInput", a different value from the "editManualInput" sent by
 * trackEditManualInputEvent, so the two stay separate in reports.
 */
fun AnalyticsService.trackEditManualInputTap() {
    logBalanceCalculation("tapEditManualInput")
}

// 銀行口座連携バナー系

private fun AnalyticsService.logBankConnectBanner(label: String) {
    // Builds one event: for example, the close button yields name "account" with param
    // bankConnectBanner = "tapCloseButton". The other banner helpers below share this shape and
    // differ only in the param key, which is what keeps identical labels such as "show" apart
    // between banners.
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("bankConnectBanner", label)),
        )
    )
}

fun AnalyticsService.trackBankConnectBannerShown() {
    logBankConnectBanner("show")
}

fun AnalyticsService.trackBankConnectBannerCloseTap() {
    logBankConnectBanner("tapCloseButton")
}

fun AnalyticsService.trackBankConnectBannerConnectTap() {
    logBankConnectBanner("tapConnectButton")
}

// カード系バナー

private fun AnalyticsService.logCardConnectBanner(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("cardConnectBanner", label)),
        )
    )
}

fun AnalyticsService.trackCardConnectBannerShown() {
    logCardConnectBanner("show")
}

fun AnalyticsService.trackCardConnectBannerCloseTap() {
    logCardConnectBanner("tapCloseButton")
}

fun AnalyticsService.trackCardConnectBannerConnectTap() {
    logCardConnectBanner("tapConnectButton")
}

// カードの引き落とし予定系

private fun AnalyticsService.logCardScheduledWithdrawal(label: String) {
    // Uses the key "cardScheduledWithdrawal", separate from the "scheduledWithdrawal" and
    // "scheduledWithdrawalList" keys further down, so the displayed and hidden states here are
    // counted apart from the other withdrawal events.
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("cardScheduledWithdrawal", label)),
        )
    )
}

fun AnalyticsService.trackScheduledWithdrawalDisplayed() {
    logCardScheduledWithdrawal("displayScheduledWithdrawal")
}

fun AnalyticsService.trackScheduledBalanceButtonDisplayed() {
    logCardScheduledWithdrawal("displayViewScheduledBalanceButton")
}

/**
 * Each display label above has a hidden counterpart, so both states of the withdrawal row and of
 * the balance button can be counted separately.
 */
fun AnalyticsService.trackScheduledWithdrawalHidden() {
    logCardScheduledWithdrawal("hiddenScheduledWithdrawal")
}

fun AnalyticsService.trackScheduledBalanceButtonHidden() {
    logCardScheduledWithdrawal("hiddenViewScheduledBalanceButton")
}

fun AnalyticsService.trackScheduledBalanceTap() {
    logCardScheduledWithdrawal("tapViewScheduledBalance")
}

// 失効ポイントバナー系

private fun AnalyticsService.logExpiredPointBanner(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("expiredPointBanner", label)),
        )
    )
}

fun AnalyticsService.trackExpiredPointBannerShown() {
    logExpiredPointBanner("show")
}

fun AnalyticsService.trackExpiredPointBannerTap() {
    logExpiredPointBanner("tap")
}

// ペア家計簿バナー系

private fun AnalyticsService.logPairBudgetBanner(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("pairBudgetBanner", label)),
        )
    )
}

fun AnalyticsService.trackPairBudgetBannerShown() {
    logPairBudgetBanner("show")
}

fun AnalyticsService.trackPairBudgetBannerCloseTap() {
    logPairBudgetBanner("tapCloseButton")
}

fun AnalyticsService.trackPairBudgetStartTap() {
    logPairBudgetBanner("tapPairBudgetStartButton")
}

// ポイント連携バナー系

private fun AnalyticsService.logPointConnectBanner(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("pointConnectBanner", label)),
        )
    )
}

fun AnalyticsService.trackPointConnectBannerShown() {
    logPointConnectBanner("show")
}

fun AnalyticsService.trackPointConnectBannerCloseTap() {
    logPointConnectBanner("tapCloseButton")
}

fun AnalyticsService.trackPointConnectBannerConnectTap() {
    logPointConnectBanner("tapConnectButton")
}

// アカウント残高系

private fun AnalyticsService.logAccountBalance(label: String) {
    // The labels for this area repeat the "accountBalance" prefix inside the value, so the value
    // alone identifies the area even when read without its key.
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("accountBalance", label)),
        )
    )
}

fun AnalyticsService.trackAccountBalanceAccountGroupSortTap() {
    logAccountBalance("accountBalanceTapAccountGroupSortButton")
}

fun AnalyticsService.trackAccountBalanceAccountSortTap() {
    logAccountBalance("accountBalanceTapAccountSortButton")
}

fun AnalyticsService.trackAccountBalanceAddAccountTap() {
    logAccountBalance("accountBalanceTapAddAccountButton")
}

fun AnalyticsService.trackAccountBalanceAddAccountGroupTap() {
    logAccountBalance("accountBalanceTapAddAccountGroupButton")
}

fun AnalyticsService.trackAccountBalanceSortTap() {
    logAccountBalance("accountBalanceTapSortButton")
}

fun AnalyticsService.trackAccountBalanceTotalMaskTap() {
    logAccountBalance("accountBalanceTapTotalBalanceMask")
}

// 引き落とし予定系

private fun AnalyticsService.logScheduledWithdrawal(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("scheduledWithdrawal", label)),
        )
    )
}

fun AnalyticsService.trackScheduledWithdrawalCloseMode() {
    logScheduledWithdrawal("showCloseMode")
}

fun AnalyticsService.trackScheduledWithdrawalOpenMode() {
    logScheduledWithdrawal("showOpenMode")
}

fun AnalyticsService.trackScheduledWithdrawalMoreTap() {
    logScheduledWithdrawal("tapMoreButton")
}

fun AnalyticsService.trackScheduledWithdrawalTap() {
    logScheduledWithdrawal("tapWithdrawal")
}

// 引き落とし予定一覧系

private fun AnalyticsService.logScheduledWithdrawalList(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("scheduledWithdrawalList", label)),
        )
    )
}

fun AnalyticsService.trackScheduledWithdrawalListShown() {
    logScheduledWithdrawalList("show")
}

/**
 * Uses the same "tapWithdrawal" value as trackScheduledWithdrawalTap; only the key,
 * scheduledWithdrawalList versus scheduledWithdrawal, tells the two taps apart.
 */
fun AnalyticsService.trackScheduledWithdrawalListTap() {
    logScheduledWithdrawalList("tapWithdrawal")
}

// アカウント詳細系

private fun AnalyticsService.logAccountDetail(label: String) {
    // Each account detail function sends a value that names the section, with the key repeated as
    // a prefix; for example, trackAccountDetailPoint sends accountDetail = "accountDetailPoint".
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("accountDetail", label)),
        )
    )
}

fun AnalyticsService.trackAccountDetailBalanceCalculation() {
    logAccountDetail("accountDetailBalanceCalculation")
}

fun AnalyticsService.trackAccountDetailHistory() {
    logAccountDetail("accountDetailHistory")
}

fun AnalyticsService.trackAccountDetailInsuranceInfo() {
    logAccountDetail("accountDetailInsuranceInfo")
}

fun AnalyticsService.trackAccountDetailInsuranceList() {
    logAccountDetail("accountDetailInsuranceList")
}

fun AnalyticsService.trackAccountDetailPoint() {
    logAccountDetail("accountDetailPoint")
}

fun AnalyticsService.trackAccountDetailPointTransition() {
    logAccountDetail("accountDetailPointTransition")
}

fun AnalyticsService.trackAccountDetailSecurities() {
    logAccountDetail("accountDetailSecurities")
}

fun AnalyticsService.trackAccountDetailSecuritiesBrandName() {
    logAccountDetail("accountDetailSecuritiesBrandName")
}

fun AnalyticsService.trackAccountDetailTransition() {
    logAccountDetail("accountDetailTransition")
}

// ショッピング連携バナー系

private fun AnalyticsService.logShoppingConnectBanner(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("shoppingConnectBanner", label)),
        )
    )
}

fun AnalyticsService.trackShoppingConnectBannerShown() {
    logShoppingConnectBanner("show")
}

fun AnalyticsService.trackShoppingConnectBannerCloseTap() {
    logShoppingConnectBanner("tapCloseButton")
}

fun AnalyticsService.trackShoppingConnectBannerConnectTap() {
    logShoppingConnectBanner("tapConnectButton")
}

// 合計残高バナー系

private fun AnalyticsService.logTotalBalanceBanner(label: String) {
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("totalBalanceBanner", label)),
        )
    )
}

fun AnalyticsService.trackTotalBalanceBannerShown() {
    logTotalBalanceBanner("show")
}

fun AnalyticsService.trackTotalBalanceBannerCloseTap() {
    logTotalBalanceBanner("tapCloseButton")
}

fun AnalyticsService.trackTotalBalanceBannerUsageTap() {
    logTotalBalanceBanner("tapUsageButton")
}

// 未使用アカウント系

fun AnalyticsService.trackUnusedAccountGroupClose(accountGroup: String) {
    // Maps the group code to a label under the "accountView" key, and the code "money" takes the
    // "Manual" wording, so "money" yields "closeUnusedManual". Any other code, including a
    // different case such as "Bank", hits else and returns before logEvent, so nothing is logged.
    val label = when (accountGroup) {
        "bank" -> "closeUnusedBank"
        "card" -> "closeUnusedCard"
        "money" -> "closeUnusedManual"
        "point" -> "closeUnusedPoint"
        "ec" -> "closeUnusedEc"
        else -> return
    }
    logEvent(AnalyticsEvent(name = "account", params = listOf(AnalyticsEvent.Param("accountView", label))))
}

fun AnalyticsService.trackUnusedAccountGroupShow(accountGroup: String) {
    // Same mapping and early return as the close variant, but with "show" labels; an unmatched
    // code logs nothing.
    val label = when (accountGroup) {
        "bank" -> "showUnusedBank"
        "card" -> "showUnusedCard"
        "money" -> "showUnusedManual"
        "point" -> "showUnusedPoint"
        "ec" -> "showUnusedEc"
        else -> return
    }
    logEvent(AnalyticsEvent(name = "account", params = listOf(AnalyticsEvent.Param("accountView", label))))
}

fun AnalyticsService.trackUnusedAccountGroupTap(accountGroup: String) {
    // Same mapping with "tap" labels. These three functions keep their lists aligned by hand, so a
    // new group code has to be added to each when for it to be logged everywhere.
    val label = when (accountGroup) {
        "bank" -> "tapUnusedBank"
        "card" -> "tapUnusedCard"
        "money" -> "tapUnusedManual"
        "point" -> "tapUnusedPoint"
        "ec" -> "tapUnusedEc"
        else -> return
    }
    logEvent(AnalyticsEvent(name = "account", params = listOf(AnalyticsEvent.Param("accountView", label))))
}

// 残高計算系

private fun AnalyticsService.logBalanceCalculation(label: String) {
    // Shared by the manual-input functions below and the three tap functions at the top of the
    // file, so all of them land under one "balanceCalculation" key.
    logEvent(
        AnalyticsEvent(
            name = "account",
            params = listOf(AnalyticsEvent.Param("balanceCalculation", label)),
        )
    )
}

fun AnalyticsService.trackAddManualInput() {
    logBalanceCalculation("addManualInput")
}

fun AnalyticsService.trackDeleteManualInput() {
    logBalanceCalculation("deleteManualInput")
}

fun AnalyticsService.trackEditManualInputEvent() {
    logBalanceCalculation("editManualInput")
}

fun AnalyticsService.trackResetManualInput() {
    logBalanceCalculation("resetManualInput")
}

/**
 * Sends "tapAddManualInput", which stays distinct from the "addManualInput" sent by
 * trackAddManualInput.
 */
fun AnalyticsService.trackTapAddManualInput() {
    logBalanceCalculation("tapAddManualInput")
}
