package net.obsavan.android.data.repository.impl

import android.content.Context
import app.preferences.DateUtils
import kotlinx.coroutines.CoroutineDispatcher
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.model.BudgetRecommendModel
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource
import org.joda.time.DateTime
import retrofit2.Call
import rx.Completable
import accountdb.SettingStore
import java.util.Date
import javax.inject.Inject

// This part of SettingRepositoryImpl reads and writes stored user settings
// and forwards the coroutine-based ones to helpers kept elsewhere.
// Members used here, declared in other parts:
// private suspend fun lastDisplayWeeklyFeedbackDateImpl(userId: Int)
// private suspend fun lastDisplayYearlyFeedbackDateImpl(userId: Int)
// private suspend fun onboardingBudgetRecommendModelImpl(userId: Int)
// private suspend fun onboardingSelectedMotivationIdImpl(userId: Int)
// private suspend fun onboardingStartingRouteImpl(userId: Int)
// private suspend fun postWidgetSettingImpl(widgets: List<String>)
// private suspend fun readOnlineAccountBannerModifiedImpl(userId: Int)
// private suspend fun resetHomeNotificationStatusImpl(userId: Int, type: Int)
// private suspend fun saveAccountGroupTutorialCompletedImpl()
// private suspend fun saveAccountTutorialConfirmAccountImpl(account: AccountTutorialModel.Account)
// private suspend fun saveAccountTutorialDoneIdsImpl(userId: Int)
// private suspend fun saveAccountTutorialSelectedAccountImpl(accounts: List<*>)
// private suspend fun saveAccountTutorialSelectedAccountTypeImpl(types: List<*>)
// private suspend fun saveAccountTutorialShownImpl()
// private suspend fun saveAddAccountGroupCardClosedImpl()
// private suspend fun saveBasicCourseInputCountLastDisplayedImpl(userId: Int)
// private suspend fun saveBenefitSurveyShownImpl()
// private suspend fun saveCalendarSyncEnabledImpl(userId: Int, enabled: Boolean)
// private suspend fun saveDisabledCalendarIdsImpl(userId: Int, calendarIds: List<Long>)
// private suspend fun saveDisplayMonthlyFeedbackDateImpl(userId: Int, time: DateTime)
// private suspend fun saveDisplayUnreadIncomeHistoryDateImpl(userId: Int, time: DateTime)
// private suspend fun saveDisplayWeeklyFeedbackDateImpl(userId: Int, time: DateTime)
// private suspend fun saveDisplayYearlyFeedbackDateImpl(userId: Int, time: DateTime)
// private suspend fun saveFirstAccountLinkedImpl(userId: Int)
// private suspend fun saveHomeNotificationStatusImpl(userId: Int, type: Int, model: HomeNotificationStatusModel)
// private suspend fun saveInOnboardingImpl(userId: Int)
// private suspend fun saveIsShownAccountTutorialStatusBubbleImpl()
// private suspend fun saveIsShownNonUsageBubbleImpl()
// private suspend fun saveLastDisplayOnlineAccountUpdateTrialCampaignDialogImpl(userId: Int, count: Int, time: DateTime)
// private suspend fun saveLastDisplayedNpsDateImpl(time: DateTime)
// private suspend fun saveLastDisplayedTokenExpiredDateImpl(accountId: Long, time: DateTime)
// private suspend fun saveNotificationSuggestShownOnOnlineAccountConnectedImpl()
// private suspend fun saveNpsAnsweredImpl(answered: Boolean)
// private suspend fun saveOnboardingBasicCourseStartedImpl(userId: Int)
// private suspend fun saveOnboardingBudgetRecommendModelImpl(userId: Int, model: BudgetRecommendModel)
// private suspend fun saveOnboardingCompletedImpl(userId: Int, version: Int)
// private suspend fun saveOnboardingSelectedBudgetAfterImpl(userId: Int)
// private suspend fun saveOnboardingSelectedBudgetYesImpl(userId: Int)
// private suspend fun saveOnboardingSelectedMotivationIdImpl(userId: Int, motivationId: Int?)
// private suspend fun saveOnboardingStartingRouteImpl(userId: Int, route: String)
// private suspend fun savePaydayImpl(userId: Int, payday: Int)
// private suspend fun savePhotoBubbleShownImpl()
// private suspend fun savePremiumLPAfterOnboardingShownImpl(userId: Int)
// private suspend fun saveReadOnlineAccountBannerModifiedImpl(userId: Int, value: String)
// private suspend fun saveRecentlyUsedCategoryOpenedImpl(opened: Boolean)
// private suspend fun saveScanSnapPasswordImpl(password: String, passwordHint: String)
// private suspend fun saveShareGroupGraphViewPopupShownImpl(groupId: Long)
// private suspend fun saveSuggestLinkageCardHeaderClosedImpl(userId: Int)
// private suspend fun saveSuggestLinkageHeaderClosedImpl(userId: Int)
// private suspend fun saveSuggestLinkagePointHeaderClosedImpl(userId: Int)
// private suspend fun saveSuggestLinkageShoppingHeaderClosedImpl(userId: Int)
// private suspend fun saveSuggestShareGroupHeaderClosedImpl(userId: Int)
// private suspend fun saveTotalBalanceHintCardClosedImpl(userId: Int)
// private suspend fun setClosedDiscoveryLimitDescriptionViewHolderImpl()
// private suspend fun setShownBasicCourseGuideDialogImpl(userId: Int)
// private fun getEncryptedPreferences(context: Context): ArmadilloSharedPreferences?
// fun getCurrentUserId(): Int
// private fun putSettingAndEmit(impl: SettingRepositoryImpl, theme: String, emitter: CompletableEmitter)
class SettingRepositoryImpl @Inject constructor(
    private val preferenceStore: SettingStore,
    private val remoteDataSource: SettingRemoteDataSource,
    private val dispatcher: CoroutineDispatcher
) : SettingRepository {

    /**
     * Every value goes into the store as a string, so numbers and booleans have to be parsed back
     * when they are read.
     */
    override fun savePreviousSyncTime(value: Long) = preferenceStore.putValue(SCREEN_STORE_PREVIOUS_SYNC_TIME, "${value}")

    override fun saveFetchOnlineAccountId(value: Long) = preferenceStore.putValue(SCREEN_STORE_FETCH_ONLINE_ACCOUNT_ID, "${value}")
    /**
     * Removing the key, rather than storing an empty value, leaves nothing to parse on the next
     * read.
     */
    override fun removeFetchOnlineAccountId() = preferenceStore.remove(SCREEN_STORE_FETCH_ONLINE_ACCOUNT_ID)

    override fun saveNotifyOnlineAccountId(value: Long) = preferenceStore.putValue(SCREEN_STORE_NOTIFY_ONLINE_ACCOUNT_ID, "${value}")
    override fun removeNotifyOnlineAccountId() = preferenceStore.remove(SCREEN_STORE_NOTIFY_ONLINE_ACCOUNT_ID)

    override fun saveLatestVersion(value: Int) = preferenceStore.putValue(SCREEN_STORE_LATEST_VERSION, "${value}")

    override fun saveFcmToken(token: String) = preferenceStore.putValue(SCREEN_STORE_GCM_TOKEN, token)

    /**
     * The time is stored as epoch milliseconds in decimal text, for example "1000" for one second
     * after the epoch, so the time zone of the DateTime is lost.
     */
    override fun saveLastLaunchDateTime(dateTime: DateTime) = preferenceStore.putValue(SCREEN_STORE_LAST_LAUNCH_DATE_TIME, "${dateTime.millis}")

    /**
     * A Boolean is stored as "true" or "false" from its toString form.
     */
    override fun saveInitialSynced(value: Boolean) = preferenceStore.putValue(SCREEN_STORE_INITIAL_SYNC, "$value")

    /**
     * These flags are only ever set to "true" here. Nothing in this class removes them, except the
     * ones that have their own remove call.
     */
    override fun saveIsFromWidget() = preferenceStore.putValue(SCREEN_STORE_IS_FROM_WIDGET, "true")

    override fun saveIsFromHomePage() = preferenceStore.putValue(SCREEN_STORE_IS_FROM_HOME_PAGE, "true")

    override fun saveIsFromShortcut() = preferenceStore.putValue(SCREEN_STORE_IS_FROM_SHORTCUT, "true")

    override fun saveIsAggregateUsed() = preferenceStore.putValue(SCREEN_STORE_IS_AGGREGATE_USED, "true")

    /**
     * The stored date comes from the current time. The non-null assertion throws if
     * DateUtils.format returns null, and then nothing is written.
     */
    override fun saveStampDisplayDate() = preferenceStore.putValue(SCREEN_STORE_STAMP_DISPLAY_DATE, DateUtils.format(Date().time)!!)

    override fun saveIsShowedCampaignDialog() = preferenceStore.putValue(SCREEN_STORE_IS_SHOWED_CAMPAIGN_DIALOG, "true")

    override fun saveIsSaveNewHistory() = preferenceStore.putValue(SCREEN_STORE_IS_SAVE_NEW_HISTORY, "true")

    override fun saveIsShowedGdprDialog() = preferenceStore.putValue(SCREEN_STORE_IS_SHOWED_GDPR_DIALOG, "true")

    override fun saveIsShowCategoryPremiumDialog() = preferenceStore.putValue(SCREEN_STORE_IS_SHOWED_CAMPAIGN_DIALOG, "true")

    override fun saveDisplayWelcome() = preferenceStore.putValue(SCREEN_STORE_DISPLAY_WELCOME, "true")
    /**
     * This is the only call here that clears the welcome flag set by saveDisplayWelcome.
     */
    override fun removeDisplayWelcome() = preferenceStore.remove(SCREEN_STORE_DISPLAY_WELCOME)

    override fun saveResetAccountCalcFlag() = preferenceStore.putValue(SCREEN_STORE_RESET_ACCOUNT_CALC_FLAG, "true")

    /**
     * The key is the prefix with the current user id appended, so each user keeps an own page
     * position. This depends on getCurrentUserId already returning the right user when it is
     * called.
     */
    override fun savePointDetailPagePosition(pagePosition: Int) = preferenceStore.putValue(SCREEN_STORE_POINT_DETAIL_PAGE_POSITION + getCurrentUserId(), "${pagePosition}")

    /**
     * The key is the prefix followed by the decimal user id and then the account id, with no
     * separator. For example, user 7 and account 15 give "key_account_detail_page_position715".
     */
    override fun saveShowAccountDetailPagePosition(userId: Int, accountId: Long, pagePosition: Int) = preferenceStore.putValue(SCREEN_STORE_ACCOUNT_DETAIL_PAGE_POSITION + userId + accountId, "${pagePosition}")

    override fun saveShowHistoryPagePosition(pagePosition: Int) = preferenceStore.putValue(SCREEN_STORE_HISTORY_PAGE_POSITION, "${pagePosition}")

    override fun saveShowNotificationPageFlag(isShow: Boolean) = preferenceStore.putValue(SCREEN_STORE_NOTIFICATION_PAGE_FLAG, isShow.toString())

    override fun saveShowOnlineAccountPageFlag(isShow: Boolean) = preferenceStore.putValue(SCREEN_STORE_ONLINE_ACCOUNT_PAGE_FLAG, isShow.toString())

    override fun saveShowUnreadOnlineHistoryPageFlag(isShow: Boolean) = preferenceStore.putValue(SCREEN_STORE_UNREAD_ONLINE_HISTORY_PAGE_FLAG, isShow.toString())

    override fun saveShowTutorialSwipe() = preferenceStore.putValue(SCREEN_STORE_SHOW_TUTORIAL_SWIPE, "true")

    override fun saveShowTutorailHistory() = preferenceStore.putValue(SCREEN_STORE_SHOW_TUTORIAL_HISTORY, "true")

    override fun saveShowTutorialAmount() = preferenceStore.putValue(SCREEN_STORE_SHOW_TUTORIAL_AMOUNT, "true")

    override fun saveShowTutorialEditInput() = preferenceStore.putValue(SCREEN_STORE_SHOW_TUTORIAL_EDIT_INPUT, "true")

    override fun saveShowTutorialEditInputReceipt() = preferenceStore.putValue(SCREEN_STORE_SHOW_TUTORIAL_EDIT_INPUT_RECEIPT, "true")

    override fun saveShowCalendarRegisterNewDesignTutorial() = preferenceStore.putValue(SCREEN_STORE_OPEN_CALENDAR_REGISTER_NEW_DESIGN, "true")

    override fun saveShowCalendarHomeNotifyDialog() = preferenceStore.putValue(SCREEN_STORE_OPEN_HOME_CALENDAR_NOTIFY_NEW_DESIGN, "true")

    override fun saveShowFavoriteDeleteHint() = preferenceStore.putValue(SCREEN_STORE_TUTORIAL_FAVORITE_DELETE, "true")

    override fun saveShowBudgetHint() = preferenceStore.putValue(SCREEN_STORE_BUDGET_HINT, "true")

    /**
     * The priority string picks which of three start-date keys is written. Only the exact strings
     * "HIGH_PRIORITY" and "LOW_PRIORITY" get their own keys, and any other value, including an
     * empty string or different casing, falls through to the ad low-priority key.
     */
    override fun saveShowHomePopupDialog(priority: String, startDate: String) = preferenceStore.putValue(
        when (priority) {
            "HIGH_PRIORITY" -> SCREEN_STORE_OPEN_HOME_POPUP_START_DATE_HIGH_PRIORITY
            "LOW_PRIORITY" -> SCREEN_STORE_OPEN_HOME_POPUP_START_DATE_LOW_PRIORITY
                else -> SCREEN_STORE_OPEN_HOME_POPUP_START_DATE_AD_LOW_PRIORITY
            },
            startDate
        )

    /**
     * This removes the whole appended list for the current user, not just a single entry.
     */
    override fun resetFirstTimeStoreAlertMoneyIds() =
        preferenceStore.remove(SCREEN_STORE_FIRST_TIME_STORE_ALERT_MONEY_IDS + getCurrentUserId())

    /**
     * appendValue adds to the stored value instead of replacing it, so repeated calls build up a
     * list under one per-user key. resetFirstTimeStoreAlertMoneyIds is the only way shown here to
     * empty it.
     */
    override fun saveFirstTimeStoreAlertMoneyIds(value: String) =
        preferenceStore.appendValue(SCREEN_STORE_FIRST_TIME_STORE_ALERT_MONEY_IDS + getCurrentUserId(), value)

    /**
     * This clears only the last-read list. The list kept by saveFirstTimeStoreAlertMoneyIds stays.
     */
    override fun resetLastReadFirstTimeStoreAlertMoneyIds() =
        preferenceStore.remove(SCREEN_STORE_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS + getCurrentUserId())

    override fun saveLastReadFirstTimeStoreAlertMoneyIds(value: String) =
        preferenceStore.appendValue(SCREEN_STORE_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS + getCurrentUserId(), value)

    /**
     * Temporary and permanent sent-place lists use different key prefixes, and both get the
     * current user id appended. A place appended as temporary is therefore never seen in the
     * permanent list, and the reverse also holds. Any user id is joined straight onto the prefix;
     * for example, user 42 writes "first_time_store_alert_sent_place_uid42".
     */
    override fun saveFirstTimeStoreAlertSentPlaceUids(placeUid: String, isTemporary: Boolean) =
        preferenceStore.appendValue(
            when (isTemporary) {
                true -> SCREEN_STORE_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UIDS
                else -> SCREEN_STORE_FIRST_TIME_STORE_ALERT_SENT_PLACE_UIDS
            } + getCurrentUserId(),
            placeUid
        )

    /**
     * These alert preferences are kept per user through the current-user suffix, stored as "true"
     * or "false".
     */
    override fun saveFirstTimeStoreAlertPref(isEnabled: Boolean) =
        preferenceStore.putValue(SCREEN_STORE_FIRST_TIME_STORE_ALERT_PREF + getCurrentUserId(), isEnabled.toString())

    override fun saveCategoryBudgetAlertPref(isEnabled: Boolean) =
        preferenceStore.putValue(SCREEN_STORE_CATEGORY_BUDGET_ALERT_PREF + getCurrentUserId(), isEnabled.toString())

    override fun saveTotalBudgetAlertPref(isEnabled: Boolean) =
        preferenceStore.putValue(SCREEN_STORE_TOTAL_BUDGET_ALERT_PREF + getCurrentUserId(), isEnabled.toString())

    /**
     * This stores the id that getCurrentUserId-based keys rely on, so changing it points later
     * per-user reads and writes at another user's entries.
     */
    override fun saveCurrentUserId(userId: Int) =
        preferenceStore.putValue(SCREEN_STORE_CURRENT_USER_ID, "$userId")

    /**
     * The theme is stored under a key with the user id appended, so each user keeps an own theme.
     */
    override fun saveThemeSetting(userId: Int, theme: String) {
        preferenceStore.putValue(SCREEN_STORE_THEME_SETTING + userId, theme)
    }

    /**
     * Nothing runs until the Completable is subscribed. Each subscription calls putSettingAndEmit
     * again, and that call is expected to signal the emitter, or subscribers never complete.
     */
    override fun putSetting(theme: String): Completable =
        Completable.create { emitter -> putSettingAndEmit(this, theme, emitter) }

    /**
     * This returns an unexecuted Retrofit Call, so the request is sent only when the caller
     * executes or enqueues it.
     */
    override fun postDevice(token: String, userId: Int): Call<*> =
        remoteDataSource.postDevice(token, userId)

    /**
     * The old and new tokens are both passed, so the caller has to keep the previous token until
     * this call has been made.
     */
    override fun putDevice(oldToken: String, newToken: String, userId: Int): Call<*> =
        remoteDataSource.putDevice(oldToken, newToken, userId)

    /**
     * The widget list is stored as one comma-joined string, for example ["a","b"] becomes "a,b".
     * An empty list stores an empty string, and an entry that itself contains a comma cannot be
     * told apart from two entries when the string is split again.
     */
    override fun saveWidgetSetting(userId: Int, widgets: List<String>) {
        preferenceStore.putValue(SCREEN_STORE_WIDGET_SETTING + userId, widgets.joinToString(","))
    }

    /**
     * This only sends the list remotely. The local copy is written separately by
     * saveWidgetSetting.
     */
    override suspend fun postWidgetSetting(widgets: List<String>) = postWidgetSettingImpl(widgets)

    override fun setDuplicateChargeDialogShowTime(timePeriod: Long) {
        preferenceStore.putValue(SCREEN_STORE_DUPLICATE_CHARGE_DIALOG_SHOW_TIME, "$timePeriod")
    }

    override fun setShownReceiptHint() {
        preferenceStore.putValue(SCREEN_STORE_SHOWN_RECEIPT_HINT, "true")
    }

    override fun setShownReceiptTabBadge() {
        preferenceStore.putValue(SCREEN_STORE_SHOWN_RECEIPT_TAB_BADGE, "true")
    }

    override fun saveAnalyzeBalanceDefaultPageLabel(label: String) {
        preferenceStore.putValue(SCREEN_STORE_ANALYZE_BALANCE_DEFAULT_PAGE_LABEL, label)
    }

    override fun saveAnalyzeDefaultTabPosition(tabPosition: Int) {
        preferenceStore.putValue(SCREEN_STORE_ANALYZE_DEFAULT_TAB_POSITION, "$tabPosition")
    }

    override fun saveLastTappedGenreIdFromCompareUserNotification(genreId: Long) {
        preferenceStore.putValue(SCREEN_STORE_LAST_TAPPED_GENRE_ID_FROM_COMPARE_USER_NOTIFICATION, "$genreId")
    }

    /**
     * The coroutine members only forward to private helpers. Any thread or dispatcher switch, if
     * there is one, happens in those helpers.
     */
    override suspend fun readOnlineAccountBannerModified(userId: Int): Boolean {
        return readOnlineAccountBannerModifiedImpl(userId)
    }

    override suspend fun saveReadOnlineAccountBannerModified(userId: Int, isoDateTime: String) {
        return saveReadOnlineAccountBannerModifiedImpl(userId, isoDateTime)
    }

    override suspend fun saveCalendarSyncEnabled(userId: Int, calendarSyncEnabled: Boolean) {
        return saveCalendarSyncEnabledImpl(userId, calendarSyncEnabled)
    }

    override suspend fun saveDisabledCalendarIds(userId: Int, disabledCalendarIds: List<Long>) {
        return saveDisabledCalendarIdsImpl(userId, disabledCalendarIds)
    }

    override suspend fun saveAccountTutorialShown() {
        return saveAccountTutorialShownImpl()
    }

    override suspend fun saveAccountGroupTutorialCompleted() {
        return saveAccountGroupTutorialCompletedImpl()
    }

    override suspend fun saveIsShownAccountTutorialStatusBubble() {
        return saveIsShownAccountTutorialStatusBubbleImpl()
    }

    override suspend fun saveIsShownNonUsageBubble() {
        return saveIsShownNonUsageBubbleImpl()
    }

    override suspend fun saveAddAccountGroupCardClosed() {
        return saveAddAccountGroupCardClosedImpl()
    }

    /**
     * The key is the prefix, then the group name, then the current user id, all joined with no
     * separator, so every group has its own flag per user.
     */
    override fun saveIsInvisibleNonUsageAccountCard(accountGroupName: String) =
        preferenceStore.putValue(SCREEN_STORE_IS_INVISIBLE_NON_USAGE_ACCOUNT_CARD + accountGroupName + getCurrentUserId(), "false")

    override suspend fun saveAccountTutorialSelectedAccountType(type: List<*>) {
        return saveAccountTutorialSelectedAccountTypeImpl(type)
    }

    override suspend fun saveAccountTutorialSelectedAccount(account: List<*>) {
        return saveAccountTutorialSelectedAccountImpl(account)
    }

    override suspend fun saveAccountTutorialConfirmAccount(account: AccountTutorialModel.Account) {
        return saveAccountTutorialConfirmAccountImpl(account)
    }

    override suspend fun saveAccountTutorialDoneIds(userId: Int) {
        return saveAccountTutorialDoneIdsImpl(userId)
    }

    override suspend fun saveOnboardingCompleted(userId: Int, version: Int) {
        return saveOnboardingCompletedImpl(userId, version)
    }

    override suspend fun saveInOnboarding(userId: Int) {
        return saveInOnboardingImpl(userId)
    }

    override suspend fun saveOnboardingStartingRoute(userId: Int, startingRoute: String) {
        return saveOnboardingStartingRouteImpl(userId, startingRoute)
    }

    override suspend fun onboardingStartingRoute(userId: Int): String? {
        return onboardingStartingRouteImpl(userId)
    }

    override suspend fun saveOnboardingSelectedMotivationId(userId: Int, motivationId: Int?) {
        return saveOnboardingSelectedMotivationIdImpl(userId, motivationId)
    }

    override suspend fun onboardingSelectedMotivationId(userId: Int): Int? {
        return onboardingSelectedMotivationIdImpl(userId)
    }

    override suspend fun saveOnboardingBudgetRecommendModel(userId: Int, budgetRecommendModel: BudgetRecommendModel) {
        return saveOnboardingBudgetRecommendModelImpl(userId, budgetRecommendModel)
    }

    override suspend fun onboardingBudgetRecommendModel(userId: Int): BudgetRecommendModel? {
        return onboardingBudgetRecommendModelImpl(userId)
    }

    override suspend fun savePayday(userId: Int, payday: Int) {
        return savePaydayImpl(userId, payday)
    }

    override suspend fun savePremiumLPAfterOnboardingShown(userId: Int) {
        return savePremiumLPAfterOnboardingShownImpl(userId)
    }

    override suspend fun saveOnboardingBasicCourseStarted(userId: Int) {
        return saveOnboardingBasicCourseStartedImpl(userId)
    }

    override suspend fun setShownBasicCourseGuideDialog(userId: Int) {
        return setShownBasicCourseGuideDialogImpl(userId)
    }

    override suspend fun saveOnboardingSelectedBudgetAfter(userId: Int) {
        return saveOnboardingSelectedBudgetAfterImpl(userId)
    }

    override suspend fun saveOnboardingSelectedBudgetYes(userId: Int) {
        return saveOnboardingSelectedBudgetYesImpl(userId)
    }

    override suspend fun saveFirstAccountLinked(userId: Int) {
        return saveFirstAccountLinkedImpl(userId)
    }

    /**
     * This forwards to the helper and returns its result unchanged.
     */
    override suspend fun resetHomeNotificationStatus(userId: Int, type: Int) =
        resetHomeNotificationStatusImpl(userId, type)

    override suspend fun saveHomeNotificationStatus(userId: Int, type: Int, model: HomeNotificationStatusModel) =
        saveHomeNotificationStatusImpl(userId, type, model)

    /**
     * The lock code goes into the encrypted preferences, not the plain setting store. If
     * getEncryptedPreferences returns null, or edit() returns null, nothing is written and no
     * error is raised, so callers cannot tell a skipped save from a successful one.
     */
    override fun saveLockCodeWithEncryption(context: Context, lockCode: String) {
        getEncryptedPreferences(context)?.edit()?.let { editor ->
            editor.putString(SCREEN_STORE_LOCK_CODE, lockCode)
            // apply() commits in memory right away and writes to disk in the background. A read
            // straight after this call sees the new code, but a crash before the disk write can
            // lose it.
            editor.apply()
        }
    }

    /**
     * clear() removes every entry in the encrypted preferences file, not just the lock code.
     * Anything else stored there is wiped along with it, and the call does nothing when the
     * preferences are unavailable.
     */
    override fun removeEncryptedLockCode(context: Context) {
        getEncryptedPreferences(context)?.edit()?.clear()?.apply()
    }

    /**
     * This removes the lock-code key from the plain setting store only. The encrypted copy written
     * by saveLockCodeWithEncryption stays until removeEncryptedLockCode is called.
     */
    override fun removeLockCode() = preferenceStore.remove(SCREEN_STORE_LOCK_CODE)

    /**
     * This uses a separate key from SCREEN_STORE_LOCK_CODE, so removing one lock code never
     * touches the other.
     */
    override fun removeOldLockCode() = preferenceStore.remove(SCREEN_STORE_OLD_LOCK_CODE)

    /**
     * The key is the prefix with the user id appended, so each user keeps a separate registered
     * token.
     */
    override fun saveFcmRegistedToken(userId: Int, token: String) {
        preferenceStore.putValue(SCREEN_STORE_PREFIX_GCM_REGISTED_TOKEN + "$userId", token)
    }

    override fun removeFcmRegistedToken(userId: Int) {
        preferenceStore.remove(SCREEN_STORE_PREFIX_GCM_REGISTED_TOKEN + "$userId")
    }

    override suspend fun saveScanSnapPassword(password: String, hint: String) {
        return saveScanSnapPasswordImpl(password, hint)
    }

    /**
     * The model is stored as JSON text under a per-user key, so any change to its serialised form
     * must still be readable from earlier saves.
     */
    override fun saveMoneyTrendSetting(userId: Int, value: MoneyTrendSettingModel) {
        preferenceStore.putValue(SCREEN_STORE_SETTING_MONEY_TREND + userId, value.toJson())
    }

    override suspend fun saveTotalBalanceHintCardClosed(userId: Int) = saveTotalBalanceHintCardClosedImpl(userId)

    override suspend fun saveSuggestLinkageShoppingHeaderClosed(userId: Int) {
        return saveSuggestLinkageShoppingHeaderClosedImpl(userId)
    }

    override suspend fun saveSuggestLinkagePointHeaderClosed(userId: Int) {
        return saveSuggestLinkagePointHeaderClosedImpl(userId)
    }

    override suspend fun saveSuggestLinkageHeaderClosed(userId: Int) {
        return saveSuggestLinkageHeaderClosedImpl(userId)
    }

    override suspend fun saveSuggestShareGroupHeaderClosed(userId: Int) {
        return saveSuggestShareGroupHeaderClosedImpl(userId)
    }

    override suspend fun saveSuggestLinkageCardHeaderClosed(userId: Int) {
        return saveSuggestLinkageCardHeaderClosedImpl(userId)
    }

    override suspend fun saveLastDisplayedNpsDate(time: DateTime) = saveLastDisplayedNpsDateImpl(time)

    override suspend fun saveNpsAnswered(answered: Boolean) = saveNpsAnsweredImpl(answered)

    override fun saveControlGuideLongTapClosed() =
        preferenceStore.putValue(SCREEN_STORE_CONTROL_GUIDE_LONG_TAP, "true")

    override fun saveControlGuideHistoriesEditClosed() =
        preferenceStore.putValue(SCREEN_STORE_CONTROL_GUIDE_HISTORIES_EDIT, "true")

    override fun saveControlGuideScheduleClosed() =
        preferenceStore.putValue(SCREEN_STORE_SCHEDULE_GUIDE, "true")

    /**
     * This is keyed by account id rather than user id, unlike the other dates in this class.
     */
    override suspend fun saveLastDisplayedTokenExpiredDate(accountId: Long, value: DateTime) =
        saveLastDisplayedTokenExpiredDateImpl(accountId, value)

    override suspend fun saveDisplayUnreadIncomeHistoryDate(userId: Int, value: DateTime) =
        saveDisplayUnreadIncomeHistoryDateImpl(userId, value)

    override suspend fun saveLastDisplayOnlineAccountUpdateTrialCampaignDialog(
        userId: Int,
        checkUpdateCount: Int,
        date: DateTime
    ) = saveLastDisplayOnlineAccountUpdateTrialCampaignDialogImpl(userId, checkUpdateCount, date)

    /**
     * The stored feedback date is returned as Int? rather than DateTime, and null means no value
     * is available.
     */
    override suspend fun lastDisplayYearlyFeedbackDate(userId: Int): Int? =
        lastDisplayYearlyFeedbackDateImpl(userId)

    override suspend fun saveDisplayYearlyFeedbackDate(userId: Int, date: DateTime) =
        saveDisplayYearlyFeedbackDateImpl(userId, date)

    override suspend fun lastDisplayWeeklyFeedbackDate(userId: Int): Int? =
        lastDisplayWeeklyFeedbackDateImpl(userId)

    override suspend fun saveDisplayWeeklyFeedbackDate(userId: Int, date: DateTime) =
        saveDisplayWeeklyFeedbackDateImpl(userId, date)

    override suspend fun saveDisplayMonthlyFeedbackDate(userId: Int, date: DateTime) =
        saveDisplayMonthlyFeedbackDateImpl(userId, date)

    override suspend fun saveBenefitSurveyShown() = saveBenefitSurveyShownImpl()

    override suspend fun savePhotoBubbleShown() = savePhotoBubbleShownImpl()

    override suspend fun saveRecentlyUsedCategoryOpened(isOpened: Boolean) =
        saveRecentlyUsedCategoryOpenedImpl(isOpened)

    override suspend fun saveNotificationSuggestShownOnOnlineAccountConnected() =
        saveNotificationSuggestShownOnOnlineAccountConnectedImpl()

    override suspend fun saveShareGroupGraphViewPopupShown(groupId: Long) =
        saveShareGroupGraphViewPopupShownImpl(groupId)

    override suspend fun saveBasicCourseInputCountLastDisplayed(userId: Int) =
        saveBasicCourseInputCountLastDisplayedImpl(userId)

    override suspend fun setClosedDiscoveryLimitDescriptionViewHolder() =
        setClosedDiscoveryLimitDescriptionViewHolderImpl()

    /**
     * These keys are written as literal strings, not through the companion constants, so a rename
     * has to change the reader too.
     */
    override fun setNotDisplayNextEditItemBack(isClicked: Boolean) {
        preferenceStore.putValue("not_display_next_edit_item_back", isClicked.toString())
    }

    override fun setNotDisplayNextEditInputBack(isClicked: Boolean) {
        preferenceStore.putValue("not_display_next_edit_input_back", isClicked.toString())
    }

    override fun setNotDisplayNextCategoryBulkEdit(isClicked: Boolean) {
        preferenceStore.putValue("not_display_next_category_bulk_edit", isClicked.toString())
    }

    override fun setNotDisplayNextHistoryBulkDelete(isClicked: Boolean) {
        preferenceStore.putValue("not_display_next_history_bulk_delete", isClicked.toString())
    }

    override fun setNotDisplayNextBulkEditCancel(isClicked: Boolean) {
        preferenceStore.putValue("not_display_next_history_bulk_edit_cancel", isClicked.toString())
    }

    /**
     * This writes "false" to the same key that saveShowFavoriteDeleteHint sets to "true", which
     * resets that hint.
     */
    override fun restoreShowFavoriteDeleteHint() {
        preferenceStore.putValue("tutorial_favorite_delete", false.toString())
    }

    override fun saveShowPremiumCampaignDialogVersion() {
        preferenceStore.putValue("is_premium_campaign_dialog_showed_version", "4.51.0")
    }

    override fun saveDeletedDuplicationPlacesFlag(){
        preferenceStore.putValue(SCREEN_STORE_DELETED_DUPLICATION_FLAG,"true")
    }

    /**
     * These strings are the actual stored keys. Changing one orphans the data already saved under
     * the old name.
     */
    companion object {
        private const val SCREEN_STORE_CURRENT_USER_ID = "current_user_id"
        private const val SCREEN_STORE_LATEST_VERSION = "latest_version"
        private const val SCREEN_STORE_PREVIOUS_SYNC_TIME = "previous_sync_time"
        private const val SCREEN_STORE_LAST_LAUNCH_DATE_TIME = "key_last_launch_date_time"
        private const val SCREEN_STORE_INITIAL_SYNC = "initial_sync"
        private const val SCREEN_STORE_IS_FROM_WIDGET = "is_from_widget"
        private const val SCREEN_STORE_IS_FROM_HOME_PAGE = "is_from_home_page"
        private const val SCREEN_STORE_IS_FROM_SHORTCUT = "is_from_shortcut"
        private const val SCREEN_STORE_IS_AGGREGATE_USED = "is_aggregate_used"
        private const val SCREEN_STORE_STAMP_DISPLAY_DATE = "stamp_display_date"
        private const val SCREEN_STORE_IS_SHOWED_CAMPAIGN_DIALOG = "is_campaign_dialog_showed"
        private const val SCREEN_STORE_IS_SAVE_NEW_HISTORY = "is_save_new_history"
        private const val SCREEN_STORE_IS_SHOWED_GDPR_DIALOG = "is_gdpr_showed"
        private const val SCREEN_STORE_DISPLAY_WELCOME = "display_welcome"
        private const val SCREEN_STORE_DUPLICATE_CHARGE_DIALOG_SHOW_TIME = "duplicate_charge_dialog_show_time"
        private const val SCREEN_STORE_DELETED_DUPLICATION_FLAG = "deleted_duplication_places"
        private const val SCREEN_STORE_RESET_ACCOUNT_CALC_FLAG = "key_reset_account_calc_flag"

        private const val SCREEN_STORE_GCM_TOKEN = "gcm_token"
        private const val SCREEN_STORE_PREFIX_GCM_REGISTED_TOKEN = "prefix_gcm_registed_token"
        private const val SCREEN_STORE_POINT_DETAIL_PAGE_POSITION = "point_detail_page_position"
        private const val SCREEN_STORE_ACCOUNT_DETAIL_PAGE_POSITION = "key_account_detail_page_position"
        private const val SCREEN_STORE_HISTORY_PAGE_POSITION = "history_page_position"
        private const val SCREEN_STORE_NOTIFICATION_PAGE_FLAG = "open_notification_page_flag"
        private const val SCREEN_STORE_ONLINE_ACCOUNT_PAGE_FLAG = "open_online_account_page_flag"
        private const val SCREEN_STORE_UNREAD_ONLINE_HISTORY_PAGE_FLAG = "open_unread_online_history_page_flag"
        private const val SCREEN_STORE_SHOW_TUTORIAL_SWIPE = "tutorial_swipe"
        private const val SCREEN_STORE_SHOW_TUTORIAL_HISTORY = "tutorial_history"
        private const val SCREEN_STORE_SHOW_TUTORIAL_AMOUNT = "tutorial_amount"
        private const val SCREEN_STORE_SHOW_TUTORIAL_EDIT_INPUT = "tutorial_edit_input"
        private const val SCREEN_STORE_SHOW_TUTORIAL_EDIT_INPUT_RECEIPT = "tutorial_edit_input_receipt"
        private const val SCREEN_STORE_OPEN_CALENDAR_REGISTER_NEW_DESIGN = "key_open_calendar_register_new_design"
        private const val SCREEN_STORE_OPEN_HOME_CALENDAR_NOTIFY_NEW_DESIGN = "key_open_home_calendar_notify_new_design"
        private const val SCREEN_STORE_TUTORIAL_FAVORITE_DELETE = "tutorial_favorite_delete"
        private const val SCREEN_STORE_BUDGET_HINT = "budget_hint"
        private const val SCREEN_STORE_OPEN_HOME_POPUP_START_DATE_HIGH_PRIORITY = "key_open_home_popup_start_date_high_priority"
        private const val SCREEN_STORE_OPEN_HOME_POPUP_START_DATE_LOW_PRIORITY = "key_open_home_popup_start_date_low_priority"
        private const val SCREEN_STORE_OPEN_HOME_POPUP_START_DATE_AD_LOW_PRIORITY = "key_open_home_popup_start_date_ad_low_priority"
        private const val SCREEN_STORE_LOCK_CODE = "launch_lock_code"
        private const val SCREEN_STORE_OLD_LOCK_CODE = "lockcode"
        private const val SCREEN_STORE_FIRST_TIME_STORE_ALERT_MONEY_IDS = "first_time_store_alert_money_ids"
        private const val SCREEN_STORE_FIRST_TIME_STORE_ALERT_SENT_PLACE_UIDS = "first_time_store_alert_sent_place_uid"
        private const val SCREEN_STORE_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UIDS = "temporary_first_time_store_alert_sent_place_uid"
        private const val SCREEN_STORE_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS = "last_read_first_time_store_alert_money_ids"
        private const val SCREEN_STORE_FIRST_TIME_STORE_ALERT_PREF = "first_time_store_alert_pref"
        private const val SCREEN_STORE_CATEGORY_BUDGET_ALERT_PREF = "category_budget_alert_pref"
        private const val SCREEN_STORE_TOTAL_BUDGET_ALERT_PREF = "total_budget_alert_pref"
        private const val SCREEN_STORE_THEME_SETTING = "theme_color"
        private const val SCREEN_STORE_WIDGET_SETTING = "widget_setting"
        private const val SCREEN_STORE_SETTING_MONEY_TREND = "key_money_trend_setting"
        private const val SCREEN_STORE_FETCH_ONLINE_ACCOUNT_ID = "fetch_online_account_id"
        private const val SCREEN_STORE_NOTIFY_ONLINE_ACCOUNT_ID = "notify_online_account_id"
        private const val SCREEN_STORE_ANALYZE_BALANCE_DEFAULT_PAGE_LABEL = "analyze_screen_default_page_label"
        private const val SCREEN_STORE_ANALYZE_DEFAULT_TAB_POSITION = "analyze_default_tab_position"
        private const val SCREEN_STORE_LAST_TAPPED_GENRE_ID_FROM_COMPARE_USER_NOTIFICATION = "last_tapped_genre_id_from_compare_user_notification"
        private const val SCREEN_STORE_CONTROL_GUIDE_LONG_TAP = "key_history_header_control_guide_long_tap_closed"
        private const val SCREEN_STORE_CONTROL_GUIDE_HISTORIES_EDIT = "key_history_header_control_guide_histories_edit_closed"
        private const val SCREEN_STORE_SCHEDULE_GUIDE = "key_history_header_schedule_guide_closed"
        /**
         * This text is used as a prefix, with the group name and the user id appended after it.
         */
        private const val SCREEN_STORE_IS_INVISIBLE_NON_USAGE_ACCOUNT_CARD = "is_visible_non_usage_account_card_"
        private const val SCREEN_STORE_SHOWN_RECEIPT_HINT = "shown_receipt_hint"
        private const val SCREEN_STORE_SHOWN_RECEIPT_TAB_BADGE = "shown_receipt_tab_badge"
    }

}
