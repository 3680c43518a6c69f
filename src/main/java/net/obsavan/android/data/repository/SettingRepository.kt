/*
 * Declares the contract for reading and writing the app's settings: a companion object of string
 * key constants, plus members that get, save, reset or remove single values such as tutorial and
 * dialog flags, page positions, display dates, tokens and onboarding state. The access style
 * differs per member: blocking properties and functions, suspend functions, Flow streams, RxJava
 * Single and Completable, and Retrofit Call objects for the device token endpoints. The caller's
 * thread or coroutine context therefore depends on which member it uses. Many members take a
 * userId and others take none, so a save and its matching getter must be given the same id. Range
 * rules such as the 1 to 31 on the payday setter are lint annotations, not runtime checks.
 */
package net.obsavan.android.data.repository

import android.content.Context
import androidx.annotation.IntRange
import java.text.ParseException
import java.util.Date
import kotlin.ReplaceWith
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.model.BudgetRecommendModel
import net.obsavan.android.data.model.CustomizeSettingModel
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.model.WidgetSettingModel
import org.joda.time.DateTime
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Call

/**
 * 設定情報を読み書きするためのRepository
 */
interface SettingRepository {

    /**
     * Every key is a const val, so its string is inlined into each caller at compile time, and
     * changing a value means recompiling every module that uses it. Names and strings do not
     * follow one pattern throughout, so read a key's string from the constant and never rebuild it
     * from the name.
     */
    companion object {
        /**
         * Two lock code keys sit side by side, and the interface keeps separate members for the
         * old code (getOldLockCode, removeOldLockCode) and for the current one (lockCode,
         * removeLockCode and the Context-taking encryption methods).
         */
        const val KEY_OLD_LOCK_CODE = "lockcode"
        const val KEY_LOCK_CODE = "launch_lock_code"
        /**
         * 暗号化したロックコードの保存先
         */
        const val PREF_FILE_LOCK_CODE = "pref_lock_code"
        const val KEY_DISPLAY_WELCOME = "display_welcome"
        const val KEY_SHOWED_TUTORIAL_AMOUNT = "tutorial_amount"
        const val KEY_SHOWED_TUTORIAL_EDIT_INPUT = "tutorial_edit_input"
        const val KEY_SHOWED_TUTORIAL_EDIT_INPUT_RECEIPT = "tutorial_edit_input_receipt"
        const val KEY_SHOWED_TUTORIAL_SWIPE = "tutorial_swipe"
        const val KEY_SHOWED_TUTORIAL_HISTORY = "tutorial_history"
        const val KEY_HISTORY_PAGE_POSITION = "history_page_position"
        const val KEY_DISPLAY_TUTORIAL_CONTACT = "tutorial_contact"
        const val KEY_DISPLAY_TUTORIAL_SELECT_CATEGORY = "tutorial_category"
        const val KEY_DISPLAY_TUTORIAL_CALCULATOR = "tutorial_calculator"
        const val KEY_DISPLAY_TUTORIAL_ONLINE_ACCOUNT = "tutorial_online_account"
        const val KEY_DISPLAY_TUTORIAL_FAVORITE_DELETE = "tutorial_favorite_delete"
        /**
         * Each of these three keys has a save, a get and a clean method further down; reading and
         * clearing are separate calls.
         */
        const val KEY_IS_FROM_WIDGET = "is_from_widget"
        const val KEY_IS_FROM_SHORTCUT = "is_from_shortcut"
        const val KEY_IS_FROM_HOME_PAGE = "is_from_home_page"
        const val KEY_ACCOUNT_DETAIL_PAGE_POSITION = "key_account_detail_page_position"
        const val KEY_POINT_DETAIL_PAGE_POSITION = "point_detail_page_position"

        const val KEY_CURRENT_USER_ID = "current_user_id"
        const val KEY_INITIAL_SYNC = "initial_sync"
        const val KEY_THEME_COLOR = "theme_color"
        const val KEY_ANALYZE_SCREEN_DEFAULT_PAGE_LABEL = "analyze_screen_default_page_label"
        const val KEY_ANALYZE_DEFAULT_TAB_POSITION = "analyze_default_tab_position"
        const val KEY_WIDGET_SETTING = "widget_setting"
        const val KEY_FETCH_ONLINE_ACCOUNT_ID = "fetch_online_account_id"
        const val KEY_NOTIFY_ONLINE_ACCOUNT_ID = "notify_online_account_id"
        const val KEY_APPLICATION_CHALLENGE = "application_challenge"
        const val KEY_SUFFICIENT_CHALLENGE = "sufficient_challenge"
        const val KEY_SIMPLE_CHALLENGE = "simple_challenge"
        const val KEY_NEGLECT_CHALLENGE = "neglect_challenge"
        const val KEY_MANSION_CHALLENGE = "mansion_challenge"
        const val KEY_HOUSE_LOAN_CHALLENGE = "house_loan_challenge"
        const val KEY_FIRST_CHALLENGE = "first_challenge"
        const val KEY_FCM_TOKEN = "gcm_token"
        /**
         * Unlike the single KEY_FCM_TOKEN, the registered token is handled per user:
         * saveFcmRegistedToken, getFcmRegistedToken and removeFcmRegistedToken all take a userId.
         */
        const val PREFIX_KEY_FCM_REGISTED_TOKEN = "prefix_gcm_registed_token"
        const val KEY_LATEST_VERSION = "latest_version"
        const val KEY_USER_REGISTRATION_DATE = "user_registration_date"
        const val KEY_PREVIOUS_SYNC_TIME = "previous_sync_time"
        const val KEY_SHOWN_PREMIUM_LP_AFTER_ONBOARDING =
            "key_shown_premium_lp_after_onboarding"
        const val KEY_IS_SHOW_IN_APP_REVIEW = "in_app_review"
        const val KEY_DUPLICATE_CHARGE_DIALOG_SHOW_TIME = "duplicate_charge_dialog_show_time"
        const val KEY_BENEFIT_SURVEY_SHOWN = "key_benefit_survey_shown"
        const val KEY_NPS_LAST_DISPLAYED_DATE = "key_nps_last_displayed_date"
        const val KEY_NPS_IS_ANSWERED = "key_nps_is_answered"
        const val KEY_SHOW_ACCOUNT_MANAGEMENT = "show_account_management"
        const val KEY_SHOW_ONLINE_ACCOUNT_PAGE_FLAG = "open_online_account_page_flag"
        const val KEY_SHOW_NOTIFICATION_PAGE_FLAG = "open_notification_page_flag"
        const val KEY_SHOW_UNREAD_ONLINE_HISTORY_PAGE_FLAG =
            "open_unread_online_history_page_flag"
        const val KEY_ON_BOARDING_ONLINE_ACCOUNT_COMPLETE =
            "key_on_boarding_online_account_complete"
        const val KEY_LAST_LAUNCH_DATE_TIME = "key_last_launch_date_time"
        const val KEY_IS_ON_BOARDING_SHOW_ONLINE_ACCOUNT_CONNECTION_FIRST_DIALOG =
            "key_is_on_boarding_show_online_account_connection_first_dialog"
        const val KEY_ONLINE_ACCOUNT_PAGE_POSITION = "online_account_page_position"

        const val KEY_LAST_TAPPED_GENRE_ID_FROM_COMPARE_USER_NOTIFICATION =
            "last_tapped_genre_id_from_compare_user_notification"

        const val KEY_CATEGORY_BUDGET_ALERT_PREF = "category_budget_alert_pref"
        const val KEY_TOTAL_BUDGET_ALERT_PREF = "total_budget_alert_pref"
        const val KEY_FIRST_TIME_STORE_ALERT_PREF = "first_time_store_alert_pref"
        /**
         * The alert money id keys back List<String> properties, yet their save methods take one
         * String per call.
         */
        const val KEY_FIRST_TIME_STORE_ALERT_MONEY_IDS =
            "first_time_store_alert_money_ids"
        const val KEY_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS =
            "last_read_first_time_store_alert_money_ids"
        /**
         * The regular and temporary sent-place lists each have a key of their own; the get, save
         * and delete methods for them pick one through their isTemporary argument.
         */
        const val KEY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID =
            "first_time_store_alert_sent_place_uid"
        const val KEY_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID =
            "temporary_first_time_store_alert_sent_place_uid"
        const val KEY_STAMP_DISPLAY_DATE = "stamp_display_date"
        const val KEY_READ_INSTRUCT_PREMIUM = "read_instruct_premium"
        const val KEY_SAVE_SUGGEST_LINKAGE_SHOPPING_HEADER_CLOSED =
            "key_save_suggest_linkage_shopping_header_closed"
        const val KEY_SAVE_SUGGEST_LINKAGE_POINT_HEADER_CLOSED =
            "key_save_suggest_linkage_point_header_closed"
        const val KEY_SAVE_SUGGEST_LINKAGE_HEADER_CLOSED =
            "key_save_suggest_linkage_header_closed"
        const val KEY_SAVE_SUGGEST_LINKAGE_CARD_HEADER_CLOSED =
            "key_save_suggest_linkage_card_header_closed"
        const val KEY_SAVE_TOTAL_BALANCE_HINT_CARD_CLOSED =
            "key_save_total_balance_hint_card_closed"
        const val KEY_SAVE_SUGGEST_SHARE_GROUP_HEADER_CLOSED =
            "key_save_suggest_share_group_header_closed"
        const val KEY_READ_ONLINE_ACCOUNT_MODIFIED = "key_read_online_account_modified"
        const val KEY_CLOSED_DISCOVERY_LIMIT_DESCRIPTION_VIEW_HOLDER_PREFIX =
            "key_closed_discovery_limit_description_view_holder"
        const val KEY_BASIC_COURSE_LAST_INPUT_COUNT = "key_basic_course_last_input_count"
        /**
         * Named as a prefix; the matching hasShownBasicCourseGuideDialog and
         * setShownBasicCourseGuideDialog both take currentUserId.
         */
        const val KEY_SHOWN_BASIC_COURSE_GUIDE_DIALOG_PREFIX =
            "key_shown_basic_course_guide_dialog"
        const val KEY_ADD_ACCOUNT_GROUP_CARD_CLOSED = "key_add_account_group_card_closed"
        const val KEY_FIRST_ACCOUNT_LINKED = "key_first_account_linked"
        const val KEY_TOKEN_EXPIRED_DIALOG_DISPLAYED_DATE =
            "key_token_expired_dialog_displayed_date"
        const val KEY_DISPLAY_WEEKLY_FEEDBACK_DATE = "key_display_weekly_feedback_date"
        const val KEY_DISPLAY_MONTHLY_FEEDBACK_DATE = "key_display_monthly_feedback_date"
        const val KEY_DISPLAY_YEARLY_FEEDBACK_DATE = "key_display_yearly_feedback_date"
        const val KEY_DISPLAY_UNREAD_INCOME_HISTORY_DATE =
            "key_display_unread_income_history_date"
        const val KEY_SHOWN_RECEIPT_TAB_BADGE = "shown_receipt_tab_badge"
        const val KEY_SHOWN_RECEIPT_HINT = "shown_receipt_hint"
        const val KEY_ONBOARDING_COMPLETED = "key_onboarding_completed"
        const val KEY_ONBOARDING_COMPLETED_VERSION = "key_onboarding_completed_version"
        const val KEY_ONBOARDING_BASIC_COURSE_STARTED =
            "key_onboarding_basic_course_started"
        const val KEY_ONBOARDING_BUDGET_RECOMMEND_MODEL =
            "key_onboarding_budget_recommend_model"
        const val KEY_ONBOARDING_SELECTED_MOTIVATION_ID =
            "key_onboarding_selected_motivation_id"
        const val KEY_ONBOARDING_IN = "key_onboarding_in"
        const val KEY_PAYDAY = "key_payday"
        const val KEY_ONBOARDING_STARTING_ROUTE = "key_onboarding_starting_route"
        const val KEY_ONBOARDING_SELECTED_BUDGET_YES = "key_onboarding_selected_budget_yes"
        const val KEY_SHOWN_PHOTO_BUBBLE = "key_shown_photo_bubble"
        const val KEY_RECENTLY_USED_CATEGORY_OPENED = "recently_used_category_opened"
        const val KEY_DISPLAY_BUDGET_HINT = "budget_hint"
        const val KEY_SCANSNAP_PASSWORDS = "key_scansnap_passwords"
        const val KEY_IS_GDPR_SHOWED = "is_gdpr_showed"

        const val KEY_IS_PREMIUM_CAMPAIGN_DIALOG_SHOWED_VERSION =
            "is_premium_campaign_dialog_showed_version"
        const val KEY_IS_CAMPAIGN_DIALOG_SHOWED = "is_campaign_dialog_showed"

        const val KEY_MONEY_TREND_SETTING = "key_money_trend_setting"

        const val KEY_IS_SAVE_NEW_HISTORY = "is_save_new_history"

        const val KEY_IS_AGGREGATE_USED = "is_aggregate_used"

        const val KEY_ADS_LATEST_UPDATE = "ads_latest_update"
        const val KEY_RESET_ACCOUNT_CALC_FLAG = "key_reset_account_calc_flag"
        const val KEY_DELETED_DUPLICATION_PLACES = "deleted_duplication_places"
        const val KEY_HISTORY_HEADER_CONTROL_GUIDE_LONG_TAP_CLOSED =
            "key_history_header_control_guide_long_tap_closed"
        const val KEY_HISTORY_HEADER_CONTROL_GUIDE_HISTORIES_EDIT_CLOSED =
            "key_history_header_control_guide_histories_edit_closed"
        /**
         * Its string does not follow the key_history_header_control_guide_ pattern of the two keys
         * above, so it must be copied exactly.
         */
        const val KEY_HISTORY_HEADER_CONTROL_GUIDE_SCHEDULE_CLOSED =
            "key_history_header_schedule_guide_closed"
        const val KEY_NOT_DISPLAY_NEXT_HISTORY_BULK_DELETE =
            "not_display_next_history_bulk_delete"
        const val KEY_NOT_DISPLAY_NEXT_CATEGORY_BULK_EDIT =
            "not_display_next_category_bulk_edit"

        const val KEY_IS_SHOWN_NON_USAGE_BUBBLE = "is_shown_non_usage_bubble"
        const val KEY_NOT_DISPLAY_NEXT_EDIT_ITEM_BACK = "not_display_next_edit_item_back"
        const val KEY_NOT_DISPLAY_NEXT_EDIT_INPUT_BACK = "not_display_next_edit_input_back"
        const val KEY_NOT_DISPLAY_NEXT_HISTORY_BULK_EDIT_CANCEL =
            "not_display_next_history_bulk_edit_cancel"
        const val KEY_ACCOUNT_TUTORIAL_CONFIRM_ACCOUNT =
            "key_account_tutorial_confirm_account"
        const val KEY_ACCOUNT_TUTORIAL_SELECTED_ACCOUNT =
            "key_account_tutorial_selected_account"
        const val KEY_ACCOUNT_TUTORIAL_SELECTED_ACCOUNT_TYPE =
            "key_account_tutorial_selected_account_type"
        const val KEY_ACCOUNT_TUTORIAL_SHOWN = "key_account_tutorial_shown"
        const val KEY_ACCOUNT_TUTORIAL_DONE_IDS = "key_account_tutorial_done_ids"
        const val KEY_IS_SHOWN_ACCOUNT_TUTORIAL_STATUS_BUBBLE =
            "is_shown_account_tutorial_status_bubble"
        const val KEY_ACCOUNT_GROUP_TUTORIAL_COMPLETED =
            "key_account_group_tutorial_completed"
        const val KEY_SHARE_GROUP_GRAPH_VIEW_POPUP_SHOWN =
            "key_share_group_graph_view_popup_shown"
        /**
         * Unlike most keys, this string ends in an underscore; it pairs with
         * getIsVisibleNonUsageAccountCard and saveIsInvisibleNonUsageAccountCard, which both take
         * an accountGroupName.
         */
        const val KEY_IS_VISIBLE_NON_USAGE_ACCOUNT_CARD =
            "is_visible_non_usage_account_card_"
        const val KEY_CALENDAR_SYNC_ENABLED = "key_calendar_sync_enabled"
        const val KEY_OPEN_HOME_CALENDAR_NOTIFY_NEW_DESIGN =
            "key_open_home_calendar_notify_new_design"
        const val KEY_OPEN_HOME_CALENDAR_NOTIFY_MEMO_FEATURE =
            "key_open_home_calendar_notify_memo_feature"
        const val KEY_DISABLED_CALENDAR_IDS =
            "key_disabled_calendar_ids"
        const val KEY_OPEN_CALENDAR_REGISTER_NEW_DESIGN =
            "key_open_calendar_register_new_design"

        const val KEY_HOME_NOTIFICATION_STATUS = "key_home_notification_status"
        const val KEY_LAST_DISPLAY_ONLINE_ACCOUNT_UPDATE_TRIAL_CAMPAIGN_DIALOG =
            "key_last_display_online_account_update_trial_campaign_dialog"
        /**
         * Three start-date keys, one per popup priority, sit beside the three
         * getDateShowedHomePopupDialog getters, while the single saveShowHomePopupDialog takes the
         * priority as a String.
         */
        const val KEY_OPEN_HOME_POPUP_START_DATE_LOW_PRIORITY =
            "key_open_home_popup_start_date_low_priority"
        const val KEY_OPEN_HOME_POPUP_START_DATE_HIGH_PRIORITY =
            "key_open_home_popup_start_date_high_priority"
        const val KEY_OPEN_HOME_POPUP_START_DATE_AD_LOW_PRIORITY =
            "key_open_home_popup_start_date_ad_low_priority"
        const val KEY_NEW_WIDGET_ADDITION_COMPLETED = "key_new_widget_addition_completed"

        const val KEY_NOTIFICATION_SUGGEST_SHOWN_ON_ONLINEACCOUNT_CONNECTED =
            "key_shown_notification_suggest_on_onlineaccount_connected"
    }

