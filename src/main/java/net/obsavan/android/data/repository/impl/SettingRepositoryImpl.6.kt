package net.obsavan.android.data.repository.impl

import accountdb.SettingStore
import android.content.Context
import app.money.BlowfishCrypto
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import net.obsavan.android.data.database.helper.CipherHelper
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource
import org.joda.time.DateTime
import pg.f_2
import resources.R
import retrofit2.Call

class SettingRepositoryImpl(
    private val preferenceStore: SettingStore,
    private val remoteDataSource: SettingRemoteDataSource,
    private val dispatcher: CoroutineDispatcher
) : SettingRepository {

    override fun deleteDevice(token: String, userId: Int): Call<Void> {
        return remoteDataSource.deleteDevice(token, userId)
    }

    override fun deleteFirstTimeStoreAlertSentPlaceUids(temporary: Boolean) {
        // Removes only the variant chosen by the flag for the current user; the other list and
        // other users' lists stay stored.
        preferenceStore.remove(
            if (temporary) "$KEY_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${getCurrentUserId()}"
            else "$KEY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${getCurrentUserId()}"
        )
    }

    override fun doneDisplayTutorialCalculator() {
        preferenceStore.putValue(KEY_TUTORIAL_CALCULATOR, "true")
    }

    override fun doneDisplayTutorialCategory() {
        preferenceStore.putValue(KEY_TUTORIAL_CATEGORY, "true")
    }

    override fun doneDisplayTutorialContact() {
        preferenceStore.putValue(KEY_TUTORIAL_CONTACT, "true")
    }

    override fun doneDisplayTutorialOnlineAccount() {
        preferenceStore.putValue(KEY_TUTORIAL_ONLINE_ACCOUNT, "true")
    }

    override fun doneOnBoardingOnlineAccountComplete() {
        preferenceStore.putValue(KEY_ON_BOARDING_ONLINE_ACCOUNT_COMPLETE, "true")
    }

    override fun doneOnBoardingShowOnlineAccountConnectionFirstDialog() {
        preferenceStore.putValue(KEY_IS_ON_BOARDING_SHOW_ONLINE_ACCOUNT_CONNECTION_FIRST_DIALOG, "true")
    }

    override fun finishShowAccountManagement() {
        // This marker is written as "false", unlike the tutorial markers, which store "true" when
        // done.
        preferenceStore.putValue(KEY_SHOW_ACCOUNT_MANAGEMENT, "false")
    }

    override suspend fun getAccountTutorialConfirmAccount(): Pair<String, String>? {
        return readConfirmedAccount()
    }

    override suspend fun getAccountTutorialDoneIds(): Set<Int> {
        return loadAccountTutorialDoneIds()
    }

    override suspend fun getAccountTutorialSelectedAccount(): Pair<String, String>? {
        return loadAccountTutorialSelectedAccount()
    }

    override suspend fun getAccountTutorialSelectedAccountType(): Int? {
        return loadAccountTutorialSelectedAccountTypes()
    }

    override suspend fun getAccountTutorialShown(): Boolean {
        return isAccountTutorialShown()
    }

    override fun getAnalyzeBalanceDefaultPageLabel(): String? {
        return preferenceStore.getString(KEY_ANALYZE_SCREEN_DEFAULT_PAGE_LABEL)
    }

    override fun getAnalyzeDefaultTabPosition(): Int {
        return preferenceStore.getInt(KEY_ANALYZE_DEFAULT_TAB_POSITION)
    }

    override suspend fun getBasicCourseLastInputCount(): Int {
        return loadBasicCourseLastInputCount()
    }

    override fun getCategoryBudgetAlertPref(): Boolean {
        // Budget and store alert preferences are kept per user by suffixing the current user ID,
        // read from the store on every call.
        return preferenceStore.getBoolean("$KEY_CATEGORY_BUDGET_ALERT_PREF${getCurrentUserId()}")
    }

    override fun getCurrentUserId(): Int {
        return preferenceStore.getInt(KEY_CURRENT_USER_ID)
    }

    override suspend fun getCurrentUserIdAsync(): Int {
        return loadCurrentUserId()
    }

    override fun getDateShowedHomePopupDialogAdLowPriority(): String? {
        return preferenceStore.getString(KEY_OPEN_HOME_POPUP_START_DATE_AD_LOW_PRIORITY)
    }

    override fun getDateShowedHomePopupDialogHighPriority(): String? {
        return preferenceStore.getString(KEY_OPEN_HOME_POPUP_START_DATE_HIGH_PRIORITY)
    }

    override fun getDateShowedHomePopupDialogLowPriority(): String? {
        return preferenceStore.getString(KEY_OPEN_HOME_POPUP_START_DATE_LOW_PRIORITY)
    }

    override fun getDeletedDuplicationPlacesFlag(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_DELETED_DUPLICATION_PLACES, false)
    }

    override fun getDisabledCalendarIds(userId: Int): Flow<List<String>> {
        // A missing entry is mapped to an empty string so the split below always has input.
        return preferenceStore.observeString("$KEY_DISABLED_CALENDAR_IDS$userId")
            .map { it ?: "" }
            .map { ids -> ids.split(",").filter { it.isNotEmpty() } }
    }

    override fun getDisplayWelcome(): Boolean {
        return preferenceStore.getBoolean(KEY_DISPLAY_WELCOME)
    }

    override fun getDuplicateChargeDialogShowTime(): Long {
        return preferenceStore.getLong(KEY_DUPLICATE_CHARGE_DIALOG_SHOW_TIME)
    }

    override fun getFavoriteDeleteHint(): Boolean {
        return preferenceStore.getBoolean(KEY_TUTORIAL_FAVORITE_DELETE)
    }

    override fun getFcmRegistedToken(resourceVersion: Int): String {
        // The token key is suffixed with the resource version, so tokens registered under
        // different versions are stored apart; an unset one reads as an empty string.
        return preferenceStore.getString("$KEY_GCM_REGISTED_PREFIX_TOKEN$resourceVersion") ?: ""
    }

    override fun getFcmToken(): String {
        return preferenceStore.getString(KEY_GCM_TOKEN) ?: ""
    }

    override fun getFetchOnlineAccountId(): Long {
        return preferenceStore.getLong(KEY_FETCH_ONLINE_ACCOUNT_ID)
    }

    override fun getFirstTimeStoreAlertMoneyIds(): List<String> {
        // Unlike the calendar IDs, no empty-element filter is applied here, so a stored empty
        // string produces a list with one blank entry while a missing key produces an empty list.
        return preferenceStore.getString("$KEY_FIRST_TIME_STORE_ALERT_MONEY_IDS${getCurrentUserId()}")
            ?.split(",") ?: emptyList()
    }

    override fun getFirstTimeStoreAlertPref(): Boolean {
        return preferenceStore.getBoolean("$KEY_FIRST_TIME_STORE_ALERT_PREF${getCurrentUserId()}")
    }

    override fun getFirstTimeStoreAlertSentPlaceUids(temporary: Boolean): List<String> {
        // The key is suffixed with the current user ID, so each user has separate temporary and
        // permanent place lists; the split keeps blank elements the same way as the money ID list.
        return preferenceStore.getString(
            if (temporary) "$KEY_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${getCurrentUserId()}"
            else "$KEY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${getCurrentUserId()}"
        )?.split(",") ?: emptyList()
    }

    override suspend fun getHomeNotificationStatus(userId: Int, notificationId: Int): Boolean {
        return loadHomeNotificationStatus(userId, notificationId)
    }

    override fun getInitialSynced(): Boolean {
        return preferenceStore.getBoolean(KEY_INITIAL_SYNC)
    }

    override fun getIsAggregateUsed(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_IS_AGGREGATE_USED, false)
    }

    override fun getIsFromHomePage(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_IS_FROM_HOME_PAGE, false)
    }

    override fun getIsFromShortcut(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_IS_FROM_SHORTCUT, false)
    }

    override fun getIsFromWidget(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_IS_FROM_WIDGET, false)
    }

    override fun getIsSaveNewHistory(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_IS_SAVE_NEW_HISTORY, false)
    }

    override fun getIsShowCategoryPremiumDialog(): Boolean {
        // Shares its key with the campaign dialog flag below, so marking either dialog as shown
        // affects both reads.
        return preferenceStore.getBooleanOrDefault(KEY_CAMPAIGN_DIALOG_SHOWED, false)
    }

    override fun getIsShowedCampaignDialog(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_CAMPAIGN_DIALOG_SHOWED, false)
    }

    override fun getIsShowedGdprDialog(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_GDPR_SHOWED, false)
    }

    override suspend fun getIsShownAccountTutorialStatusBubble(): Boolean {
        return isAccountTutorialStatusBubbleShown()
    }

    override suspend fun getIsShownNonUsageBubble(): Boolean {
        return isNonUsageBubbleShown()
    }

    override fun getIsShownReceiptHint(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_SHOWN_RECEIPT_HINT, false)
    }

    override fun getIsShownReceiptTabBadge(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_SHOWN_RECEIPT_TAB_BADGE, false)
    }

    override fun getIsVisibleNonUsageAccountCard(accountGroupName: String): Boolean {
        return preferenceStore.getBooleanOrDefault(
            "$KEY_VISIBLE_NON_USAGE_ACCOUNT_CARD$accountGroupName${getCurrentUserId()}", true
        )
    }

    override suspend fun getLastDisplayOnlineAccountUpdateTrialCampaignDialog(userId: Int): Long? {
        return lastDisplayOnlineAccountUpdateTrialCampaignDialog(userId)
    }

    override suspend fun getLastDisplayedNpsDate(): Long? {
        return lastDisplayedNpsDate()
    }

    override suspend fun getLastDisplayedTokenExpiredDate(accountId: Long): Long? {
        return lastDisplayedTokenExpiredDate(accountId)
    }

    override fun getLastLaunchDateTime(): DateTime {
        // An unset value reads back as 0, so this returns the Unix epoch rather than null when no
        // launch was ever recorded.
        return DateTime(preferenceStore.getLong(KEY_LAST_LAUNCH_DATE_TIME))
    }

    override fun getLastReadFirstTimeStoreAlertMoneyIds(): List<String> {
        return preferenceStore.getString("$KEY_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS${getCurrentUserId()}")
            ?.split(",") ?: emptyList()
    }

    override fun getLastTappedGenreIdFromCompareUserNotification(): Long {
        return preferenceStore.getLong(KEY_LAST_TAPPED_GENRE_ID_FROM_COMPARE_USER_NOTIFICATION)
    }

    override fun getLatestVersion(): Int {
        return preferenceStore.getInt(KEY_LATEST_VERSION)
    }

    override fun getLockCode(): String {
        return try {
            // A missing stored value or a failed decryption both land in the catch block, since
            // the non-null assertion throws on a null result; the caller then gets an empty string
            // and the failure is reported to Crashlytics.
            CipherHelper.getInstance().decrypt(preferenceStore.getString(KEY_LAUNCH_LOCK_CODE))!!
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    /**
     * Reads the lock code from the encrypted preferences rather than the plain store under the
     * same key name; a null preferences object or missing entry yields an empty string.
     */
    override fun getLockCodeWithDecryption(context: Context): String {
        return getEncryptedPreferences(context)?.getString(KEY_LAUNCH_LOCK_CODE, "") ?: ""
    }

    override suspend fun getMoneyTrendSetting(userId: Int): Int {
        return readMoneyTrendSetting(userId)
    }

    @Throws(ParseException::class)
    override fun getNeedShowCalendarHomeNotifyDialog(releaseDate: String, installDate: Date): Boolean {
        // Once the flag is set, the dates are never parsed, so a bad release string cannot throw
        // on that path.
        return if (preferenceStore.getBoolean(KEY_OPEN_HOME_CALENDAR_NOTIFY_NEW_DESIGN)) {
            false
        } else {
            // SimpleDateFormat is created per call, so no formatter instance is shared between
            // threads; the release date is parsed in the device's default time zone as midnight of
            // that day, and a malformed string throws ParseException to the caller.
            val releaseInTime = SimpleDateFormat("yyyyMMdd").parse(releaseDate).time
            // True only when the install happened strictly before the release day's midnight, e.g.
            // release "20240110" and install on the 9th gives a positive difference; an install on
            // the release day itself gives a negative or zero result and false.
            releaseInTime - installDate.time > 0
        }
    }

    @Throws(ParseException::class)
    override fun getNeedShowCalendarRegisterNewDesignTutorial(releaseDate: String, installDate: Date): Boolean {
        // Same rule as the home calendar dialog: a stored flag short-circuits to false before any
        // date parsing.
        return if (preferenceStore.getBoolean(KEY_OPEN_CALENDAR_REGISTER_NEW_DESIGN)) {
            false
        } else {
            // Parsed as midnight of the release day in the default time zone; installs on or after
            // that moment return false.
            val releaseInTime = SimpleDateFormat("yyyyMMdd").parse(releaseDate).time
            releaseInTime - installDate.time > 0
        }
    }

    override fun getNotifyOnlineAccountId(): Long {
        return preferenceStore.getLong(KEY_NOTIFY_ONLINE_ACCOUNT_ID)
    }

    override fun getOldLockCode(context: Context): String {
        return try {
            // This reads the separate KEY_LOCK_CODE entry, which is decrypted with Blowfish using
            // a key held in string resources, not with CipherHelper.
            val lockCode = preferenceStore.getString(KEY_LOCK_CODE)
            // No stored value returns an empty string without touching the cipher or reporting
            // anything.
            if (lockCode != null) {
                BlowfishCrypto.decrypt(context.getString(R.string.old_lock_code_key), lockCode) ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            // Any decryption failure is reported and turned into an empty string, so callers
            // cannot tell a failure from an unset code.
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    override fun getOnboardingCompletedVersionCode(userId: Int): Int {
        // -1 is returned when no version was ever recorded for this user, so callers can tell
        // "never completed" apart from any real version code.
        return preferenceStore.getIntOrDefault("$KEY_ONBOARDING_COMPLETED_VERSION$userId", -1)
    }

    override suspend fun getPayday(resourceVersion: Int): String {
        return readPayday(resourceVersion)
    }

    override fun getPointDetailPagePosition(): Int {
        return preferenceStore.getInt("$KEY_POINT_DETAIL_PAGE_POSITION${getCurrentUserId()}")
    }

    override fun getPreviousSyncTime(): Long {
        return preferenceStore.getLong(KEY_PREVIOUS_SYNC_TIME)
    }

    override suspend fun getRecentlyUsedCategoryOpened(): Boolean {
        return readRecentlyUsedCategoryOpened()
    }

    override fun getResetAccountCalcFlag(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_RESET_ACCOUNT_CALC_FLAG, false)
    }

    override suspend fun getScanSnapPassword(deviceName: String): String? {
        return readScanSnapPassword(deviceName)
    }

    override fun getSetting(): f_2<Any> {
        // The emitter is handed to loadCustomizeSetting together with this repository, and that
        // call decides what is emitted.
        return f_2.c { emitter -> loadCustomizeSetting(this, emitter) }
    }

    override fun getShowAccountDetailPagePosition(userId: Int, accountId: Long): Int {
        // User ID and account ID are concatenated without a separator, so for example user 1 with
        // account 23 and user 12 with account 3 both map to the same key.
        return preferenceStore.getInt("$KEY_ACCOUNT_DETAIL_PAGE_POSITION$userId$accountId")
    }

    override fun getShowBudgetHint(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_BUDGET_HINT, false)
    }

    override fun getShowHistoryPagePosition(): Int {
        // Defaults to page 1 rather than 0 when nothing has been stored.
        return preferenceStore.getIntOrDefault(KEY_HISTORY_PAGE_POSITION, 1)
    }

    override fun getShowNotificationPageFlag(): Boolean {
        return preferenceStore.getBoolean(KEY_OPEN_NOTIFICATION_PAGE_FLAG)
    }

    override fun getShowOnlineAccountPageFlag(): Boolean {
        return preferenceStore.getBoolean(KEY_OPEN_ONLINE_ACCOUNT_PAGE_FLAG)
    }

    override fun getShowTutorialAmount(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_AMOUNT, false)
    }

    override fun getShowTutorialEditInput(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_EDIT_INPUT, false)
    }

    override fun getShowTutorialEditInputReceipt(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_EDIT_INPUT_RECEIPT, false)
    }

    override fun getShowTutorialHistory(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_HISTORY, false)
    }

    override fun getShowTutorialSwipe(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_SWIPE, false)
    }

    override fun getShowUnreadOnlineHistoryPageFlag(): Boolean {
        return preferenceStore.getBoolean(KEY_OPEN_UNREAD_ONLINE_HISTORY_PAGE_FLAG)
    }

    override fun getStampDisplayDate(): String {
        return preferenceStore.getString(KEY_STAMP_DISPLAY_DATE) ?: ""
    }

    override fun getThemeSetting(resourceVersion: Int): String {
        return preferenceStore.getString("$KEY_THEME_COLOR$resourceVersion") ?: ""
    }

    override fun getThemeSettingFlow(resourceVersion: Int): Flow<String> {
        // Unset theme values arrive as an empty string, matching the non-flow getter above.
        return preferenceStore.observeString("$KEY_THEME_COLOR$resourceVersion").map { it ?: "" }
    }

    override fun getTotalBudgetAlertPref(): Boolean {
        return preferenceStore.getBoolean("$KEY_TOTAL_BUDGET_ALERT_PREF${getCurrentUserId()}")
    }

    override fun hasClosedDiscoveryLimitDescriptionViewHolder(): Flow<Boolean> {
        return flow {
            // The blocking store read runs on the injected dispatcher each time the flow is
            // collected, and the flow emits a single value without observing later changes.
            emit(preferenceStore.getBooleanOrDefault(KEY_CLOSED_DISCOVERY_LIMIT_DESCRIPTION_VIEW_HOLDER, false))
        }.flowOn(dispatcher)
    }

    override suspend fun hasShownBasicCourseGuideDialog(userId: Int): Boolean {
        return readBasicCourseGuideShown(userId)
    }

    override suspend fun isAccountGroupTutorialCompleted(): Boolean {
        return readAccountGroupTutorialCompleted()
    }

    override suspend fun isAddAccountGroupCardClosed(): Boolean {
        return readAddAccountGroupCardClosed()
    }

    override suspend fun isBenefitSurveyShown(): Boolean {
        return readBenefitSurveyShown()
    }

    override fun isCalendarSyncEnabled(userId: Int): Boolean {
        return preferenceStore.getBoolean("$KEY_CALENDAR_SYNC_ENABLED$userId")
    }

    override fun isControlGuideHistoriesEditClosed(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_HISTORY_HEADER_CONTROL_GUIDE_HISTORIES_EDIT_CLOSED, false)
    }

    override fun isControlGuideLongTapClosed(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_HISTORY_HEADER_CONTROL_GUIDE_LONG_TAP_CLOSED, false)
    }

    override fun isControlGuideScheduleClosed(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_HISTORY_HEADER_SCHEDULE_GUIDE_CLOSED, false)
    }

    override fun isDisplayTutorialCalculator(): Boolean {
        return preferenceStore.getBoolean(KEY_TUTORIAL_CALCULATOR)
    }

    override fun isDisplayTutorialCategory(): Boolean {
        return preferenceStore.getBoolean(KEY_TUTORIAL_CATEGORY)
    }

    override fun isDisplayTutorialContact(): Boolean {
        return preferenceStore.getBoolean(KEY_TUTORIAL_CONTACT)
    }

    override fun isDisplayTutorialOnlineAccount(): Boolean {
        return preferenceStore.getBoolean(KEY_TUTORIAL_ONLINE_ACCOUNT)
    }

    override suspend fun isFirstAccountLinked(userId: Int): Boolean {
        return readFirstAccountLinked(userId)
    }

    override suspend fun isInOnboarding(userId: Int): Boolean {
        return readOnboardingIn(userId)
    }

    override fun isNotDisplayNextBulkEditCancel(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_NOT_DISPLAY_NEXT_HISTORY_BULK_EDIT_CANCEL, false)
    }

    override fun isNotDisplayNextCategoryBulkEdit(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_NOT_DISPLAY_NEXT_CATEGORY_BULK_EDIT, false)
    }

    override fun isNotDisplayNextEditInputBack(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_NOT_DISPLAY_NEXT_EDIT_INPUT_BACK, false)
    }

    override fun isNotDisplayNextEditItemBack(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_NOT_DISPLAY_NEXT_EDIT_ITEM_BACK, false)
    }

    override fun isNotDisplayNextHistoryBulkDelete(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_NOT_DISPLAY_NEXT_HISTORY_BULK_DELETE, false)
    }

    override suspend fun isNotificationSuggestShownOnOnlineAccountConnected(): Boolean {
        return readNotificationSuggestShownLoader()
    }

    override suspend fun isNpsAnswered(): Boolean {
        return readNpsAnswered()
    }

    override fun isOnBoardingOnlineAccountComplete(): Boolean {
        return preferenceStore.getBoolean(KEY_ON_BOARDING_ONLINE_ACCOUNT_COMPLETE)
    }

    override fun isOnBoardingShowOnlineAccountConnectionFirstDialog(): Boolean {
        return preferenceStore.getBoolean(KEY_IS_ON_BOARDING_SHOW_ONLINE_ACCOUNT_CONNECTION_FIRST_DIALOG)
    }

    override suspend fun isOnboardingBasicCourseStarted(userId: Int): Boolean {
        return readBasicCourseStartedLoader(userId)
    }

    override suspend fun isOnboardingCompleted(userId: Int): Boolean {
        return readOnboardingCompletedLoader(userId)
    }

    override suspend fun isOnboardingSelectedBudgetYes(userId: Int): Boolean? {
        return readSelectedBudgetYesLoader(userId)
    }

    override fun isShowInAppReview(): Boolean {
        // A stored value of 0 means no review request has been recorded yet, so the three-month
        // check is skipped and the first call returns true.
        val lastShownTime = preferenceStore.getLong(KEY_IN_APP_REVIEW)
        if (lastShownTime != 0L) {
            // Shown again only when the last review request is older than three months
            val threshold = DateTime().toMutableDateTime().apply { addMonths(-3) }
            // The comparison is inclusive: a request recorded exactly at the threshold instant
            // still counts as recent and suppresses the prompt.
            if (lastShownTime >= threshold.millis) {
                return false
            }
        }
        // Calling this check records the current time as a side effect, so a true result starts a
        // new three-month quiet period; calling it twice in a row returns true then false.
        preferenceStore.putValue(KEY_IN_APP_REVIEW, System.currentTimeMillis().toString())
        return true
    }

    override fun isShowPremiumCampaignDialog(): Boolean {
        // True only when the stored value equals exactly this version string; a missing value or
        // any other version gives false.
        return preferenceStore.getString(KEY_PREMIUM_CAMPAIGN_DIALOG_SHOWED_VERSION_CODE) == "4.51.0"
    }

    override suspend fun isShownPhotoBubble(): Boolean {
        return readPhotoBubbleShownLoader()
    }

    override suspend fun isShownPremiumLPAfterOnboarding(userId: Int): Boolean {
        return readPremiumLpAfterOnboardingLoader(userId)
    }

    override fun isShownShareGroupGraphViewPopup(shareGroupId: Long): Flow<Boolean> {
        // Emits the current value and later updates for this share group, treating an unset key as
        // false.
        return preferenceStore.observeBoolean("$KEY_SHOWN_SHARE_GROUP_GRAPH_VIEW_POPUP$shareGroupId", false)
    }

    override suspend fun isSuggestLinkageCardHeaderClosed(userId: Int): Boolean {
        return readSaveSuggestLinkageCardHeaderClosedLoader(userId)
    }

    override suspend fun isSuggestLinkageHeaderClosed(userId: Int): Boolean {
        return readSuggestLinkageHeaderClosed(userId)
    }

    override suspend fun isSuggestLinkagePointHeaderClosed(userId: Int): Boolean {
        return readSaveSuggestLinkagePointHeaderClosedLoader(userId)
    }

    override suspend fun isSuggestLinkageShoppingHeaderClosed(userId: Int): Boolean {
        return readSaveSuggestLinkageShoppingHeaderClosedLoader(userId)
    }

    override suspend fun isSuggestShareGroupHeaderClosed(userId: Int): Boolean {
        return readSuggestShareGroupHeaderClosed(userId)
    }

    override suspend fun isTotalBalanceHintCardClosed(userId: Int): Boolean {
        return readTotalBalanceHintCardClosed(userId)
    }

    override suspend fun lastDisplayMonthlyFeedbackDate(userId: Int): Long? {
        return readLastDisplayMonthlyFeedbackDate(userId)
    }

    override suspend fun lastDisplayUnreadIncomeHistoryDate(userId: Int): Long? {
        return readLastDisplayUnreadIncomeHistoryDate(userId)
    }
}

