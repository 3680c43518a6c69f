/*
 * Turns user actions and app occurrences into Firebase Analytics records. Almost every method
 * fills a fresh Android Bundle with one or a few string, int, long or double parameters and passes
 * it to FirebaseAnalytics.logEvent under a shared event name such as "history", "push" or
 * "sideMenu", so many methods differ only in the key and fixed value they send. A few private
 * helpers (truncate, logTapItem, logHomeEvent and the per-dialog and per-notification mappers) are
 * the common paths that public methods route through. The object keeps no mutable state and
 * callers pass the FirebaseAnalytics instance on every call, so calls can come in any order. Two
 * methods set user properties instead of logging events, and numeric notification, aggregation and
 * budget codes are mapped to fixed strings, with unknown codes either dropped or sent as a
 * fallback value.
 */
package net.obsavan.android.helper

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ui.home.component.MoneySpentDisplayType
import net.obsavan.android.ui.home.component.MoneySpentGraphType

object AnalyticsHelper {

    /**
     * Three fixed key strings kept in C, B, A order, so index 0 is C and index 2 is A; being
     * private, the array is reachable only from inside this object.
     */
    private val categoryPremiumDialogKeys: Array<String> = arrayOf(
        "category_premium_dialog_C",
        "category_premium_dialog_B",
        "category_premium_dialog_A"
    )

    @Retention(AnnotationRetention.SOURCE)
    annotation class TapItemParam

    @Retention(AnnotationRetention.SOURCE)
    annotation class TapItemParamAnalyzeValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class SelectFabItemParam

    /**
     * Restricted to value parameters, so putting it on a function, property or class is a compile
     * error.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class MailAuthValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class SignUpParams

    @Retention(AnnotationRetention.SOURCE)
    annotation class SignInParams

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputAlert

    @Retention(AnnotationRetention.SOURCE)
    annotation class CompletionDialogParam

    @Retention(AnnotationRetention.SOURCE)
    annotation class CampaignDialog

    @Retention(AnnotationRetention.SOURCE)
    annotation class ClickNavigationParam

    @Retention(AnnotationRetention.SOURCE)
    annotation class BottomNavigationValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class HistoryAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class HomeScreenTap

    @Retention(AnnotationRetention.SOURCE)
    annotation class ParamAllValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class ParamHistoryValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class DisplayScreenParam

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputCompleteAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class AdStampParam

    /**
     * Like MailAuthValue, this one is valid only on value parameters.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class AccountTutorialValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class MoneyItemAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class PremiumCVItemValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class BalanceDiagnosisParam

    @Retention(AnnotationRetention.SOURCE)
    annotation class OnlineAccountAccountList

    @Retention(AnnotationRetention.SOURCE)
    annotation class BalanceHintValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class OnlineAccountGroupList

    @Retention(AnnotationRetention.SOURCE)
    annotation class OnlineAccountConnect

    @Retention(AnnotationRetention.SOURCE)
    annotation class NotificationParamDeliveryValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class TransferRuleParams

    @Retention(AnnotationRetention.SOURCE)
    annotation class TransferRuleEmptyStateParams

    @Retention(AnnotationRetention.SOURCE)
    annotation class RecentlyUsedAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class OftenUsedAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class TransferParams

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputSettingsAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class NotificationParamClickValue

    @Retention(AnnotationRetention.SOURCE)
    annotation class CalcAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class MultiEdit

    @Retention(AnnotationRetention.SOURCE)
    annotation class ReceiptAction

    @Retention(AnnotationRetention.SOURCE)
    annotation class ReceiptSuccessRate

    @Retention(AnnotationRetention.SOURCE)
    annotation class ReceiptAnalyzeMode

    @Retention(AnnotationRetention.SOURCE)
    annotation class CalcTappedButtons

    /**
     * Maximum number of chars that truncate keeps; it is applied only in logTapItem,
     * logClickPremiumItem, logAccountGroupCreate, logAccountGroupEdit and logPushDeepLinkTap,
     * while every other string parameter is sent at whatever length the caller gives.
     */
    private const val LIMIT = 100

    /**
     * オンボーディング通知 (2000, 2001) のタップ
     */
    private fun logPushOnboardingTap(fa: FirebaseAnalytics, notificationType: Int) {
        // Only 2000 and 2001 map to a value; any other type gives null and the elvis return leaves
        // without an event. logPushTap already narrows calls to these two codes, so a new
        // onboarding code has to be added both there and here before it is logged.
        val value = when (notificationType) {
            2000 -> "pushOnboardingTap1"
            2001 -> "pushOnboardingTap2"
            else -> null
        } ?: return
        val bundle = Bundle()
        bundle.putString("pushOnboardingTap", value)
        fa.logEvent("push", bundle)
    }

    /**
     * アラート通知の送信 (AlertNotifier): one "push" event per alert type sent.
     */
    @JvmStatic
    fun logPushAlertBudgetTotal(fa: FirebaseAnalytics) {
        // The five logPushAlert methods share the "push" event and the "pushAlert" key and differ
        // only in the fixed value; the logPushAlertDelivery methods further down use the separate
        // "pushAlertDelivery" key in the same event, so the two streams are told apart by key, not
        // by event name.
        val bundle = Bundle()
        bundle.putString("pushAlert", "pushAlertBudgetTotal")
        fa.logEvent("push", bundle)
    }

    @JvmStatic
    fun logPushAlertBudgetCategory(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlert", "pushAlertBudgetCategory")
        fa.logEvent("push", bundle)
    }

    @JvmStatic
    fun logPushAlertNewPlace(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlert", "pushAlertNewPlace")
        fa.logEvent("push", bundle)
    }

    @JvmStatic
    fun logPushAlertUseTooMuch(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlert", "pushAlertUseTooMuch")
        fa.logEvent("push", bundle)
    }

    @JvmStatic
    fun logPushAlertBalanceDecline(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlert", "pushAlertBalanceDecline")
        fa.logEvent("push", bundle)
    }

    /** An action on the manual input page (next, category pick ...). */
    @JvmStatic
    fun logInputEvent(firebaseAnalytics: FirebaseAnalytics, action: String) {
        // The action string goes in whole, with no LIMIT cut. The parameter is non-null in Kotlin,
        // so a Java caller passing null fails at the generated parameter check before any Bundle
        // is built, unlike logInputAlert, which accepts null.
        val bundle = Bundle()
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("input", bundle)
    }

    @JvmStatic
    fun logInputAlert(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        // Same "action" key as logInputEvent but under the "input_alert" event, so the two are
        // separated by event name.
        val bundle = Bundle()
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("input_alert", bundle)
    }

    @JvmStatic
    fun logReceiptAdjustmentMoneyAlertShow(fa: FirebaseAnalytics) {
        // The receiptAdjustmentMoneyAlert methods (show here, tapCancel and tapOk below) share one
        // key inside "receipt_input_record", the same event that logReceiptInputRecord,
        // logReceiptAnalyze, logReceiptCamera, logReceiptCameraPermission and
        // logManualAdjustmentMoneyCount fill with other keys.
        val bundle = Bundle()
        bundle.putString("receiptAdjustmentMoneyAlert", "show")
        fa.logEvent("receipt_input_record", bundle)
    }

    @JvmStatic
    fun logReceiptAdjustmentMoneyAlertTapCancel(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("receiptAdjustmentMoneyAlert", "tapCancel")
        fa.logEvent("receipt_input_record", bundle)
    }