    @get:Deprecated("同期的なアクセスが発生するため非推奨とします", ReplaceWith("getCurrentUserIdAsync()"))
    val currentUserId: Int
    /**
     * Suspend replacement for the deprecated property; it can only be called from a coroutine or
     * another suspend function. The value is written by saveCurrentUserId.
     */
    suspend fun getCurrentUserIdAsync(): Int
    val latestVersion: Int
    val lockCode: String
    val showBudgetHint: Boolean
    val showTutorialAmount: Boolean
    val showTutorialEditInput: Boolean
    val showTutorialSwipe: Boolean
    val showTutorialHistory: Boolean
    /**
     * Written by saveShowHistoryPagePosition(pagePosition); unlike the Boolean tutorial flags
     * around it, it holds a position number.
     */
    val showHistoryPagePosition: Int
    val showTutorialEditInputReceipt: Boolean
    val displayWelcome: Boolean
    val favoriteDeleteHint: Boolean
    /**
     * Written by saveInitialSynced, which takes a Boolean, so this flag can be set back to false
     * as well as to true.
     */
    val initialSynced: Boolean
    /**
     * Both account ids are non-null Longs, so after removeFetchOnlineAccountId or
     * removeNotifyOnlineAccountId the property still yields a Long, namely whatever default the
     * implementation returns, never null.
     */
    val fetchOnlineAccountId: Long
    val notifyOnlineAccountId: Long
    /**
     * Non-null Joda DateTime, written by saveLastLaunchDateTime.
     */
    val lastLaunchDateTime: DateTime
    val duplicateChargeDialogShowTime: Long
    val analyzeDefaultTabPosition: Int
    /**
     * Nullable, but saveAnalyzeBalanceDefaultPageLabel only accepts a non-null String, so null
     * cannot be written back through this interface.
     */
    val analyzeBalanceDefaultPageLabel: String?
    val fcmToken: String
    /**
     * The matching setters setShownReceiptTabBadge and setShownReceiptHint take no argument, so
     * the interface can only mark these as shown, not clear them.
     */
    fun getIsShownReceiptTabBadge(): Boolean
    fun getIsShownReceiptHint(): Boolean