private const val KEY_CURRENT_USER_ID = "current_user_id"
private const val KEY_DISPLAY_WELCOME = "display_welcome"
private const val KEY_STAMP_DISPLAY_DATE = "stamp_display_date"
private const val KEY_LAUNCH_LOCK_CODE = "launch_lock_code"
private const val KEY_LOCK_CODE = "lockcode"
private const val KEY_LAST_LAUNCH_DATE_TIME = "key_last_launch_date_time"
private const val KEY_OPEN_HOME_CALENDAR_NOTIFY_NEW_DESIGN = "key_open_home_calendar_notify_new_design"
private const val KEY_OPEN_CALENDAR_REGISTER_NEW_DESIGN = "key_open_calendar_register_new_design"
private const val KEY_LATEST_VERSION = "latest_version"
private const val KEY_GCM_TOKEN = "gcm_token"
private const val KEY_GCM_REGISTED_PREFIX_TOKEN = "prefix_gcm_registed_token"
private const val KEY_ONBOARDING_COMPLETED_VERSION = "key_onboarding_completed_version"
private const val KEY_THEME_COLOR = "theme_color"
private const val KEY_FETCH_ONLINE_ACCOUNT_ID = "fetch_online_account_id"
private const val KEY_NOTIFY_ONLINE_ACCOUNT_ID = "notify_online_account_id"
private const val KEY_HISTORY_HEADER_CONTROL_GUIDE_LONG_TAP_CLOSED = "key_history_header_control_guide_long_tap_closed"
private const val KEY_HISTORY_HEADER_CONTROL_GUIDE_HISTORIES_EDIT_CLOSED =
    "key_history_header_control_guide_histories_edit_closed"
