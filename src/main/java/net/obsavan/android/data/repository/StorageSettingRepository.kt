/*
 * Declares a store for small app settings and saved screen state: last-shown tabs and chart types,
 * dismissed banners and hints, remembered account choices, alarm times and receipt options. Many
 * entries are scoped by an Int user, remote or group id passed on each call, while the rest take
 * no id and are shared by every user on the device. The companion object holds the fixed key
 * strings and builds per-id keys by appending the id, so callers and implementations use the same
 * names. Most members come in pairs: a save, mark or set call, and a get or is call that reads the
 * value back.
 */
package net.obsavan.android.data.repository

import android.content.Context
import android.os.Bundle

import net.obsavan.android.data.model.UserModel

interface StorageSettingRepository {

    fun saveAccountBundle(bundle: Bundle)
    /**
     * getAccountBundle is declared with a non-null Bundle, so callers always get an object back,
     * even before anything has been saved.
     */
    fun getAccountBundle(): Bundle

    fun saveProfileBundle(bundle: Bundle)
    /**
     * The try and done markers for syncing after a delete-all are kept per user. The setters take
     * only the user id, so the implementation chooses the value written, and the getters return it
     * as a String.
     */
    fun getTrySyncAfterDeleteAll(currentUserId: Int): String
    fun setTrySyncAfterDeleteAll(currentUserId: Int)
    fun getDoneSyncAfterDeleteAll(currentUserId: Int): String
    fun setDoneSyncAfterDeleteAll(currentUserId: Int)

    fun saveUserStatus(userModel: UserModel)
    fun getUsingCurrencyCode(): String

    fun isOmitStamps(): Boolean

    /**
     * disableManageAccount can only switch the flag off. setEnableManageAccount can set either
     * state, and isManageAccount reads whichever call ran last.
     */
    fun disableManageAccount()
    fun setEnableManageAccount(enabled: Boolean)
    fun isManageAccount(): Boolean

    // カレンダー同期
    fun disableCalendarSyncEnabled()
    // アプリ内最終遷移保存
    fun getLastTransitionTab(): Int
    // 遷移保存
    fun saveLastTransitionTab(tabPosition: Int)
    // 前回入力日時保存
    fun getLastInputDate(): Long
    fun getLastInputHour(): Int
    fun getLastInputTime(): Long
    fun saveLastInputHour(hour: Int)
    /**
     * A single call stores two Long values, the date and the millis. The readers above return one
     * value each, and the hour is kept separately through saveLastInputHour.
     */
    fun saveLastInputTime(date: Long, millis: Long)

    fun saveMoneySpentLastShow(type: String, currentUserId: Int)

    fun saveMoneySpentLastShowDisplayType(type: String, currentUserId: Int)

    fun getMoneySpentLastShowDisplayType(currentUserId: Int): String

    fun saveMoneySpentLastShowCategories(categories: List<Long>, currentUserId: Int)

    /**
     * The return type is nullable, so callers must handle null as well as an empty list.
     */
    fun getMoneySpentLastShowCategories(currentUserId: Int): List<Long>?

    fun getMoneySpentLastShow(currentUserId: Int): String

    fun saveSpendingPaceLastShow(type: String, currentUserId: Int)

    fun getSpendingPaceLastShow(currentUserId: Int): String

    fun saveSurplusCheckerPeriodLastShow(type: String, currentUserId: Int)

    fun getSurplusCheckerPeriodLastShow(currentUserId: Int): String

    fun saveSurplusCheckerGraphLastShow(type: String, currentUserId: Int)

    fun getSurplusCheckerGraphLastShow(currentUserId: Int): String

    /**
     * Stored per user with no value argument, and read back as a Long, unlike the String-valued
     * show dates that follow.
     */
    fun saveShowingLimitDateForNotificationAccountManagement(currentUserId: Int)

    fun getShowingLimitDateForNotificationAccountManagement(currentUserId: Int): Long

    fun saveNotificationShowDate(currentUserId: Int)

    /**
     * Saved with only the user id and read back as a String, so the implementation decides how the
     * date is written.
     */
    fun getNotificationShowDate(currentUserId: Int): String