    /**
     * カテゴリー予算アラートの設定
     */
    val categoryBudgetAlertPref: Boolean

    /**
     * 総額予算アラートの設定
     */
    val totalBudgetAlertPref: Boolean

    /**
     * 初めて入力した店舗で通知する設定
     */
    val firstTimeStoreAlertPref: Boolean

    /**
     * 初めて入力した店舗で通知する対象の支出ID一覧
     */
    val firstTimeStoreAlertMoneyIds: List<String>

    /**
     * 既読済みの、初めて入力した店舗で通知する対象の支出ID一覧
     */
    val lastReadFirstTimeStoreAlertMoneyIds: List<String>

    /**
     * 設定の取得
     */
    val setting: Single<CustomizeSettingModel>

    /**
     * 口座詳細ページの位置情報の取得
     */
    fun getShowAccountDetailPagePosition(userId: Int, accountId: Long): Int

    /**
     * ロックコードの取得
     *
     * ロックコードを暗号化して保存するための仕組み上、必ずこの経由でロックコードの取得が必要になる
     */
    fun getLockCodeWithDecryption(context: Context): String

    /**
     * 初めて入力した店舗で通知した店舗のUID一覧を取得します
     */
    fun getFirstTimeStoreAlertSentPlaceUids(isTemporary: Boolean): List<String>
    /**
     * Takes one placeUid per call while the getter returns a List, so a list is built up one UID
     * at a time.
     */
    fun saveFirstTimeStoreAlertSentPlaceUids(placeUid: String, isTemporary: Boolean)
    /**
     * Takes no UID, so it acts on a whole list, the one chosen by isTemporary, rather than on a
     * single entry.
     */
    fun deleteFirstTimeStoreAlertSentPlaceUids(isTemporary: Boolean)