private const val KEY_HISTORY_HEADER_SCHEDULE_GUIDE_CLOSED = "key_history_header_schedule_guide_closed"
private const val KEY_SHOWN_SHARE_GROUP_GRAPH_VIEW_POPUP = "key_share_group_graph_view_popup_shown"
private const val KEY_INITIAL_SYNC = "initial_sync"
private const val KEY_PREVIOUS_SYNC_TIME = "previous_sync_time"
private const val KEY_CAMPAIGN_DIALOG_SHOWED = "is_campaign_dialog_showed"
private const val KEY_GDPR_SHOWED = "is_gdpr_showed"
private const val KEY_SHOWN_RECEIPT_HINT = "shown_receipt_hint"
private const val KEY_SHOWN_RECEIPT_TAB_BADGE = "shown_receipt_tab_badge"
private const val KEY_PREMIUM_CAMPAIGN_DIALOG_SHOWED_VERSION_CODE = "is_premium_campaign_dialog_showed_version"
private const val KEY_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID = "temporary_first_time_store_alert_sent_place_uid"
private const val KEY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID = "first_time_store_alert_sent_place_uid"
private const val KEY_FIRST_TIME_STORE_ALERT_MONEY_IDS = "first_time_store_alert_money_ids"
private const val KEY_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS = "last_read_first_time_store_alert_money_ids"
private const val KEY_FIRST_TIME_STORE_ALERT_PREF = "first_time_store_alert_pref"
private const val KEY_CATEGORY_BUDGET_ALERT_PREF = "category_budget_alert_pref"
private const val KEY_TOTAL_BUDGET_ALERT_PREF = "total_budget_alert_pref"
private const val KEY_TUTORIAL_CALCULATOR = "tutorial_calculator"
private const val KEY_TUTORIAL_CATEGORY = "tutorial_category"
private const val KEY_TUTORIAL_CONTACT = "tutorial_contact"
private const val KEY_TUTORIAL_ONLINE_ACCOUNT = "tutorial_online_account"
private const val KEY_TUTORIAL_FAVORITE_DELETE = "tutorial_favorite_delete"
private const val KEY_TUTORIAL_AMOUNT = "tutorial_amount"
private const val KEY_TUTORIAL_EDIT_INPUT = "tutorial_edit_input"
private const val KEY_TUTORIAL_EDIT_INPUT_RECEIPT = "tutorial_edit_input_receipt"
private const val KEY_TUTORIAL_HISTORY = "tutorial_history"
private const val KEY_TUTORIAL_SWIPE = "tutorial_swipe"
private const val KEY_ON_BOARDING_ONLINE_ACCOUNT_COMPLETE = "key_on_boarding_online_account_complete"
private const val KEY_IS_ON_BOARDING_SHOW_ONLINE_ACCOUNT_CONNECTION_FIRST_DIALOG =
    "key_is_on_boarding_show_online_account_connection_first_dialog"