    @JvmStatic
    fun logHistoryBannerCloseHighPayments(fa: FirebaseAnalytics) {
        // The historyAggregation methods all log the "history" event with the "historyAggregation"
        // key, each sending its own fixed value; only logHistoryTapInbox picks its value at run
        // time.
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationCloseHighPaymentsBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logReceiptAdjustmentMoneyAlertTapOk(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("receiptAdjustmentMoneyAlert", "tapOk")
        fa.logEvent("receipt_input_record", bundle)
    }

    /**
     * tap_item イベントに [key] をキーとして、最大100文字の [value] を送信
     */
    private fun logTapItem(fa: FirebaseAnalytics, key: String, value: String) {
        // The key names the tapped area (the public wrappers pass "history", "all" or
        // "bottom_navigation") and the value is cut by truncate: a 130-char label is sent as its
        // first 100 chars, a 40-char one is sent whole.
        val bundle = Bundle()
        bundle.putString(key, truncate(value, LIMIT))
        fa.logEvent("tap_item", bundle)
    }

    @JvmStatic
    fun logHistoryBannerCloseUncategorized(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationCloseUncategorizedBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryBannerShowHighPayments(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationShowHighPaymentsBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logMoneyItemAction(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        // action is stored as given, null included, and is not cut to LIMIT.
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("money_item_action", bundle)
    }

    @JvmStatic
    fun logHistoryBannerShowNewPlace(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationShowNewPlaceBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logTapItemHistory(fa: FirebaseAnalytics, value: String) {
        // Goes through logTapItem, so the value is truncated to LIMIT chars and sent under the
        // "history" key of the "tap_item" event.
        logTapItem(fa, "history", value)
    }

    @JvmStatic
    fun logHistoryBannerShowUncategorized(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationShowUncategorizedBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryBannerShowUncategorizedShop(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationShowUncategorizedShopBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapAllFilter(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapAllFilter")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapBanner(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapBannerWithBadge(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapBannerWithBadge")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapHighPaymentsFilter(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapHighPaymentsFilter")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapHighPaymentsLink(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapHighPaymentsLink")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logMultiEditTapDelete(firebaseAnalytics: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        // The logMultiEdit methods share the "multiEdit" event; the key (tap_delete, cancel,
        // finish_delete, finish_edit, start, tap_calc_flag or tap_edit) names the step, and the
        // caller's value goes in uncut.
        bundle.putString("tap_delete", value)
        firebaseAnalytics.logEvent("multiEdit", bundle)
    }

    @JvmStatic
    fun logHistoryTapHighPaymentsUsageLink(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapHighPaymentsUsageLink")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logCalcAction(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        // action passes through unchanged under the "calc_action" event.
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("calc_action", bundle)
    }

    @JvmStatic
    fun logHistoryTapInbox(fa: FirebaseAnalytics, unreadCount: Long) {
        val bundle = Bundle()
        // The badge variant is chosen only for a strictly positive count: 5 gives
        // "historyAggregationTapInboxWithBadge", while 0 or any negative count gives the plain
        // "historyAggregationTapInbox".
        bundle.putString(
            "historyAggregation",
            if (unreadCount > 0L) "historyAggregationTapInboxWithBadge" else "historyAggregationTapInbox"
        )
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapNewPlaceBanner(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapNewPlaceBanner")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapUncategorizedFilter(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapUncategorizedFilter")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapUncategorizedLink(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapUncategorizedLink")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapUncategorizedShopLink(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapUncategorizedShopLink")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapUsageLink(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapUsageLink")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapViewAll(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapViewAllHistory")
        fa.logEvent("history", bundle)
    }

    /**
     * Every caller's value shares this one key under the "home" event, so the start, end and
     * countdown dialog events differ only by value; logShowStartDialog and logHomeShowStartDialog
     * both send "showStartDialog", and logTapEndDialog and logHomeTapEndDialog both send
     * "tapEndDialog", so each pair arrives identical.
     */
    private fun logHomeEvent(fa: FirebaseAnalytics, value: String) {
        val bundle = Bundle()
        bundle.putString("onlineUpdateTrial24S8", value)
        fa.logEvent("home", bundle)
    }

    @JvmStatic
    fun logOsWidgetInputFavorite(fa: FirebaseAnalytics) {
        // The osWidgetInput methods share the "osWidget" event and key; the osWidgetMoneySpent
        // methods further down use the same event with a different key.
        val bundle = Bundle()
        bundle.putString("osWidgetInput", "osWidgetInputFavorite")
        fa.logEvent("osWidget", bundle)
    }

    /**
     * 文字列を最大[count]文字に切り詰める。nullは空文字になる。
     */
    private fun truncate(value: String?, count: Int): String {
        // A null value comes back as "" rather than null, so every method that goes through
        // truncate puts a non-null string into its Bundle.
        value ?: return ""
        // Lengths count UTF-16 chars, so a character outside the Basic Multilingual Plane counts
        // as two toward the limit.
        if (value.length <= count) {
            return value
        }
        // Keeps the first count chars: with count 100, a 101-char string loses its last char.
        // count must not be negative, since substring(0, -1) would throw.
        return value.substring(0, count)
    }

    @JvmStatic
    fun logHistoryEmptyStateTapConnect(fa: FirebaseAnalytics) {
        // The historyEmptyState methods send fixed values under their own key in the "history"
        // event.
        val bundle = Bundle()
        bundle.putString("historyEmptyState", "historyEmptyStateTapConnect")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logOsWidgetInputManual(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("osWidgetInput", "osWidgetInputManual")
        fa.logEvent("osWidget", bundle)
    }

    @JvmStatic
    fun logHistoryEmptyStateViewScreen(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyEmptyState", "historyEmptyStateViewScreen")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryInputDayMemo(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        // Shares the "historyFunction" key with the calendar, colour and category methods below;
        // the value is sent exactly as written, so reports have to match that string.
        bundle.putString("historyFunction", "historyFunctionInputTelroVik")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logOsWidgetInputReceipt(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("osWidgetInput", "osWidgetInputReceipt")
        fa.logEvent("osWidget", bundle)
    }

    @JvmStatic
    fun logCompletionDialogShown(fa: FirebaseAnalytics, isEdited: Boolean) {
        val bundle = Bundle()
        // isEdited picks "edited", otherwise "created", under the "shown" key.
        // logCompletionDialogEvent and logCompletionDialog log the same "completion_dialog" event,
        // one with the "action" key and one with a key the caller chooses.
        bundle.putString("shown", if (isEdited) "edited" else "created")
        fa.logEvent("completion_dialog", bundle)
    }

    @JvmStatic
    fun logCompletionDialogEvent(fa: FirebaseAnalytics, value: String) {
        val bundle = Bundle()
        bundle.putString("action", value)
        fa.logEvent("completion_dialog", bundle)
    }

    @JvmStatic
    fun logHistorySelectCalendarDailyColor(fa: FirebaseAnalytics, color: Int) {
        val bundle = Bundle()
        // The colour int is appended after an underscore: 3 gives
        // "historyFunctionSelectCalendarDailyColor_3", and a negative int keeps its minus sign, as
        // in "historyFunctionSelectCalendarDailyColor_-1".
        bundle.putString("historyFunction", "historyFunctionSelectCalendarDailyColor_$color")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapBackToToday(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyFunction", "historyFunctionTapBacktoToday")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapCalendarApp(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyFunction", "historyFunctionTapCalendarApp")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapCalendarInput(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyFunction", "historyFunctionTapCalendarInput")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryTapCategory(fa: FirebaseAnalytics, categoryId: Long) {
        val bundle = Bundle()
        // The id is appended as decimal text: 12 gives "historyFunctionTapCategory_12".
        bundle.putString("historyFunction", "historyFunctionTapCategory_$categoryId")
        fa.logEvent("history", bundle)
    }

    @JvmStatic
    fun logHistoryDisplay(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        // value passes through unchanged and may be null.
        bundle.putString("historyDisplay", value)
        fa.logEvent("history", bundle)
    }

    /**
     * Private helper for the three public logHomeIncomeDialog methods, which pass fixed show and
     * tap values under the "homeIncomeDialog" key of the "home" event.
     */
    private fun logHomeIncomeDialog(fa: FirebaseAnalytics, value: String) {
        val bundle = Bundle()
        bundle.putString("homeIncomeDialog", value)
        fa.logEvent("home", bundle)
    }

    /**
     * アラーム通知 (1000: 月, 1001: 週, 1002: 日) の配信
     */
    private fun logPushAlarmDelivery(fa: FirebaseAnalytics, notificationType: Int) {
        // Only 1000, 1001 and 1002 produce a value; anything else returns through the elvis
        // without an event. Within this object its only caller is logPushDelivery, which already
        // filters to these three codes.
        val value = when (notificationType) {
            1000 -> "pushAlarmDeliveryMonthly"
            1001 -> "pushAlarmDeliveryWeekly"
            1002 -> "pushAlarmDeliveryDaily"
            else -> null
        } ?: return
        val bundle = Bundle()
        bundle.putString("pushAlarmDelivery", value)
        fa.logEvent("push", bundle)
    }

    /**
     * Private helper shared by the three logHomeMonthlySummaryDialog methods; they differ only in
     * the value.
     */
    private fun logHomeMonthlySummaryDialog(fa: FirebaseAnalytics, value: String) {
        val bundle = Bundle()
        bundle.putString("homeMonthlySummaryDialog", value)
        fa.logEvent("home", bundle)
    }

    /**
     * アラーム通知 (1000: 月, 1001: 週, 1002: 日) のタップ
     */
    private fun logPushAlarmTap(fa: FirebaseAnalytics, notificationType: Int) {
        // Reached only from logPushTap, which filters to 1000–1002; the null branch guards direct
        // calls with any other code.
        val value = when (notificationType) {
            1000 -> "pushAlarmTapMonthly"
            1001 -> "pushAlarmTapWeekly"
            1002 -> "pushAlarmTapDaily"
            else -> null
        } ?: return
        val bundle = Bundle()
        bundle.putString("pushAlarmTap", value)
        fa.logEvent("push", bundle)
    }

    /**
     * Private helper for logHomeNewYearDialogTapPositive; the key is sent exactly as spelled here,
     * so reports have to match it character for character.
     */
    private fun logHomeNewYearDialog(fa: FirebaseAnalytics, value: String) {
        val bundle = Bundle()
        bundle.putString("homeNewYearDiaolg", value)
        fa.logEvent("home", bundle)
    }

    /**
     * Private helper for logHomeCustomTapSetting under the "homeCustom" key of the "home" event.
     */
    private fun logHomeCustom(fa: FirebaseAnalytics, value: String) {
        val bundle = Bundle()
        bundle.putString("homeCustom", value)
        fa.logEvent("home", bundle)
    }

    /**
     * Private helper shared by the three logHomeWeeklySummaryDialog methods.
     */
    private fun logHomeWeeklySummaryDialog(fa: FirebaseAnalytics, value: String) {
        val bundle = Bundle()
        bundle.putString("homeWeeklySummaryDialog", value)
        fa.logEvent("home", bundle)
    }

    /**
     * オンボーディング通知 (2000, 2001) の配信
     */
    private fun logPushOnboardingDelivery(fa: FirebaseAnalytics, notificationType: Int) {
        // Reached only from logPushDelivery, which filters to 2000 and 2001; any other code would
        // return without logging.
        val value = when (notificationType) {
            2000 -> "pushOnboardingDelivery1"
            2001 -> "pushOnboardingDelivery2"
            else -> null
        } ?: return
        val bundle = Bundle()
        bundle.putString("pushOnboardingDelivery", value)
        fa.logEvent("push", bundle)
    }

    fun logAnalysisTapDateBack(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapDateBack")
        fa.logEvent("analysis", bundle)
    }

    /**
     * The discovery methods share the "discovery" event, using the keys discoveryTop,
     * discoveryConditionEdit, discoveryConditionSave, discoveryDetail, discoverySearch and
     * discoverySetting with short fixed values.
     */
    fun logDiscoveryTapNew(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryTop", "tapNewDiscovery")
        fa.logEvent("discovery", bundle)
    }

    /**
     * Sends the negative-tap value through the weekly summary helper; show and positive-tap use
     * the same path.
     */
    fun logHomeWeeklySummaryDialogTapNegative(fa: FirebaseAnalytics) {
        logHomeWeeklySummaryDialog(fa, "homeWeeklySummaryDialogTapNegative")
    }

    /**
     * Every sideMenu method logs the "sideMenu" event with the "sideMenuTap" key and its own fixed
     * value.
     */
    fun logSideMenuSwitchAccountFromList(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapSwitchAccountFromList")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisTapDateNext(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapDateNext")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoveryTapRecommend(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryTop", "tapRecommendDiscovery")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeWeeklySummaryDialogTapPositive(fa: FirebaseAnalytics) {
        logHomeWeeklySummaryDialog(fa, "homeWeeklySummaryDialogTapPositive")
    }

    /**
     * 通知タイプに応じてアラーム / オンボーディングのタップを送信
     */
    fun logPushTap(fa: FirebaseAnalytics, notificationType: Int) {
        // Dispatches by code: 1001 reaches logPushAlarmTap and logs "pushAlarmTapWeekly", 2000
        // reaches logPushOnboardingTap and logs "pushOnboardingTap1"; any other code, such as the
        // aggregation types 1 to 4, matches no branch and logs nothing.
        when (notificationType) {
            1000, 1001, 1002 -> logPushAlarmTap(fa, notificationType)
            2000, 2001 -> logPushOnboardingTap(fa, notificationType)
        }
    }

    fun logSideMenuSync(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapSync")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisTapHint(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapHint")
        fa.logEvent("analysis", bundle)
    }

    /**
     * param becomes the key and the literal string "NULL" the value, so the screen name travels in
     * the key. logClickNavigation and logCompletionDialog follow the same pattern, and
     * logBalanceImpression and the two logCampaignDialog methods do too with other fixed values.
     */
    fun logDisplayScreen(fa: FirebaseAnalytics, param: String?) {
        val bundle = Bundle()
        bundle.putString(param, "NULL")
        fa.logEvent("display_screen", bundle)
    }

    fun logSideMenuImportingRecordedData(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapImportingRecordedData")
        fa.logEvent("sideMenu", bundle)
    }

    /** Outcome of a receipt analysis on the camera page ("analyze_succeed", "analyze_failure"). */
    fun logReceiptAnalyze(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("receipt_analyze", value)
        fa.logEvent("receipt_input_record", bundle)
    }

    /** A tap on the receipt camera page ("shutter_tap" ...). */
    fun logReceiptCamera(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("receipt_camera", value)
        fa.logEvent("receipt_input_record", bundle)
    }

    /**
     * action passes through under "receipt_action", an event separate from "receipt_input_record".
     */
    fun logReceiptAction(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("receipt_action", bundle)
    }

    fun logSideMenuUserSetting(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapUserSetting")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisTapSpanIcon(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapSpanIcon")
        fa.logEvent("analysis", bundle)
    }

    /**
     * 会員登録・ログインのフォーム表示。対象のイベント名のときだけ送信する。
     */
    fun logFormOpenForMulti(fa: FirebaseAnalytics, eventName: String?) {
        // Only the two exact names pass: "signup_form_open_for_multi" is logged, while null, any
        // other name or a different letter case logs nothing.
        if (eventName != null &&
            (eventName == "signup_form_open_for_multi" || eventName == "login_form_open_for_multi")
        ) {
            // The accepted name itself becomes the event name, with no parameters attached.
            fa.logEvent(eventName, null)
        }
    }

    /**
     * The tutorial methods log the "tutorial" event under the keys tutorial_analysis,
     * tutorial_manual, tutorial_online_account and tutorial_start; logMergeReceiptTutorial uses a
     * different event name.
     */
    fun logTutorialAnalysisTapCloseOnBudgetPopup(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("tutorial_analysis", "tapCloseOnBudgetPopup")
        fa.logEvent("tutorial", bundle)
    }

    fun logAnalysisTapSpanMonthly(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapSpanMonthly")
        fa.logEvent("analysis", bundle)
    }

    /**
     * action passes through under "history_action"; logInputSettingsAction below does the same
     * under "input_settings_action".
     */
    fun logHistoryAction(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("history_action", bundle)
    }

    fun logInputSettingsAction(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("input_settings_action", bundle)
    }

    fun logTapEndDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "tapEndDialog")
    }

    fun logAnalysisTapSpanWeekly(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapSpanWeekly")
        fa.logEvent("analysis", bundle)
    }

    /**
     * value passes through under "mailAuthScreen" in the "mailAuth" event and may be null.
     */
    fun logMailAuthScreenView(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("mailAuthScreen", value)
        fa.logEvent("mailAuth", bundle)
    }

    fun logAnalysisTapSpanYearly(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapSpanYearly")
        fa.logEvent("analysis", bundle)
    }

    /**
     * Sent as a long under the "input" event, which also carries logInputEvent's action and
     * logInputButtonTap's source; logOftenUsedRecentlyUsed and logHistoryEditRecentlyUsed add two
     * more long keys to the same event.
     */
    fun logManualInputRecentlyUsed(fa: FirebaseAnalytics, value: Long) {
        val bundle = Bundle()
        bundle.putLong("manualInputRecentlyUsed", value)
        fa.logEvent("input", bundle)
    }

    fun logReceiptCorrection(
        fa: FirebaseAnalytics,
        receiptId: Long,
        nameBefore: String?,
        nameAfter: String?,
        amount: Double
    ) {
        // Four typed parameters in one event: receiptId stays a long and amount a double, and both
        // names may be null and are not cut to LIMIT.
        val bundle = Bundle()
        bundle.putLong("receiptId", receiptId)
        bundle.putString("nameBefore", nameBefore)
        bundle.putString("nameAfter", nameAfter)
        bundle.putDouble("amount", amount)
        fa.logEvent("receiptCorrection", bundle)
    }

    /**
     * Goes through logTapItem under the "all" key, so the value is truncated to LIMIT chars.
     */
    fun logTapItemAll(fa: FirebaseAnalytics, value: String) {
        logTapItem(fa, "all", value)
    }

    fun logAnalysisPieChartShareIncomeByCategory(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisPieChartShare", "incomeByCategory")
        fa.logEvent("analysis", bundle)
    }

    /**
     * The flag picks "allow" or "denied" under one key of "receipt_input_record".
     */
    fun logReceiptCameraPermission(fa: FirebaseAnalytics, isAllowed: Boolean) {
        val bundle = Bundle()
        if (isAllowed) {
            bundle.putString("receipt_input_camera_permission", "allow")
        } else {
            bundle.putString("receipt_input_camera_permission", "denied")
        }
        fa.logEvent("receipt_input_record", bundle)
    }

    /**
     * Goes through logTapItem under the "bottom_navigation" key.
     */
    fun logTapItemBottomNavigation(fa: FirebaseAnalytics, value: String) {
        logTapItem(fa, "bottom_navigation", value)
    }

    fun logAnalysisPieChartSharePaymentByCategory(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisPieChartShare", "paymentByCategory")
        fa.logEvent("analysis", bundle)
    }

    /**
     * カテゴリIDを "_" 区切りで連結して送信
     */
    fun logMoneySpentCategories(fa: FirebaseAnalytics, categoryIds: List<Long>) {
        // Returns early on an empty list; without it, deleteCharAt(-1) on the empty builder below
        // would throw.
        if (categoryIds.isEmpty()) {
            return
        }
        val bundle = Bundle()
        val builder = StringBuilder()
        // Appends each id followed by "_": for [3, 12, 7] the builder holds "3_12_7_". Duplicates
        // are kept, so [4, 4] gives "4_4_".
        for (categoryId in categoryIds) {
            builder.append(categoryId)
            builder.append("_")
        }
        // Drops the trailing separator, giving "3_12_7", or "5" for [5]. The joined string is not
        // cut to LIMIT, so long lists give long values.
        builder.deleteCharAt(builder.length - 1)
        bundle.putString("moneySpentCategories", builder.toString())
        fa.logEvent("moneySpent", bundle)
    }

    fun logReceiptInputRecord(
        fa: FirebaseAnalytics,
        receiptId: Long,
        retakeCount: Int,
        isAmend: Boolean,
        isLongMode: Boolean,
        itemCount: Int,
        itemEditCount: Int,
        ocrAdjustmentMoneyCount: Int
    ) {
        // Seven parameters in one event: the id and the counts keep their numeric types, while the
        // two flags go as the strings "true" or "false" from Boolean.toString.
        val bundle = Bundle()
        bundle.putLong("receiptId", receiptId)
        bundle.putInt("retakeCount", retakeCount)
        bundle.putString("isAmend", isAmend.toString())
        bundle.putString("isLongMode", isLongMode.toString())
        bundle.putInt("itemCount", itemCount)
        bundle.putInt("itemEditCount", itemEditCount)
        bundle.putInt("ocrAdjustmentMoneyCount", ocrAdjustmentMoneyCount)
        fa.logEvent("receipt_input_record", bundle)
    }

    fun logAnalysisPieChartShareTapHint(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisPieChartShare", "pieChartShareTapHint")
        fa.logEvent("analysis", bundle)
    }

    fun logMoneySpentSetting(
        fa: FirebaseAnalytics,
        displayType: MoneySpentDisplayType,
        graphType: MoneySpentGraphType
    ) {
        // Neither when has an else branch, so each constant must be listed; adding a constant to
        // MoneySpentDisplayType or MoneySpentGraphType stops compilation until it is mapped here.
        val display = when (displayType) {
            MoneySpentDisplayType.CATEGORY -> "category"
            MoneySpentDisplayType.PERIOD -> "period"
        }
        // The sent names differ from the constant names: PAYMENTS maps to "payment" and COMPARISON
        // to "lastMonth".
        val graph = when (graphType) {
            MoneySpentGraphType.BUDGET -> "budget"
            MoneySpentGraphType.PAYMENTS -> "payment"
            MoneySpentGraphType.COMPARISON -> "lastMonth"
        }
        val bundle = Bundle()
        // The two parts are joined with "_": PERIOD with BUDGET gives "period_budget", CATEGORY
        // with COMPARISON gives "category_lastMonth".
        bundle.putString("moneySpentSetting", display + "_" + graph)
        fa.logEvent("moneySpent", bundle)
    }

    /**
     * The count is sent as text, so 3 arrives as "3", while logReceiptInputRecord sends its counts
     * as ints in the same event.
     */
    fun logManualAdjustmentMoneyCount(fa: FirebaseAnalytics, count: Int) {
        val bundle = Bundle()
        bundle.putString("manualAdjustmentMoneyCount", count.toString())
        fa.logEvent("receipt_input_record", bundle)
    }

    /**
     * The course methods share the "course" event: courseLookBackMonth carries the show, tap and
     * achievement values, while logCourseAchievement uses the "course" key and logCourseViewSelect
     * the "courseView" key.
     */
    fun logCourseLookBackMonthTapPremiumAsset(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "tapPremiumAsset")
        fa.logEvent("course", bundle)
    }

    fun logAnalysisPieChartShareTapShareIcon(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisPieChartShare", "pieChartShareTapShareIcon")
        fa.logEvent("analysis", bundle)
    }

    fun logMultiEditCancel(firebaseAnalytics: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("cancel", value)
        firebaseAnalytics.logEvent("multiEdit", bundle)
    }

    /**
     * Logged under "receipt", an event separate from "receipt_input_record".
     */
    fun logReceiptSuccessRate(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("success_rate", value)
        fa.logEvent("receipt", bundle)
    }

    fun logCourseLookBackMonthTapPremiumLifePlan(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "tapPremiumLifePlan")
        fa.logEvent("course", bundle)
    }

    fun logAnalysisPieChartShareTapShareButton(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisPieChartShare", "pieChartShareTapShareButton")
        fa.logEvent("analysis", bundle)
    }

    fun logMultiEditFinishDelete(firebaseAnalytics: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("finish_delete", value)
        firebaseAnalytics.logEvent("multiEdit", bundle)
    }

    fun logRecentlyUsedAction(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("recently_used_action", bundle)
    }

    fun logCourseLookBackMonthTapPremiumOnlineAccount(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "tapPremiumOnlineAccount")
        fa.logEvent("course", bundle)
    }

    fun logAnalysisPieChartShareTapTemplate(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisPieChartShare", "pieChartShareTapTemplate")
        fa.logEvent("analysis", bundle)
    }

    fun logMultiEditFinishEdit(firebaseAnalytics: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("finish_edit", value)
        firebaseAnalytics.logEvent("multiEdit", bundle)
    }

    fun logSaveRecord(
        fa: FirebaseAnalytics,
        mode: String?,
        from: String?,
        hasPlace: Boolean,
        hasAccount: Boolean
    ) {
        // mode and from pass through uncut and may be null; the two flags become on/off strings,
        // so hasPlace true with hasAccount false gives "place_on" and "account_off".
        val bundle = Bundle()
        bundle.putString("mode", mode)
        bundle.putString("from", from)
        bundle.putString("place", if (hasPlace) "place_on" else "place_off")
        bundle.putString("account", if (hasAccount) "account_on" else "account_off")
        fa.logEvent("save_record", bundle)
    }

    fun logCourseLookBackMonthTapPremiumSavings(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "tapPremiumSavings")
        fa.logEvent("course", bundle)
    }

    fun logCourseAchievement(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("course", "achievement")
        fa.logEvent("course", bundle)
    }

    fun logAnalysisGenrePieChartFromBalance(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisGenrePieChartTransitionFrom", "balance")
        fa.logEvent("analysis", bundle)
    }

    fun logMultiEditStart(firebaseAnalytics: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("start", value)
        firebaseAnalytics.logEvent("multiEdit", bundle)
    }

    /**
     * true gives "categoryConfig" and false gives "genreConfig" under "settingCategory" in the
     * "setting" event.
     */
    fun logSettingCategory(fa: FirebaseAnalytics, isCategory: Boolean) {
        val bundle = Bundle()
        bundle.putString("settingCategory", if (isCategory) "categoryConfig" else "genreConfig")
        fa.logEvent("setting", bundle)
    }

    fun logHomeTapStartDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "tapStartDialog")
    }

    fun logAnalysisGenrePieChartFromBudget(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisGenrePieChartTransitionFrom", "budget")
        fa.logEvent("analysis", bundle)
    }

    fun logMultiEditTapCalcFlag(firebaseAnalytics: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("tap_calc_flag", value)
        firebaseAnalytics.logEvent("multiEdit", bundle)
    }

    fun logSettingColorThemeChange(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("settingColorTheme", "changeColor")
        fa.logEvent("setting", bundle)
    }

    fun logCourseLookBackMonthTapTryLifePlan(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "tapTryLifePlan")
        fa.logEvent("course", bundle)
    }

    /**
     * The caller's param is the key and "impression" the fixed value in the "balance" event.
     */
    fun logBalanceImpression(fa: FirebaseAnalytics, param: String?) {
        val bundle = Bundle()
        bundle.putString(param, "impression")
        fa.logEvent("balance", bundle)
    }

    /**
     * Each logSettingPush method sends the switch state as "true" or "false" under its own key in
     * the "setting" event; the if/else yields the same strings as isEnabled.toString().
     */
    fun logSettingPushBudgetCategoryAlert(fa: FirebaseAnalytics, isEnabled: Boolean) {
        val bundle = Bundle()
        if (isEnabled) {
            bundle.putString("settingPushBudgetCategoryAlert", "true")
        } else {
            bundle.putString("settingPushBudgetCategoryAlert", "false")
        }
        fa.logEvent("setting", bundle)
    }

    /**
     * The transfer methods share the "transfer" event under the keys transferFunction,
     * transferRule and transferRuleEmptyState, passing the caller's string through.
     */
    fun logTransferFunction(fa: FirebaseAnalytics, transferFunction: String?) {
        val bundle = Bundle()
        bundle.putString("transferFunction", transferFunction)
        fa.logEvent("transfer", bundle)
    }

    /**
     * 予算設定の更新 (0: 合計, 1: カテゴリ, それ以外: 未設定)
     */
    fun logBudgetSettingUpdate(fa: FirebaseAnalytics, budgetType: Int) {
        // Any code other than 0 or 1 falls to the NotSet value instead of being dropped: 1 gives
        // "budgetSettingUpdateCategory", while 2 or -1 both give "budgetSettingUpdateNotSet".
        val value = when (budgetType) {
            0 -> "budgetSettingUpdateTotal"
            1 -> "budgetSettingUpdateCategory"
            else -> "budgetSettingUpdateNotSet"
        }
        val bundle = Bundle()
        bundle.putString("budgetSettingUpdate", value)
        fa.logEvent("budget", bundle)
    }

    fun logMultiEditTapEdit(firebaseAnalytics: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("tap_edit", value)
        firebaseAnalytics.logEvent("multiEdit", bundle)
    }

    fun logSettingPushBudgetTotalAlert(fa: FirebaseAnalytics, isEnabled: Boolean) {
        val bundle = Bundle()
        if (isEnabled) {
            bundle.putString("settingPushBudgetTotalAlert", "true")
        } else {
            bundle.putString("settingPushBudgetTotalAlert", "false")
        }
        fa.logEvent("setting", bundle)
    }

    fun logTransferRule(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("transferRule", value)
        fa.logEvent("transfer", bundle)
    }

    fun logNewArrivalHistoryInAppReviewShow(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("newArrivalHistoryInAppReview", "show")
        fa.logEvent("inAppReview", bundle)
    }

    fun logSettingPushNewPlaceAlert(fa: FirebaseAnalytics, isEnabled: Boolean) {
        val bundle = Bundle()
        if (isEnabled) {
            bundle.putString("settingPushNewPlaceAlert", "true")
        } else {
            bundle.putString("settingPushNewPlaceAlert", "false")
        }
        fa.logEvent("setting", bundle)
    }

    fun logTransferRuleEmptyState(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("transferRuleEmptyState", value)
        fa.logEvent("transfer", bundle)
    }

    /**
     * The caller supplies the key and the value is fixed; logCampaignDialogCategoryPremium logs
     * the same "campaign_dialog" event with a different fixed value.
     */
    fun logCampaignDialogTrial(firebaseAnalytics: FirebaseAnalytics, param: String?) {
        val bundle = Bundle()
        bundle.putString(param, "202010_trial")
        firebaseAnalytics.logEvent("campaign_dialog", bundle)
    }

    fun logHistoryTapMarkAsRead(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapMarkAsRead")
        fa.logEvent("history", bundle)
    }

    /**
     * Two independent flags in one event: a receipt record on a second attempt gives "receipt" and
     * "retake", a manual record on the first attempt gives "manual" and "once".
     */
    fun logNewRecord(fa: FirebaseAnalytics, isReceipt: Boolean, isRetake: Boolean) {
        val bundle = Bundle()
        bundle.putString("value", if (isReceipt) "receipt" else "manual")
        bundle.putString("retake", if (isRetake) "retake" else "once")
        fa.logEvent("new_record", bundle)
    }

    fun logSettingPushOnlineAccountAlert(fa: FirebaseAnalytics, isEnabled: Boolean) {
        val bundle = Bundle()
        if (isEnabled) {
            bundle.putString("settingPushOnlineAccountAlert", "true")
        } else {
            bundle.putString("settingPushOnlineAccountAlert", "false")
        }
        fa.logEvent("setting", bundle)
    }

    fun logTutorialManualComplete(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("tutorial_manual", "completeTutorialManual")
        fa.logEvent("tutorial", bundle)
    }

    fun logCampaignDialogCategoryPremium(firebaseAnalytics: FirebaseAnalytics, param: String?) {
        val bundle = Bundle()
        bundle.putString(param, "category_premium_dialog")
        firebaseAnalytics.logEvent("campaign_dialog", bundle)
    }

    fun logOftenUsedAction(firebaseAnalytics: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("often_used_action", bundle)
    }

    fun logSettingPushPointExpiredAlert(fa: FirebaseAnalytics, isEnabled: Boolean) {
        val bundle = Bundle()
        if (isEnabled) {
            bundle.putString("settingPushPointExpiredAlert", "true")
        } else {
            bundle.putString("settingPushPointExpiredAlert", "false")
        }
        fa.logEvent("setting", bundle)
    }

    fun logTutorialOnlineAccountTapClose(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("tutorial_online_account", "tapClose")
        fa.logEvent("tutorial", bundle)
    }

    /**
     * param is the key and "NULL" the value, as in logDisplayScreen.
     */
    fun logClickNavigation(fa: FirebaseAnalytics, param: String?) {
        val bundle = Bundle()
        bundle.putString(param, "NULL")
        fa.logEvent("click_navigation", bundle)
    }

    fun logOftenUsedRecentlyUsed(fa: FirebaseAnalytics, value: Long) {
        val bundle = Bundle()
        bundle.putLong("oftenUsedRecentlyUsed", value)
        fa.logEvent("input", bundle)
    }

    fun logSettingScheduleConnect(fa: FirebaseAnalytics, isConnected: Boolean) {
        val bundle = Bundle()
        bundle.putString("settingScheduleConnect", if (isConnected) "true" else "false")
        fa.logEvent("setting", bundle)
    }

    fun logTutorialOnlineAccountTapCloseOnFinal(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("tutorial_online_account", "tapCloseOnFinal")
        fa.logEvent("tutorial", bundle)
    }

    /**
     * The item is cut to LIMIT chars, and null becomes ""; logClickPremiumAccount uses the same
     * key with the fixed value "premium_account".
     */
    fun logClickPremiumItem(fa: FirebaseAnalytics, item: String?) {
        val bundle = Bundle()
        bundle.putString("click_premium_item", truncate(item, LIMIT))
        fa.logEvent("premium", bundle)
    }

    /**
     * The onlineAccount methods pass the caller's value under the keys onlineAccountAccountList,
     * onlineAccountConnect or onlineAccountGroupList in the "onlineAccount" event.
     */
    fun logOnlineAccountAccountList(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("onlineAccountAccountList", value)
        fa.logEvent("onlineAccount", bundle)
    }

    fun logSettingsNotificationBannerTap(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("settingsNotificationBanner", "settingsNotificationBannerTap")
        fa.logEvent("setting", bundle)
    }

    fun logTutorialOnlineAccountTapNext(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("tutorial_online_account", "tapNext")
        fa.logEvent("tutorial", bundle)
    }

    fun logClickPremiumAccount(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("click_premium_item", "premium_account")
        fa.logEvent("premium", bundle)
    }

    fun logOnlineAccountConnect(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("onlineAccountConnect", value)
        fa.logEvent("onlineAccount", bundle)
    }

    fun logTutorialAnalysisShowBudgetPopup(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("tutorial_analysis", "showBudgetPopupOnAnalysis")
        fa.logEvent("tutorial", bundle)
    }

    fun logTutorialOnlineAccountTapToShow(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("tutorial_online_account", "tapToShow")
        fa.logEvent("tutorial", bundle)
    }

    fun logCloseCountdownDialog(fa: FirebaseAnalytics, remainDay: Int) {
        // The regex replaces each literal "{N}" with the day count: remainDay 3 gives
        // "closeCountdown3Dialog" and -1 gives "closeCountdown-1Dialog". The braces are escaped
        // because { has meaning in a regex.
        logHomeEvent(
            fa,
            Regex("\\{N\\}").replace("closeCountdown{N}Dialog", remainDay.toString())
        )
    }

    fun logHistoryTapUsageButton(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("historyAggregation", "historyAggregationTapUsageButton")
        fa.logEvent("history", bundle)
    }

    fun logOnlineAccountGroupList(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("onlineAccountGroupList", value)
        fa.logEvent("onlineAccount", bundle)
    }

    fun logShowCountdownDialog(fa: FirebaseAnalytics, remainDay: Int) {
        // Same substitution for the show value: 7 gives "showCountdown7Dialog".
        logHomeEvent(
            fa,
            Regex("\\{N\\}").replace("showCountdown{N}Dialog", remainDay.toString())
        )
    }

    fun logMergeReceiptTutorial(fa: FirebaseAnalytics, isShown: Boolean) {
        // isShown picks the key, not the value: shown logs tutorial_show and closed logs
        // tutorial_close, each with "merge_receipt", under "tutorial_type" rather than the
        // "tutorial" event used elsewhere.
        val bundle = Bundle()
        if (isShown) {
            bundle.putString("tutorial_show", "merge_receipt")
        } else {
            bundle.putString("tutorial_close", "merge_receipt")
        }
        fa.logEvent("tutorial_type", bundle)
    }

    fun logCloseEndDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "closeEndDialog")
    }

    fun logOnlineAccountRecommendWebsite(fa: FirebaseAnalytics, id: Long) {
        val bundle = Bundle()
        // The id is appended as decimal text: 42 gives "onlineAccountRecommendWebsite_42" in the
        // "account" event.
        bundle.putString("onlineAccountRecommend", "onlineAccountRecommendWebsite_$id")
        fa.logEvent("account", bundle)
    }

    fun logShowEndDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "showEndDialog")
    }

    fun logShowStartDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "showStartDialog")
    }

    fun logHomeTapEndDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "tapEndDialog")
    }

    fun logPremiumTrialAbility(fa: FirebaseAnalytics, isTrialAbility: Boolean) {
        // Sets a user property instead of logging an event, so the value stays with the user and
        // with later events until it is set again; the property name and the "true"/"false"
        // strings are fixed here.
        fa.setUserProperty("android_can_premium_tria", if (isTrialAbility) "true" else "false")
    }

    fun logCloseStartDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "closeStartDialog")
    }

    /**
     * The raw code goes in as an int with no mapping, so any value is accepted, unlike
     * logPushDelivery, which drops unknown codes.
     */
    fun logShowNotification(fa: FirebaseAnalytics, notificationType: Int) {
        val bundle = Bundle()
        bundle.putInt("notification_type", notificationType)
        fa.logEvent("show_notification", bundle)
    }

    /**
     * Also a user property: isNew picks one of two fixed labels under "AB_Test_01", replacing any
     * earlier value of that property.
     */
    fun logMenuPremiumBannerAbTest(fa: FirebaseAnalytics, isNew: Boolean) {
        fa.setUserProperty(
            "AB_Test_01",
            if (isNew) "4.51.0 Menu Premium Banner: New" else "4.51.0 Menu Premium Banner: Old"
        )
    }

    /**
     * The "account" event carries many keys: accountFunnel here, and also accountGroupCreate,
     * accountGroupEdit, accountPremiumDialog, accountSetting, accountTransition and
     * onlineAccountRecommend.
     */
    fun logAccountFunnelAddAggregation(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountFunnel", "accountFunnelAddAggregation")
        fa.logEvent("account", bundle)
    }

    /**
     * The compare methods send fixed values under "compareFunction" in the "compare" event.
     */
    fun logCompareFromNotification(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("compareFunction", "compareFunctionFromNotification")
        fa.logEvent("compare", bundle)
    }

    fun logHistoryEditRecentlyUsed(fa: FirebaseAnalytics, value: Long) {
        val bundle = Bundle()
        bundle.putLong("historyEditRecentlyUsed", value)
        fa.logEvent("input", bundle)
    }

    fun logCourseLookBackMonthShowPremiumAsset(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "showPremiumAsset")
        fa.logEvent("course", bundle)
    }

    fun logAccountFunnelAggregationAccountList(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountFunnel", "accountFunnelAggregationAccountList")
        fa.logEvent("account", bundle)
    }

    fun logCompareFromProfile(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("compareFunction", "compareFunctionFromProfile")
        fa.logEvent("compare", bundle)
    }

    fun logCourseLookBackMonthShowPremiumLifePlan(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "showPremiumLifePlan")
        fa.logEvent("course", bundle)
    }

    fun logAccountFunnelAggregationGroupList(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountFunnel", "accountFunnelAggregationGroupList")
        fa.logEvent("account", bundle)
    }

    fun logCompareTapProfile(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("compareFunction", "compareFunctionTapProfile")
        fa.logEvent("compare", bundle)
    }

    fun logOsWidgetInputOpenApp(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("osWidgetInput", "osWidgetInputOpenApp")
        fa.logEvent("osWidget", bundle)
    }

    fun logCourseLookBackMonthShowPremiumOnlineAccount(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "showPremiumOnlineAccount")
        fa.logEvent("course", bundle)
    }

    /**
     * The value is cut to LIMIT chars, and null becomes ""; logAccountGroupEdit does the same
     * under its own key.
     */
    fun logAccountGroupCreate(fa: FirebaseAnalytics, create: String?) {
        val bundle = Bundle()
        bundle.putString("accountGroupCreate", truncate(create, LIMIT))
        fa.logEvent("account", bundle)
    }

    /**
     * param is the key and "NULL" the value inside "completion_dialog", beside the "shown" and
     * "action" keys of the other completion methods.
     */
    fun logCompletionDialog(fa: FirebaseAnalytics, param: String?) {
        val bundle = Bundle()
        bundle.putString(param, "NULL")
        fa.logEvent("completion_dialog", bundle)
    }

    fun logCourseLookBackMonthShowPremiumSavings(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "showPremiumSavings")
        fa.logEvent("course", bundle)
    }

    fun logAccountGroupEdit(fa: FirebaseAnalytics, edit: String?) {
        val bundle = Bundle()
        bundle.putString("accountGroupEdit", truncate(edit, LIMIT))
        fa.logEvent("account", bundle)
    }

    fun logOsWidgetMoneySpentMediumOpenApp(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("osWidgetMoneySpent", "osWidgetMoneySpentMediumOpenApp")
        fa.logEvent("osWidget", bundle)
    }

    fun logHomeShowStartDialog(fa: FirebaseAnalytics) {
        logHomeEvent(fa, "showStartDialog")
    }

    fun logAccountPremiumDialogShow(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountPremiumDialog", "show")
        fa.logEvent("account", bundle)
    }

    /**
     * The index goes in as an int. logContactRecommendTap sends ints under "contactRecommendTap",
     * while logContactRecommendMore sends the string "more" under that same key, so the key can
     * hold either type.
     */
    fun logContactFaqTap(fa: FirebaseAnalytics, index: Int) {
        val bundle = Bundle()
        bundle.putInt("contactFaqTap", index)
        fa.logEvent("contact", bundle)
    }

    fun logOsWidgetMoneySpentSmallOpenApp(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("osWidgetMoneySpent", "osWidgetMoneySpentSmallOpenApp")
        fa.logEvent("osWidget", bundle)
    }

    fun logSideMenuOpen(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapOpen")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAccountPremiumDialogTapNegative(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountPremiumDialog", "tapNegative")
        fa.logEvent("account", bundle)
    }

    fun logContactRecommendTap(fa: FirebaseAnalytics, index: Int) {
        val bundle = Bundle()
        bundle.putInt("contactRecommendTap", index)
        fa.logEvent("contact", bundle)
    }

    /**
     * logPremiumCvValue, logPremiumCvItem and logPremiumCvChange build the same event with the
     * same key, so once logged they cannot be told apart.
     */
    fun logPremiumCvValue(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("premium_cv", value)
        fa.logEvent("premium", bundle)
    }

    fun logSideMenuAccountList(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapAccountList")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAccountPremiumDialogTapPositive(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountPremiumDialog", "tapPositive")
        fa.logEvent("account", bundle)
    }

    fun logContactRecommendMore(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("contactRecommendTap", "more")
        fa.logEvent("contact", bundle)
    }

    /**
     * The duration goes in as a long exactly as given, with no unit change;
     * logPremiumScreenViewDuration does the same under "screen_view_duration".
     */
    fun logPremiumChargeDuration(fa: FirebaseAnalytics, duration: Long) {
        val bundle = Bundle()
        bundle.putLong("charge_duration", duration)
        fa.logEvent("premium", bundle)
    }

    fun logSideMenuAggregation(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapAggregation")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAccountSettingTapAdBanner(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountSetting", "accountSettingTapAdBanner")
        fa.logEvent("account", bundle)
    }

    fun logContactSelectCategory(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("contactTap", "contactTapSelectCategory")
        fa.logEvent("contact", bundle)
    }

    fun logPremiumScreenViewDuration(fa: FirebaseAnalytics, duration: Long) {
        val bundle = Bundle()
        bundle.putLong("screen_view_duration", duration)
        fa.logEvent("premium", bundle)
    }

    fun logSideMenuAiSupporter(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapAiSupporter")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAccountTransitionTapGraph(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("accountTransition", "accountTransitionTapGraph")
        fa.logEvent("account", bundle)
    }

    /**
     * logContactSendText and logContactSend send strings under "contactSend", while
     * logContactSendCount sends an int under that same key.
     */
    fun logContactSendText(fa: FirebaseAnalytics, count: String?) {
        val bundle = Bundle()
        bundle.putString("contactSend", count)
        fa.logEvent("contact", bundle)
    }

    /**
     * isReceipt picks the key, receiptInAppReview or inputInAppReview, and the value is always
     * "show"; two other methods add the newArrivalHistoryInAppReview and notificationInAppReview
     * keys to "inAppReview".
     */
    fun logInAppReviewShow(fa: FirebaseAnalytics, isReceipt: Boolean) {
        val bundle = Bundle()
        if (isReceipt) {
            bundle.putString("receiptInAppReview", "show")
        } else {
            bundle.putString("inputInAppReview", "show")
        }
        fa.logEvent("inAppReview", bundle)
    }

    fun logPremiumCvItem(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("premium_cv", value)
        fa.logEvent("premium", bundle)
    }

    fun logSideMenuAppSetting(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapAppSetting")
        fa.logEvent("sideMenu", bundle)
    }

    fun logTutorialStart(fa: FirebaseAnalytics, param: String?) {
        val bundle = Bundle()
        bundle.putString("tutorial_start", param)
        fa.logEvent("tutorial", bundle)
    }

    fun logContactSend(fa: FirebaseAnalytics, action: String?) {
        val bundle = Bundle()
        bundle.putString("contactSend", action)
        fa.logEvent("contact", bundle)
    }

    fun logPremiumCvChange(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("premium_cv", value)
        fa.logEvent("premium", bundle)
    }

    fun logSideMenuBenefit(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapBenefit")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAdStamp(fa: FirebaseAnalytics, adStampParam: String?, unixTime: Long) {
        val bundle = Bundle()
        // The caller's param is the key and the long time is sent unchanged.
        bundle.putLong(adStampParam, unixTime)
        fa.logEvent("ad_stamp", bundle)
    }

    fun logContactSendCount(fa: FirebaseAnalytics, count: Int) {
        val bundle = Bundle()
        bundle.putInt("contactSend", count)
        fa.logEvent("contact", bundle)
    }

    fun logHomeCustomTapSetting(fa: FirebaseAnalytics) {
        logHomeCustom(fa, "homeCustomTapSetting")
    }

    /**
     * The profile methods send fixed values under "profileComeFromNotification" in the "profile"
     * event.
     */
    fun logProfileFromNotificationTapCompare(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("profileComeFromNotification", "compareTap")
        fa.logEvent("profile", bundle)
    }

    fun logSideMenuBudget(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapBudget")
        fa.logEvent("sideMenu", bundle)
    }

    /**
     * Ids are sent as decimal text, so 8 arrives as "8"; logAnalysisBalanceGenre,
     * logAnalysisBudgetCategory and logAnalysisBudgetGenre do the same under their own keys.
     */
    fun logAnalysisBalanceCategory(fa: FirebaseAnalytics, categoryId: Long) {
        val bundle = Bundle()
        bundle.putString("analysisBalanceCategory", categoryId.toString())
        fa.logEvent("analysis", bundle)
    }

    fun logContactKnownBugs(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("contactTap", "contactTapKnownBugs")
        fa.logEvent("contact", bundle)
    }

    fun logNotificationInAppReviewShow(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("notificationInAppReview", "show")
        fa.logEvent("inAppReview", bundle)
    }

    fun logProfileFromNotificationShow(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("profileComeFromNotification", "show")
        fa.logEvent("profile", bundle)
    }

    fun logSideMenuComeback(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapComeback")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisBalanceGenre(fa: FirebaseAnalytics, genreId: Long) {
        val bundle = Bundle()
        bundle.putString("analysisBalanceGenre", genreId.toString())
        fa.logEvent("analysis", bundle)
    }

    fun logCourseLookBackMonthAchievement(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseLookBackMonth", "achievement")
        fa.logEvent("course", bundle)
    }

    /**
     * 連携通知 (1: 支出, 2: 収入, 3: 請求, 4: 振替) の配信
     */
    fun logPushAggregationDelivery(fa: FirebaseAnalytics, aggregationType: Int) {
        // Covers types 1 to 4; any other type, such as 0 or 5, returns without an event.
        val value = when (aggregationType) {
            1 -> "pushAggregationDeliveryPayment"
            2 -> "pushAggregationDeliveryIncome"
            3 -> "pushAggregationDeliveryBill"
            4 -> "pushAggregationDeliveryTransfer"
            else -> null
        } ?: return
        val bundle = Bundle()
        bundle.putString("pushAggregationDelivery", value)
        fa.logEvent("push", bundle)
    }

    fun logSideMenuContact(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapContact")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisBarChartShow(fa: FirebaseAnalytics, value: String?) {
        val bundle = Bundle()
        bundle.putString("analysisBarChartShow", value)
        fa.logEvent("analysis", bundle)
    }

    fun logCourseViewSelect(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("courseView", "courseViewSelect")
        fa.logEvent("course", bundle)
    }

    fun logHomeIncomeDialogShow(fa: FirebaseAnalytics) {
        logHomeIncomeDialog(fa, "homeIncomeDialogShow")
    }

    /**
     * 請求の連携通知 (3) のタップだけを送信
     */
    fun logPushAggregationTapBill(fa: FirebaseAnalytics, aggregationType: Int) {
        // Only type 3 logs, and logPushAggregationTap leaves 3 out, so for any one type at most
        // one of the two methods logs a tap: 3 logs only here, 1 logs only there.
        if (aggregationType == 3) {
            val bundle = Bundle()
            bundle.putString("pushAggregationTap", "pushAggregationTapBill")
            fa.logEvent("push", bundle)
        }
    }

    fun logSideMenuCourse(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapCourse")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisBarChartShowBalance(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisBarChartShow", "balance")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoveryEditMemo(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryConditionEdit", "memo")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeIncomeDialogTapNegative(fa: FirebaseAnalytics) {
        logHomeIncomeDialog(fa, "homeIncomeDialogTapNegative")
    }

    /**
     * 連携通知 (1: 支出, 2: 収入, 4: 振替) のタップ
     */
    fun logPushAggregationTap(fa: FirebaseAnalytics, aggregationType: Int) {
        // Type 3 maps to null, so a bill tap logs nothing from this method; 2 gives
        // "pushAggregationTapIncome".
        val value = when (aggregationType) {
            1 -> "pushAggregationTapPayment"
            2 -> "pushAggregationTapIncome"
            4 -> "pushAggregationTapTransfer"
            else -> null
        } ?: return
        val bundle = Bundle()
        bundle.putString("pushAggregationTap", value)
        fa.logEvent("push", bundle)
    }

    fun logSideMenuDiagnosis(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapDiagnosis")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisBarChartShowIncome(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisBarChartShow", "income")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoveryEditName(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryConditionEdit", "name")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeIncomeDialogTapPositive(fa: FirebaseAnalytics) {
        logHomeIncomeDialog(fa, "homeIncomeDialogTapPositive")
    }

    fun logSideMenuDiscovery(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapDiscovery")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisBarChartShowPayment(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisBarChartShow", "payment")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoverySaveMemo(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryConditionSave", "memo")
        fa.logEvent("discovery", bundle)
    }

    fun logSideMenuHouseholdSetting(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapHouseholdSetting")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisBudgetCategory(fa: FirebaseAnalytics, categoryId: Long) {
        val bundle = Bundle()
        bundle.putString("analysisBudgetCategory", categoryId.toString())
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoverySaveName(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryConditionSave", "name")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeMonthlySummaryDialogShow(fa: FirebaseAnalytics) {
        logHomeMonthlySummaryDialog(fa, "homeMonthlySummaryDialogShow")
    }

    /**
     * The pushAlertDelivery methods share this key in the "push" event, apart from the "pushAlert"
     * key used by the logPushAlert methods.
     */
    fun logPushAlertDeliveryBalanceDecline(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlertDelivery", "pushAlertDeliveryBalanceDecline")
        fa.logEvent("push", bundle)
    }

    fun logSideMenuKeepUsing(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapKeepUsing")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisBudgetGenre(fa: FirebaseAnalytics, genreId: Long) {
        val bundle = Bundle()
        bundle.putString("analysisBudgetGenre", genreId.toString())
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoveryDetailMemo(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryDetail", "memo")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeMonthlySummaryDialogTapNegative(fa: FirebaseAnalytics) {
        logHomeMonthlySummaryDialog(fa, "homeMonthlySummaryDialogTapNegative")
    }

    fun logPushAlertDeliveryBudgetCategory(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlertDelivery", "pushAlertDeliveryBudgetCategory")
        fa.logEvent("push", bundle)
    }

    fun logSideMenuLifePlan(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapLifePlan")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisEmptyStateTapConnect(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisEmptyState", "analysisEmptyStateTapConnect")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoveryDetailName(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryDetail", "name")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeMonthlySummaryDialogTapPositive(fa: FirebaseAnalytics) {
        logHomeMonthlySummaryDialog(fa, "homeMonthlySummaryDialogTapPositive")
    }

    fun logPushAlertDeliveryBudgetTotal(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlertDelivery", "pushAlertDeliveryBudgetTotal")
        fa.logEvent("push", bundle)
    }

    fun logSideMenuManual(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapManual")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisEmptyStateViewScreen(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisEmptyState", "analysisEmptyStateViewScreen")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoverySearchMemo(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoverySearch", "memo")
        fa.logEvent("discovery", bundle)
    }

    fun logPushAlertDeliveryNewPlace(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlertDelivery", "pushAlertDeliveryNewPlace")
        fa.logEvent("push", bundle)
    }

    fun logSideMenuNotification(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapNotification")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisShowBalanceAccount(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionShowBalanceAccount")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoverySearchName(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoverySearch", "name")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeNewYearDialogTapPositive(fa: FirebaseAnalytics) {
        logHomeNewYearDialog(fa, "homeNewYearDialogTapPositive")
    }

    fun logPushAlertDeliveryUseTooMuch(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("pushAlertDelivery", "pushAlertDeliveryUseTooMuch")
        fa.logEvent("push", bundle)
    }

    fun logSideMenuPremium(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapPremium")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisShowBalanceCategory(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionShowBalanceCategory")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoverySettingDelete(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoverySetting", "delete")
        fa.logEvent("discovery", bundle)
    }

    /**
     * The link is cut to LIMIT chars, so a 250-char link arrives as its first 100 chars; null
     * becomes "".
     */
    fun logPushDeepLinkTap(fa: FirebaseAnalytics, link: String?) {
        val bundle = Bundle()
        bundle.putString("pushDeepLinkTap", truncate(link, LIMIT))
        fa.logEvent("push", bundle)
    }

    fun logSideMenuProfile(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapProfile")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisShowBudget(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionShowBudget")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoverySettingSort(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoverySetting", "sort")
        fa.logEvent("discovery", bundle)
    }

    /**
     * 通知タイプに応じてアラーム / オンボーディングの配信を送信
     */
    fun logPushDelivery(fa: FirebaseAnalytics, notificationType: Int) {
        // Same dispatch as logPushTap: 1000 logs "pushAlarmDeliveryMonthly", 2001 logs
        // "pushOnboardingDelivery2", and any other code logs nothing.
        when (notificationType) {
            1000, 1001, 1002 -> logPushAlarmDelivery(fa, notificationType)
            2000, 2001 -> logPushOnboardingDelivery(fa, notificationType)
        }
    }

    fun logSideMenuReferral(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapReferral")
        fa.logEvent("sideMenu", bundle)
    }

    fun logAnalysisTapBudgetSetting(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("analysisFunction", "analysisFunctionTapBudgetSetting")
        fa.logEvent("analysis", bundle)
    }

    fun logDiscoveryTapShow(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("discoveryTop", "show")
        fa.logEvent("discovery", bundle)
    }

    fun logHomeWeeklySummaryDialogShow(fa: FirebaseAnalytics) {
        logHomeWeeklySummaryDialog(fa, "homeWeeklySummaryDialogShow")
    }

    fun logSideMenuSwitchAccountFromIcon(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("sideMenuTap", "sideMenuTapSwitchAccountFromIcon")
        fa.logEvent("sideMenu", bundle)
    }

    /** An event of the given name without parameters. */
    @JvmStatic
    fun logEvent(fa: FirebaseAnalytics, eventName: String) {
        // Passes a null Bundle, so the event carries no parameters.
        fa.logEvent(eventName, null)
    }

    /** The add button of a list screen (home, calendar or another list such as the history). */
    @JvmStatic
    fun logInputButtonTap(fa: FirebaseAnalytics, fromHome: Boolean, fromCalendar: Boolean) {
        val bundle = Bundle()
        // fromHome wins over fromCalendar: (true, true) logs "home", (false, true) logs
        // "calendar", (false, false) logs "list".
        bundle.putString("inputButtonTap", if (fromHome) "home" else if (fromCalendar) "calendar" else "list")
        fa.logEvent("input", bundle)
    }

    @JvmStatic
    fun logMarkAllAsReadTap(fa: FirebaseAnalytics) {
        // The mark-all-as-read tap and its confirmation share one key in the "onlineHistory" event
        // and differ only by value.
        val bundle = Bundle()
        bundle.putString("onlineHistory", "markAllAsReadTap")
        fa.logEvent("onlineHistory", bundle)
    }

    @JvmStatic
    fun logMarkAllAsReadConfirm(fa: FirebaseAnalytics) {
        val bundle = Bundle()
        bundle.putString("onlineHistory", "markAllAsReadConfirm")
        fa.logEvent("onlineHistory", bundle)
    }
}