    fun saveQuestionnaireListShowDate(currentUserId: Int)

    fun getQuestionnaireListShowDate(currentUserId: Int): String

    /**
     * The caller supplies the fallback value, so each call site can use a different default.
     */
    fun getTabPosition(defaultValue: Int): Int

    fun saveTabPosition(position: Int)

    /**
     * These are declared as mutable properties rather than get/save pairs, with one Long for each
     * alarm period. Their keys are the KEY_PREVIOUS_*_ALARM_TIME constants below.
     */
    var prevMonthlyAlarmTime: Long
    var prevWeeklyAlarmTime: Long
    var prevDailyAlarmTime: Long

    fun getLastSelectedInputTab(): Int
    fun saveLastSelectedInputTab(index: Int)
    /**
     * The remove calls delete the entry instead of writing a value. The next get then returns
     * whatever the implementation gives for a missing entry.
     */
    fun removeLastSelectedInputTab()
    fun getLastSavedInputTab(): Int
    fun saveLastSavedInputTab(index: Int)
    fun removeLastSavedInputTab()

    /**
     * Only the reader takes a Context, so code that reads the image type must have one available,
     * while saving needs none.
     */
    fun getReceiptImageType(context: Context): Int
    fun saveReceiptImageType(value: Int)

    /**
     * These three calls work as a per-user flag: reset, save with no argument, and a Boolean read.
     * The per-user key comes from totalBudgetAlertHistoryPrefix.
     */
    fun resetTotalBudgetAlertHistory(currentUserId: Int)
    fun saveTotalBudgetAlertHistory(currentUserId: Int)
    fun getTotalBudgetAlertHistory(currentUserId: Int): Boolean

    /**
     * The never-show flags are keyed by remote user id and can only be set. There is a mark call
     * but no unmark call, so once a flag is marked for an id it stays marked.
     */
    fun isNeverShowPremiumAccountCanVisibleBanner(userRemoteId: Int): Boolean
    fun markNeverShowPremiumAccountCanVisibleBanner(userRemoteId: Int)
    fun isNeverShowPremiumAccountBecameInvisibleBanner(userRemoteId: Int): Boolean
    fun markNeverShowPremiumAccountBecameInvisibleBanner(userRemoteId: Int)

    fun isNeverShowHomeBudgetBanner(userRemoteId: Int): Boolean
    fun markNeverShowHomeBudgetBanner(userRemoteId: Int)

    /**
     * Saving takes no argument and the reader returns a Long. The stored value is therefore chosen
     * by the implementation, under KEY_CLIENT_AD_BANNER_ONLINE_ACCOUNT_SETTING_CLOSE_DATE.
     */
    fun saveClientAdBannerOnlineAccountSettingClosed()
    fun getClientAdBannerOnlineAccountSettingClosed(): Long

    fun saveOnlineAccountPremiumDialogShow()
    fun getOnlineAccountPremiumDialogShow(): Boolean

    /**
     * This flag is shared by all users, unlike the per-id banner flags above, and it can only be
     * set.
     */
    fun isNeverShowLocPermission(): Boolean
    fun markNeverShowLocPermission()

    fun saveReceiptToLocal(isSaveToLocal: Boolean)
    fun getReceiptToLocal(): Boolean

    fun saveAlwaysReceiptInput(isReceiptInput: Boolean)
    fun getAlwaysReceiptInput(): Boolean

    fun saveReceiptFeedback(isFeedback: Boolean)
    fun getRceiptFeedback(): Boolean

    fun saveReceiptRetakeTapCount(count: Int)
    fun getReceiptRetakeTapCount(): Int

    fun isShownHistoryDetailDeletePositionChangeMessage(): Boolean
    fun saveShownHistoryDetailDeletePositionChangeMessage()

    /**
     * Banners are hidden one type at a time by a String key. isStepBannerShow answers only for the
     * type it is given.
     */
    fun saveStepBannerHide(bannerType: String)
    fun isStepBannerShow(bannerType: String): Boolean

    fun saveHistoryListUnCategorizedHintClosed()
    fun getHistoryListUnCategorizedHintClosed(): Boolean