    /**
     * テーマ設定の取得
     */
    fun getThemeSetting(currentUserId: Int): String
    /**
     * Flow counterpart of getThemeSetting for the same currentUserId, for callers that observe the
     * theme instead of reading it once.
     */
    fun getThemeSettingFlow(currentUserId: Int): Flow<String>
    fun saveThemeSetting(currentUserId: Int, theme: String)
    /**
     * Unlike saveThemeSetting, this takes no user id and returns an RxJava Completable, which
     * signals only completion or an error; the stored settings are read back through the setting
     * Single.
     */
    fun putSetting(theme: String): Completable
    /**
     * Overloaded with the suspend getWidgetSetting() below: this one blocks, needs a user id and
     * returns raw strings, while the suspend one takes no id and returns a nullable
     * WidgetSettingModel.
     */
    fun getWidgetSetting(currentUserId: Int): List<String>
    suspend fun getWidgetSetting(): WidgetSettingModel?
    fun getDisabledCalendarIds(userId: Int): Flow<List<Long>>
    /**
     * The only writer here for the value read by currentUserId and getCurrentUserIdAsync.
     */
    fun saveCurrentUserId(userId: Int)
    fun saveInitialSynced(isInit: Boolean)
    fun saveLatestVersion(version: Int)

    /**
     * ロックコードの保存
     *
     * ロックコードを暗号化して保存するための仕組み上、必ずこの経由でロックコードの保存が必要になる
     */
    fun saveLockCodeWithEncryption(context: Context, lockCode: String)
    /**
     * Takes a Context like its save and get counterparts; removeLockCode and removeOldLockCode
     * below take none.
     */
    fun removeEncryptedLockCode(context: Context)
    /**
     * Most save methods in this run take no value and only mark a hint or tutorial as shown.
     * saveShowHistoryPagePosition is the one that takes a value, and removeDisplayWelcome and
     * restoreShowFavoriteDeleteHint are the counterparts offered for two of these marks.
     */
    fun saveShowBudgetHint()
    fun saveShowTutorialAmount()
    fun saveShowTutorialEditInput()
    fun saveShowTutorialSwipe()
    fun saveShowTutorailHistory()
    fun saveShowHistoryPagePosition(pagePosition: Int)
    fun saveShowTutorialEditInputReceipt()
    fun saveDisplayWelcome()
    fun removeDisplayWelcome()
    fun saveShowFavoriteDeleteHint()
    fun restoreShowFavoriteDeleteHint()