private const val KEY_SHOW_ACCOUNT_MANAGEMENT = "show_account_management"
private const val KEY_ANALYZE_SCREEN_DEFAULT_PAGE_LABEL = "analyze_screen_default_page_label"
private const val KEY_ANALYZE_DEFAULT_TAB_POSITION = "analyze_default_tab_position"
private const val KEY_OPEN_HOME_POPUP_START_DATE_AD_LOW_PRIORITY = "key_open_home_popup_start_date_ad_low_priority"
private const val KEY_OPEN_HOME_POPUP_START_DATE_HIGH_PRIORITY = "key_open_home_popup_start_date_high_priority"
private const val KEY_OPEN_HOME_POPUP_START_DATE_LOW_PRIORITY = "key_open_home_popup_start_date_low_priority"
private const val KEY_DELETED_DUPLICATION_PLACES = "deleted_duplication_places"
private const val KEY_DISABLED_CALENDAR_IDS = "key_disabled_calendar_ids"
private const val KEY_CALENDAR_SYNC_ENABLED = "key_calendar_sync_enabled"
private const val KEY_DUPLICATE_CHARGE_DIALOG_SHOW_TIME = "duplicate_charge_dialog_show_time"
private const val KEY_IS_AGGREGATE_USED = "is_aggregate_used"
private const val KEY_IS_FROM_HOME_PAGE = "is_from_home_page"
private const val KEY_IS_FROM_SHORTCUT = "is_from_shortcut"
private const val KEY_IS_FROM_WIDGET = "is_from_widget"
private const val KEY_IS_SAVE_NEW_HISTORY = "is_save_new_history"
private const val KEY_VISIBLE_NON_USAGE_ACCOUNT_CARD = "is_visible_non_usage_account_card_"
private const val KEY_LAST_TAPPED_GENRE_ID_FROM_COMPARE_USER_NOTIFICATION =
    "last_tapped_genre_id_from_compare_user_notification"