    fun saveHistoryListLargePaymentHintClosed()
    fun getHistoryListLargePaymentHintClosed(): Boolean

    fun getShownAnalyzeBubbleMessage(): Boolean
    fun setShownAnalyzeBubbleMessage()

    fun getToAccountId(currentUserId: Int): Long
    fun removeToAccountId(currentUserId: Int)
    /**
     * The to and from account ids are each remembered per user, with separate get, save and remove
     * calls.
     */
    fun saveToAccountId(accountId: Long, currentUserId: Int)

    fun getFromAccountId(currentUserId: Int): Long
    fun removeFromAccountId(currentUserId: Int)
    fun saveFromAccountId(accountId: Long, currentUserId: Int)

    fun getTransToAccountId(currentUserId: Int): Long
    fun getTransFromAccountId(currentUserId: Int): Long

    fun removeTransAccountId(currentUserId: Int)
    /**
     * The transfer pair is saved and removed together in one call, but getTransToAccountId and
     * getTransFromAccountId read its two ids separately.
     */
    fun saveTransAccountId(fromAccountId: Long, toAccountId: Long, currentUserId: Int)

    fun getAnalyzePeriod(): Long
    fun saveAnalyzePeriod(period: Long)

    /**
     * These three values are read-only in this interface and are not scoped by user.
     */
    fun getFirstOfMonth(): Int
    fun getFirstOfYear(): Int
    fun getFirstOfWeek(): Int

    fun isReceiptReplaceTutorialShow(): Boolean
    fun saveReceiptReplaceTutorialShow()

    @Deprecated("マルチアカウント対応のため SettingRepository.isCalendarSyncEnabled を使用してください")
    fun isCalendarSyncEnabled(): Boolean
    fun isNotSyncedProfileToRemote(currentUserId: Int): Boolean
    /**
     * Unlike most flags here, this setter takes an explicit Boolean, so it can both raise and
     * clear the per-user marker.
     */
    fun saveNotSyncedProfileToRemote(currentUserId: Int, value: Boolean)

    fun getShownProfileAfterRegistration(currentUserId: Int): Boolean
    fun setShownProfileAfterRegistration(currentUserId: Int)

    fun getShowCameraHint(): Boolean