    /**
     * 口座詳細ページの位置情報の保存
     */
    fun saveShowAccountDetailPagePosition(userId: Int, accountId: Long, pagePosition: Int)
    /**
     * Takes a single String, while firstTimeStoreAlertMoneyIds returns List<String>.
     */
    fun saveFirstTimeStoreAlertMoneyIds(value: String)
    fun saveFirstTimeStoreAlertPref(value: Boolean)
    /**
     * Resets take no argument, so they act on the whole id list, not on one id.
     */
    fun resetFirstTimeStoreAlertMoneyIds()
    fun saveLastReadFirstTimeStoreAlertMoneyIds(value: String)
    fun resetLastReadFirstTimeStoreAlertMoneyIds()
    /**
     * Boolean setters for the categoryBudgetAlertPref and totalBudgetAlertPref properties, so both
     * alerts can be switched on and off.
     */
    fun saveCategoryBudgetAlertPref(value: Boolean)
    fun saveTotalBudgetAlertPref(value: Boolean)
    /**
     * Blocking and keyed by user, whereas postWidgetSetting below is a suspend call with no user
     * id.
     */
    fun saveWidgetSetting(currentUserId: Int, widgets: List<String>)
    suspend fun postWidgetSetting(widgets: List<String>)
    fun removeFcmRegistedToken(userId: Int)
    /**
     * Works on the same userId and type pair as getHomeNotificationStatus and
     * saveHomeNotificationStatus.
     */
    suspend fun resetHomeNotificationStatus(userId: Int, type: Int)
    /**
     * Takes no argument; the flag is read back by getDeletedDuplicationPlacesFlag, and no method
     * here clears it.
     */
    fun saveDeletedDuplicationPlacesFlag()
    fun removeFetchOnlineAccountId()
    fun removeNotifyOnlineAccountId()
    @Throws(ParseException::class)
    fun getNeedShowCalendarHomeNotifyDialog(releaseDate: String, installDate: Date): Boolean
    /**
     * Takes no argument, so it only records that the dialog was handled;
     * getNeedShowCalendarHomeNotifyDialog is the reading side.
     */
    fun saveShowCalendarHomeNotifyDialog()
    suspend fun saveDisabledCalendarIds(userId: Int, calendarIds: List<Long>)
    /**
     * The getter blocks while saveCalendarSyncEnabled suspends; both are keyed by userId.
     */
    fun isCalendarSyncEnabled(userId: Int): Boolean
    suspend fun saveCalendarSyncEnabled(userId: Int, isEnabled: Boolean)
    /**
     * Same shape as getNeedShowCalendarHomeNotifyDialog: a text releaseDate, a Date installDate
     * and a ParseException declared for Java callers.
     */
    @Throws(ParseException::class)
    fun getNeedShowCalendarRegisterNewDesignTutorial(
        releaseDate: String,
        installDate: Date
    ): Boolean
    fun saveShowCalendarRegisterNewDesignTutorial()
    fun removeOldLockCode()
    fun removeLockCode()
    fun saveFetchOnlineAccountId(onlineAccountId: Long)
    fun saveNotifyOnlineAccountId(accountId: Long)
    /**
     * Writer for the non-null lastLaunchDateTime property.
     */
    fun saveLastLaunchDateTime(dateTime: DateTime)

    /**
     * Needs a Context, unlike the lockCode property.
     */
    fun getOldLockCode(context: Context): String

    fun saveFcmToken(token: String)
    fun saveFcmRegistedToken(userId: Int, token: String)
    fun getFcmRegistedToken(userId: Int): String
    /**
     * Writer for duplicateChargeDialogShowTime; the Long is stored as given.
     */
    fun setDuplicateChargeDialogShowTime(time: Long)
    fun saveAnalyzeDefaultTabPosition(pagePosition: Int)
    fun saveAnalyzeBalanceDefaultPageLabel(label: String)
    /**
     * Both suspend, so a coroutine is required for reading as well as writing this flag.
     */
    suspend fun saveRecentlyUsedCategoryOpened(isOpen: Boolean)
    suspend fun getRecentlyUsedCategoryOpened(): Boolean

    /**
     * Saving blocks but reading suspends, and the read is nullable, so callers must handle a user
     * with no stored MoneyTrendSettingModel.
     */
    fun saveMoneyTrendSetting(userId: Int, value: MoneyTrendSettingModel)

    suspend fun getMoneyTrendSetting(userId: Int): MoneyTrendSettingModel?

    fun saveLastTappedGenreIdFromCompareUserNotification(genreId: Long)

    /**
     * Non-null Long, written by saveLastTappedGenreIdFromCompareUserNotification.
     */
    val lastTappedGenreIdFromCompareUserNotification: Long

    /**
     * Nullable, so callers must handle the case where no confirm account is stored.
     */
    suspend fun getAccountTutorialConfirmAccount(): AccountTutorialModel.Account?

    suspend fun saveAccountTutorialConfirmAccount(account: AccountTutorialModel.Account)

    /**
     * The save method takes the whole list of accounts at once, while the getter may return null.
     */
    suspend fun getAccountTutorialSelectedAccount(): List<AccountTutorialModel.Account>?

    suspend fun saveAccountTutorialSelectedAccount(
        accounts: List<AccountTutorialModel.Account>
    )

    /**
     * Same nullable-list shape as the selected accounts, holding account types as strings.
     */
    suspend fun getAccountTutorialSelectedAccountType(): List<String>?

    suspend fun saveAccountTutorialSelectedAccountType(accountTypes: List<String>)

    /**
     * Paired with a saveAccountTutorialShown that takes no argument, so the interface can set this
     * flag but not clear it.
     */
    suspend fun getAccountTutorialShown(): Boolean

    suspend fun saveAccountTutorialShown()