private const val KEY_POINT_DETAIL_PAGE_POSITION = "point_detail_page_position"
private const val KEY_RESET_ACCOUNT_CALC_FLAG = "key_reset_account_calc_flag"
private const val KEY_ACCOUNT_DETAIL_PAGE_POSITION = "key_account_detail_page_position"
private const val KEY_BUDGET_HINT = "budget_hint"
private const val KEY_HISTORY_PAGE_POSITION = "history_page_position"
private const val KEY_OPEN_NOTIFICATION_PAGE_FLAG = "open_notification_page_flag"
private const val KEY_OPEN_ONLINE_ACCOUNT_PAGE_FLAG = "open_online_account_page_flag"
private const val KEY_OPEN_UNREAD_ONLINE_HISTORY_PAGE_FLAG = "open_unread_online_history_page_flag"
private const val KEY_CLOSED_DISCOVERY_LIMIT_DESCRIPTION_VIEW_HOLDER = "key_closed_discovery_limit_description_view_holder"
private const val KEY_NOT_DISPLAY_NEXT_HISTORY_BULK_EDIT_CANCEL = "not_display_next_history_bulk_edit_cancel"
private const val KEY_NOT_DISPLAY_NEXT_CATEGORY_BULK_EDIT = "not_display_next_category_bulk_edit"
private const val KEY_NOT_DISPLAY_NEXT_EDIT_INPUT_BACK = "not_display_next_edit_input_back"
private const val KEY_NOT_DISPLAY_NEXT_EDIT_ITEM_BACK = "not_display_next_edit_item_back"
private const val KEY_NOT_DISPLAY_NEXT_HISTORY_BULK_DELETE = "not_display_next_history_bulk_delete"
private const val KEY_IN_APP_REVIEW = "in_app_review"