    /**
     * These are fixed key strings. A changed string names a different entry, so values already
     * saved under the old text would no longer be found.
     */
    companion object {

        const val KEY_LAST_TRANSITION_TAB = "last_transition_tab"
        const val KEY_LAST_INPUT_TIME = "last_input_time"
        const val KEY_LAST_INPUT_HOUR = "last_input_hour"
        const val KEY_LAST_INPUT_DATE = "last_input_date"
        const val KEY_IS_NOT_SYNCED_PROFILE_TO_REMOTE = "is_not_synced_profile_to_remote"
        const val KEY_PREVIOUS_MONTHLY_ALARM_TIME = "previous_monthly_alarm_time"
        const val KEY_PREVIOUS_WEEKLY_ALARM_TIME = "previous_weekly_alarm_time"
        const val KEY_PREVIOUS_DAILY_ALARM_TIME = "previous_daily_alarm_time"
        const val KEY_LAST_SELECTED_INPUT_TAB = "last_selected_input_tab"
        const val KEY_LAST_SAVED_INPUT_TAB = "last_saved_input_tab"
        const val KEY_MONEY_SPENT_LAST_SHOW = "key_money_spent_last_show"
        const val KEY_SPENDING_PACE_LAST_SHOW = "key_spending_pace_last_show"
        const val KEY_SURPLUS_CHECKER_PERIOD_LAST_SHOW = "key_surplus_checker_period_last_show"
        const val KEY_SURPLUS_CHECKER_GRAPH_LAST_SHOW = "key_surplus_checker_graph_last_show"
        const val KEY_SHOWING_LIMIT_DATE_FOR_NOTIFICATION_ACCOUNT_MANAGEMENT =
            "key_showing_limit_date_for_notification_account_management"
        const val KEY_NOTIFICATION_SHOW_DATE = "key_notification_show_date"
        const val KEY_QUESTIONNAIRE_SHOW_DATE = "key_questionnaire_list_show_date"
        const val KEY_CLIENT_AD_BANNER_ONLINE_ACCOUNT_SETTING_CLOSE_DATE =
            "key_client_ad_banner_online_account_setting_close_date"
        const val KEY_ONLINE_ACCOUNT_PREMIUM_DIALOG_SHOW =
            "key_online_account_premium_dialog_show"
        const val KEY_STEP_BANNER_SHOW = "key_step_banner_show"
        const val KEY_DONE_SYNC_AFTER_DELETE_ALL = "done_sync_after_delete_all"
        const val KEY_TRY_SYNC_AFTER_DELETE_ALL = "try_sync_after_delete_all"
        const val KEY_ANALYZE_PERIOD = "key_analyze_perriod"
        const val KEY_HISTORY_LIST_SHOP_HINT_CLOSED = "key_history_list_shop_hint_closed"
        const val KEY_HISTORY_LIST_TIPS_BANNER_CLOSED = "key_history_list_tips_banner_closed"
        const val KEY_HISTORY_LIST_LARGE_PAYMENT_HINT_CLOSED =
            "key_history_list_large_payment_hint_closed"
        const val KEY_NEVER_SHOW_LOCATION_PERMISSION = "never_show_loc_permission"
        const val KEY_SHOW_CAMERA_HINT = "show_camera_hint"

        const val KEY_SAVE_RECEIPT_TO_LOCAL = "save_receipt_to_local"
        const val KEY_ALWAYS_RECEIPT_INPUT = "always_receipt_input"
        const val KEY_RECEIPT_FEEDBACK = "enable_receipt_feedback"
        const val KEY_RECEIPT_RETAKE_TAP_COUNT = "receipt_retake_tap_count"
        const val KEY_RECEIPT_REPLACE_TUTORIAL_SHOWED =
            "key_receipt_replace_tutorial_showed"
        const val KEY_SHOWN_PROFILE_AFTER_REGISTRATION =
            "shown_profile_after_registration"

        const val KEY_RECEIPT_IMAGE_TYPE = "set_receipt_image_type"

        const val KEY_SHOWN_ANALYZE_BUBBLE_MESSAGE = "key_shown_analyze_bubble_message"

        const val KEY_SHOWN_HISTORY_DETAIL_DELETE_POSITION_CHANGE_MESSAGE =
            "key_shown_history_detail_delete_position_change_message"

        const val KEY_TAB_POSITION = "tab_position"

        /**
         * Each per-id key is the constant text with the id appended and no separator. For example,
         * groupId 7 gives previos_account_prefix7 and groupId 70 gives previos_account_prefix70.
         */
        fun previousAccountPrefix(groupId: Int): String = "previos_account_prefix$groupId"

        fun previousToAccountPrefix(groupId: Int): String = "previous_to_account_prefix$groupId"

        fun previousTransFromAccountPrefix(groupId: Int): String =
            "previous_trans_from_account_prefix$groupId"

        fun previousTransToAccountPrefix(groupId: Int): String =
            "previous_trans_to_account_prefix$groupId"

        /**
         * For remoteId 123 this gives key_money_spent_last_show_display_type123. The categories
         * key below has different leading text, so both entries can exist for the same id.
         */
        fun moneySpentLastShowDisplayTypePrefix(remoteId: Int) =
            "key_money_spent_last_show_display_type$remoteId"

        fun moneySpentLastShowCategoriesPrefix(remoteId: Int) =
            "key_money_spent_last_show_categories$remoteId"

        fun totalBudgetAlertHistoryPrefix(remoteId: Int) =
            "key_total_budget_alert_history_prefix$remoteId"

        /**
         * Any Int works as the id, including a negative one: -1 gives
         * never_show_premium_account_can_visible_prefix-1.
         */
        fun neverShowPremiumAccountCanVisiblePrefix(remoteId: Int) =
            "never_show_premium_account_can_visible_prefix$remoteId"

        fun neverShowPremiumAccountBecameInvisiblePrefix(remoteId: Int) =
            "never_show_premium_account_became_invisible_prefix$remoteId"

        fun neverShowHomeBudgetBannerPrefix(remoteId: Int) =
            "never_show_home_budget_banner_prefix$remoteId"
    }
}