    /**
     * The getter returns a nullable List<Int> while saveAccountTutorialDoneIds takes one
     * accountId, so ids are added one per call.
     */
    suspend fun getAccountTutorialDoneIds(): List<Int>?

    suspend fun saveAccountTutorialDoneIds(accountId: Int)

    /**
     * Set-only pair: the save method takes no argument.
     */
    suspend fun getIsShownAccountTutorialStatusBubble(): Boolean

    suspend fun saveIsShownAccountTutorialStatusBubble()

    /**
     * Set-only pair like the status bubble above.
     */
    suspend fun getIsShownNonUsageBubble(): Boolean

    suspend fun saveIsShownNonUsageBubble()

    /**
     * Set-only pair: saveAccountGroupTutorialCompleted takes no argument.
     */
    suspend fun isAccountGroupTutorialCompleted(): Boolean

    suspend fun saveAccountGroupTutorialCompleted()

    /**
     * ScanSnap::Home で使用するパスワードを取得します
     *
     * @param deviceName パスワードに紐付いているデバイス名
     * @return パスワードの文字列
     */
    suspend fun getScanSnapPassword(deviceName: String): String?

    /**
     * ScanSnap::Home で使用するパスワードを保存します
     *
     * @param deviceName  パスワードと紐付いているデバイス名
     * @param password    保存するパスワード
     */
    suspend fun saveScanSnapPassword(deviceName: String, password: String)

    /**
     * Retrofit Call: no request is sent until execute() or enqueue() is called, and each Call
     * object can run only once. Void means the response body is not read into a value. oldToken
     * and newToken are both sent in the same call.
     */
    fun putDevice(
        oldToken: String, newToken: String, os: Int
    ): Call<Void>

    /**
     * Registers a single token; the os value is passed through as given.
     */
    fun postDevice(token: String, os: Int): Call<Void>

    /**
     * Same arguments as postDevice, so the caller must supply the token and os used when
     * registering.
     */
    fun deleteDevice(token: String, os: Int): Call<Void>

    /**
     * A save for each origin sets its flag, the getters read it, and the clean methods below are
     * the only way this interface clears it.
     */
    fun saveIsFromWidget()
    fun saveIsFromShortcut()
    fun saveIsFromHomePage()
    fun getIsFromWidget(): Boolean
    fun getIsFromShortcut(): Boolean
    fun getIsFromHomePage(): Boolean
    fun cleanIsFromWidget()
    fun cleanIsFromShortcut()
    fun cleanIsFromHomePage()
    /**
     * Takes no version argument, so the version written is chosen by the implementation, and
     * isShowPremiumCampaignDialog reads against it.
     */
    fun saveShowPremiumCampaignDialogVersion()
    fun isShowPremiumCampaignDialog(): Boolean
    fun isShowInAppReview(): Boolean

    /**
     * Set-only flags: saveIsSaveNewHistory and saveIsAggregateUsed take no argument.
     */
    fun getIsSaveNewHistory(): Boolean
    fun saveIsSaveNewHistory()
    fun saveIsAggregateUsed()
    fun getIsAggregateUsed(): Boolean
    /**
     * The argument is named timeMillis; getPreviousSyncTime returns the Long that was stored.
     */
    fun savePreviousSyncTime(timeMillis: Long)
    fun getPreviousSyncTime(): Long

    fun setShownReceiptHint()
    fun setShownReceiptTabBadge()
    /**
     * Each isDisplayTutorial getter has a done method below that takes no argument; there is no
     * way here to turn a tutorial back on.
     */
    fun isDisplayTutorialContact(): Boolean
    fun isDisplayTutorialCategory(): Boolean
    fun isDisplayTutorialCalculator(): Boolean
    fun isDisplayTutorialOnlineAccount(): Boolean
    fun doneDisplayTutorialContact()
    fun doneDisplayTutorialCategory()
    fun doneDisplayTutorialCalculator()
    fun doneDisplayTutorialOnlineAccount()
    /**
     * Two set-only onboarding marks, each read by an is method and set by a done method.
     */
    fun isOnBoardingOnlineAccountComplete(): Boolean
    fun doneOnBoardingOnlineAccountComplete()
    fun isOnBoardingShowOnlineAccountConnectionFirstDialog(): Boolean
    fun doneOnBoardingShowOnlineAccountConnectionFirstDialog()
    /**
     * Set-only flag: saveResetAccountCalcFlag takes no argument.
     */
    fun getResetAccountCalcFlag(): Boolean
    fun saveResetAccountCalcFlag()
    /**
     * Start dates are nullable Strings rather than DateTime, so their format is whatever the
     * caller of saveShowHomePopupDialog passes as startDate.
     */
    fun getDateShowedHomePopupDialogLowPriority(): String?
    fun getDateShowedHomePopupDialogHighPriority(): String?
    fun getDateShowedHomePopupDialogAdLowPriority(): String?
    fun saveShowHomePopupDialog(priority: String, startDate: String)
    /**
     * Control guide marks are set-only: their save methods take no argument.
     */
    fun isControlGuideLongTapClosed(): Boolean
    fun saveControlGuideLongTapClosed()
    fun isControlGuideHistoriesEditClosed(): Boolean
    fun saveControlGuideHistoriesEditClosed()
    fun isControlGuideScheduleClosed(): Boolean
    fun saveControlGuideScheduleClosed()
    /**
     * Unlike the control guides, each not-display-next setter takes a Boolean, so the choice can
     * be reversed.
     */
    fun isNotDisplayNextBulkEditCancel(): Boolean
    fun setNotDisplayNextBulkEditCancel(notDisplayNext: Boolean)
    fun isNotDisplayNextHistoryBulkDelete(): Boolean
    fun setNotDisplayNextHistoryBulkDelete(notDisplayNext: Boolean)
    fun isNotDisplayNextCategoryBulkEdit(): Boolean
    fun setNotDisplayNextCategoryBulkEdit(notDisplayNext: Boolean)
    fun isNotDisplayNextEditInputBack(): Boolean
    fun setNotDisplayNextEditInputBack(notDisplayNext: Boolean)

    fun isNotDisplayNextEditItemBack(): Boolean
    fun setNotDisplayNextEditItemBack(notDisplayNext: Boolean)
    /**
     * finishShowAccountManagement takes no argument, so the interface can only end this state.
     */
    fun canShowAccountManagement(): Boolean
    fun finishShowAccountManagement()
    /**
     * Each page flag has a Boolean setter, so it can be raised and lowered.
     */
    fun getShowOnlineAccountPageFlag(): Boolean
    fun saveShowOnlineAccountPageFlag(flag: Boolean)
    fun getShowNotificationPageFlag(): Boolean
    fun saveShowNotificationPageFlag(flag: Boolean)
    fun getShowUnreadOnlineHistoryPageFlag(): Boolean
    fun saveShowUnreadOnlineHistoryPageFlag(flag: Boolean)
    /**
     * saveStampDisplayDate takes no date, so the stored value is chosen inside the implementation,
     * and stampDisplayDate returns it as a non-null String.
     */
    fun saveStampDisplayDate()
    val stampDisplayDate: String
    fun saveIsShowedGdprDialog()
    fun getIsShowedGdprDialog(): Boolean
    /**
     * Keyed by accountGroupName; the save method only marks a group's card invisible, with no way
     * back here.
     */
    fun getIsVisibleNonUsageAccountCard(accountGroupName: String): Boolean
    fun saveIsInvisibleNonUsageAccountCard(accountGroupName: String)
    /**
     * Set-only flags: both save methods take no argument.
     */
    fun getIsShowCategoryPremiumDialog(): Boolean
    fun saveIsShowCategoryPremiumDialog()
    fun getIsShowedCampaignDialog(): Boolean
    fun saveIsShowedCampaignDialog()
    /**
     * Non-null, so a userId and type pair that was never saved still yields a
     * HomeNotificationStatusModel.
     */
    suspend fun getHomeNotificationStatus(
        userId: Int,
        type: Int
    ): HomeNotificationStatusModel

    /**
     * Keyed by the same userId and type as the getter and resetHomeNotificationStatus.
     */
    suspend fun saveHomeNotificationStatus(
        userId: Int,
        type: Int,
        status: HomeNotificationStatusModel
    )
    /**
     * Nullable; the Int and DateTime in the pair have the same types as the type and dateTime
     * arguments of the save method below.
     */
    suspend fun getLastDisplayOnlineAccountUpdateTrialCampaignDialog(userId: Int): Pair<Int, DateTime>?
    suspend fun saveLastDisplayOnlineAccountUpdateTrialCampaignDialog(
        userId: Int,
        type: Int,
        dateTime: DateTime
    )
    /**
     * Reads the flag written by saveDeletedDuplicationPlacesFlag.
     */
    fun getDeletedDuplicationPlacesFlag(): Boolean
    /**
     * Nullable, so callers must handle the case where no NPS display date is stored.
     */
    suspend fun getLastDisplayedNpsDate(): DateTime?
    suspend fun saveLastDisplayedNpsDate(dateTime: DateTime)
    /**
     * Nullable Int; its writer is named saveBasicCourseInputCountLastDisplayed.
     */
    suspend fun getBasicCourseLastInputCount(): Int?
    suspend fun saveBasicCourseInputCountLastDisplayed(value: Int)
    /**
     * Boolean setter, so the answered state can be cleared again.
     */
    suspend fun isNpsAnswered(): Boolean
    suspend fun saveNpsAnswered(isAnswered: Boolean)
    /**
     * Takes userId as a Long, unlike most per-user methods here, which take an Int.
     */
    suspend fun getLastDisplayedTokenExpiredDate(userId: Long): DateTime?
    suspend fun saveLastDisplayedTokenExpiredDate(userId: Long, dateTime: DateTime)
    /**
     * Set with saveFirstAccountLinked and removed with clearFirstAccountLinked, both for the same
     * userId.
     */
    suspend fun saveFirstAccountLinked(userId: Int)

    /**
     * 初回の口座連携が完了したかどうか取得
     */
    suspend fun isFirstAccountLinked(userId: Int): Boolean
    /**
     * Clears the per-user mark read by isFirstAccountLinked.
     */
    suspend fun clearFirstAccountLinked(userId: Int)
    /**
     * The three feedback getters return a nullable DateTime, and their save methods take the
     * DateTime from the caller.
     */
    suspend fun lastDisplayYearlyFeedbackDate(userId: Int): DateTime?
    suspend fun lastDisplayMonthlyFeedbackDate(userId: Int): DateTime?
    suspend fun lastDisplayWeeklyFeedbackDate(userId: Int): DateTime?

    /**
     * 年間レビューを表示した日時の保存処理
     */
    suspend fun saveDisplayYearlyFeedbackDate(userId: Int, dateTime: DateTime)

    /**
     * マンスリーレビューを表示した日時の保存処理
     */
    suspend fun saveDisplayMonthlyFeedbackDate(userId: Int, dateTime: DateTime)

    /**
     * ウィークリーレビューを表示した日時の保存処理
     */
    suspend fun saveDisplayWeeklyFeedbackDate(userId: Int, dateTime: DateTime)
    /**
     * Nullable getter whose writer takes the userId and a caller-supplied DateTime.
     */
    suspend fun lastDisplayUnreadIncomeHistoryDate(userId: Int): DateTime?
    suspend fun saveDisplayUnreadIncomeHistoryDate(userId: Int, dateTime: DateTime)
    /**
     * Set-only pair: saveBenefitSurveyShown takes no argument.
     */
    suspend fun isBenefitSurveyShown(): Boolean
    suspend fun saveBenefitSurveyShown()
    /**
     * Set-only pair with no user id.
     */
    suspend fun saveAddAccountGroupCardClosed()
    suspend fun isAddAccountGroupCardClosed(): Boolean
    /**
     * Per-user and set-only, like the other header close flags below.
     */
    suspend fun saveSuggestLinkageCardHeaderClosed(userId: Int)
    suspend fun isSuggestLinkageCardHeaderClosed(userId: Int): Boolean

    /**
     * 連携提案ヘッダーを閉じたことを保存する
     */
    suspend fun saveSuggestLinkageHeaderClosed(userId: Int)

    /**
     * 連携提案ヘッダーを閉じたかを取得する
     */
    suspend fun isSuggestLinkageHeaderClosed(userId: Int): Boolean
    /**
     * Each header or card close flag is keyed by userId and has only a save and an is method.
     */
    suspend fun saveSuggestLinkagePointHeaderClosed(userId: Int)
    suspend fun isSuggestLinkagePointHeaderClosed(userId: Int): Boolean
    suspend fun saveSuggestLinkageShoppingHeaderClosed(userId: Int)
    suspend fun isSuggestLinkageShoppingHeaderClosed(userId: Int): Boolean
    suspend fun saveSuggestShareGroupHeaderClosed(userId: Int)
    suspend fun isSuggestShareGroupHeaderClosed(userId: Int): Boolean
    suspend fun saveTotalBalanceHintCardClosed(userId: Int)
    suspend fun isTotalBalanceHintCardClosed(userId: Int): Boolean
    /**
     * Per-user pair; the set method takes no flag value.
     */
    suspend fun hasShownBasicCourseGuideDialog(currentUserId: Int): Boolean
    suspend fun setShownBasicCourseGuideDialog(currentUserId: Int)
    /**
     * Per-user, set-only pair.
     */
    suspend fun isShownPremiumLPAfterOnboarding(userId: Int): Boolean
    suspend fun savePremiumLPAfterOnboardingShown(userId: Int)
    /**
     * Returns a Flow and takes no user id, and the setter below is a suspend call with no
     * argument.
     */
    fun hasClosedDiscoveryLimitDescriptionViewHolder(): Flow<Boolean>
    suspend fun setClosedDiscoveryLimitDescriptionViewHolder()
    /**
     * Takes userId as a Long and returns a Flow, while the save method suspends.
     */
    fun isShownShareGroupGraphViewPopup(userId: Long): Flow<Boolean>
    suspend fun saveShareGroupGraphViewPopupShown(userId: Long)
    /**
     * Set-only pair with no user id.
     */
    suspend fun isNotificationSuggestShownOnOnlineAccountConnected(): Boolean
    suspend fun saveNotificationSuggestShownOnOnlineAccountConnected()

    /**
     * オンライン口座バナーの既読の更新日時を保存
     */
    suspend fun saveReadOnlineAccountBannerModified(userId: Int, modified: String)
    /**
     * Nullable, so callers must handle a user whose banner modified value was never saved by
     * saveReadOnlineAccountBannerModified.
     */
    suspend fun readOnlineAccountBannerModified(userId: Int): String?

    /**
     * オンボーディング完了
     */
    suspend fun saveOnboardingCompleted(userId: Int, versionCode: Int)

    /**
     * オンボーディング完了チェック
     */
    suspend fun isOnboardingCompleted(userId: Int): Boolean

    /**
     * オンボーディングを完了したバージョンコードの取得
     */
    fun getOnboardingCompletedVersionCode(userId: Int): Int

    /**
     * オンボーディング基礎コース受講開始
     */
    suspend fun saveOnboardingBasicCourseStarted(userId: Int)

    /**
     * オンボーディング基礎コース受講開始済みか取得
     */
    suspend fun isOnboardingBasicCourseStarted(userId: Int): Boolean

    /**
     * オンボーディング基礎コース受講開始フラグの削除
     */
    suspend fun clearOnboardingBasicCourseStarted(userId: Int)

    /**
     * オンボーディング中フラグ
     */
    suspend fun saveInOnboarding(userId: Int)

    /**
     * オンボーディング中フラグの取得
     */
    suspend fun isInOnboarding(userId: Int): Boolean

    /**
     * オンボーディング中フラグ削除
     */
    suspend fun clearInOnboarding(userId: Int)

    /**
     * 給与日の登録と編集
     */
    suspend fun savePayday(userId: Int, @IntRange(from = 1, to = 31) day: Int)

    /**
     * 給与日の取得
     */
    suspend fun getPayday(userId: Int): Int?

    /**
     * 給与日の削除
     */
    suspend fun clearPayday(userId: Int)

    /**
     * 写真から入力バルーンを表示済みとして保存
     */
    suspend fun savePhotoBubbleShown()

    /**
     * 写真から入力バルーンを表示済みか取得
     */
    suspend fun isShownPhotoBubble(): Boolean

    /**
     * オンボーディングの開始経路の保存
     */
    suspend fun saveOnboardingStartingRoute(userId: Int, route: String?)
    /**
     * Nullable, and the save method also accepts null for route.
     */
    suspend fun onboardingStartingRoute(userId: Int): String?

    /**
     * オンボーディングの予算おすすめモデルの保存
     */
    suspend fun saveOnboardingBudgetRecommendModel(userId: Int, model: BudgetRecommendModel?)
    /**
     * Nullable, and its save method accepts a null model.
     */
    suspend fun onboardingBudgetRecommendModel(userId: Int): BudgetRecommendModel?

    /**
     * オンボーディングで選択した動機の保存
     */
    suspend fun saveOnboardingSelectedMotivationId(userId: Int, motivationId: Int?)

    /**
     * オンボーディングで選択した動機の購読
     */
    suspend fun onboardingSelectedMotivationId(userId: Int): Flow<Int?>

    /**
     * オンボーディングの予算設定で「あとで」を選択したことの保存
     */
    suspend fun saveOnboardingSelectedBudgetAfter(userId: Int)

    /**
     * オンボーディングの予算設定で「はい」を選択したことの保存
     */
    suspend fun saveOnboardingSelectedBudgetYes(userId: Int)

    /**
     * オンボーディングの予算設定で「はい」を選択したかの取得
     */
    suspend fun isOnboardingSelectedBudgetYes(userId: Int): Boolean

    /**
     * ポイント詳細ページの位置を保存
     */
    fun savePointDetailPagePosition(pagePosition: Int)
    /**
     * Non-null Int with no user id, unlike the account detail position, which is keyed by userId
     * and accountId.
     */
    val pointDetailPagePosition: Int
}
