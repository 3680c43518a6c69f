/*
 * Keeps the app's settings and per-user flags in one SharedPreferences instance, each behind its
 * own getter and setter. Every write opens an editor and calls apply(), which updates the
 * in-memory copy at once and saves to disk in the background. Getters pass a default for keys that
 * were never written. Per-account keys are built by appending the account id to a fixed prefix, or
 * by calling the prefix helpers on StorageSettingRepository. Account period settings are stored as
 * strings and parsed back with fallbacks, and saveUserStatus splits a UserModel into an account
 * bundle and a profile bundle.
 */
package net.obsavan.android.data.repository.impl

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.StorageSettingRepository
import org.joda.time.DateTime
import resources.Strings
import app.preferences.DateUtils

/**
 * 設定保存のための [StorageSettingRepository] 実装クラス.
 * SharedPreferencesを使用した永続化
 */
class SharedPreferencesStorageSettingRepository(private val prefs: SharedPreferences) : StorageSettingRepository {

    /**
     * Copies the string value of each key into a new Bundle, in the order given. A key that was
     * never written comes back as an empty string, so callers have to handle "" as well as digits.
     */
    private fun loadStringBundle(keys: Array<String>): Bundle = Bundle().apply {
        keys.forEach {
            putString(it, prefs.getString(it, ""))
        }
    }

    /**
     * Returns false until something writes this key. This class only ever writes false here.
     */
    override fun isCalendarSyncEnabled(): Boolean = prefs.getBoolean(KEY_SYNC_SCHEDULE, false)

    override fun disableCalendarSyncEnabled() {
        prefs.edit().putBoolean(KEY_SYNC_SCHEDULE, false).apply()
    }

    /**
     * Reads the six account keys fresh on every call, with no caching. Each getFirstOf* method
     * calls this and then uses only one entry from the bundle.
     */
    override fun getAccountBundle(): Bundle = loadStringBundle(
                arrayOf(
                        KEY_CURRENCY_CODE, KEY_DAY, KEY_WEEK, KEY_MONTH,
                        KEY_ACTIVE, KEY_DIFF
                )
        )

    /**
     * Turns the stored week string into an Int. A null or empty value becomes 0, which the final
     * check then turns into 7. For example, "3" gives 3, "" gives 7 and "-1" gives 7.
     */
    override fun getFirstOfWeek(): Int {
            val day = getAccountBundle().getString(KEY_WEEK)
            val result: Int
            try {
                result = if (day != null) if (day.isNotEmpty()) day.toInt() else 0 else 0
            } catch (e: NumberFormatException) {
                // Text that is not a number, such as "x", returns 7 at once, the same result as a
                // missing value.
                return 7
            }

            // 0 or a negative value falls back to 7
            return if (result > 0) result else 7
        }

    /**
     * Works like getFirstOfWeek, except that null, empty, non-numeric, zero and negative values
     * all give 1. There is no upper bound: "25" gives 25, and so does any larger number that is
     * stored.
     */
    override fun getFirstOfMonth(): Int {
            val day = getAccountBundle().getString(KEY_DAY)
            val result: Int
            try {
                result = if (day != null) if (day.isNotEmpty()) day.toInt() else 1 else 1
            } catch (e: NumberFormatException) {
                return 1
            }

            return if (result > 0) result else 1
        }

    /**
     * Reads KEY_MONTH and follows the same rules as getFirstOfMonth. For example, "4" gives 4 and
     * "0" gives 1.
     */
    override fun getFirstOfYear(): Int {
            val day = getAccountBundle().getString(KEY_MONTH)
            val result: Int
            try {
                result = if (day != null) if (day.isNotEmpty()) day.toInt() else 1 else 1
            } catch (e: NumberFormatException) {
                return 1
            }

            return if (result > 0) result else 1
        }

    /**
     * The elvis operator makes the non-null return type hold even if getString returns null.
     */
    override fun getUsingCurrencyCode(): String = prefs.getString(KEY_CURRENCY_CODE, DEFAULT_CURRENCY_CODE) ?: DEFAULT_CURRENCY_CODE

    /**
     * Account management counts as enabled until some code writes false. That can be
     * disableManageAccount, setEnableManageAccount(false), or saveAccountBundle when active is 0
     * or less.
     */
    override fun isManageAccount(): Boolean = prefs.getBoolean(KEY_ENABLE_ACCOUNT, true)

    override fun disableManageAccount() {
        prefs.edit().putBoolean(KEY_ENABLE_ACCOUNT, false).apply()
    }

    /**
     * Writes the same key as disableManageAccount and saveAccountBundle, so whichever runs last
     * decides the value.
     */
    override fun setEnableManageAccount(enableAccount: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLE_ACCOUNT, enableAccount).apply()
    }

    /**
     * Uses a literal key that is also used by saveAlwaysReceiptInput; the two must stay the same.
     */
    override fun getAlwaysReceiptInput(): Boolean = prefs.getBoolean("always_receipt_input", false)

    override fun saveAlwaysReceiptInput(isAlways: Boolean) {
        prefs.edit().putBoolean("always_receipt_input", isAlways).apply()
    }

    override fun saveReceiptFeedback(isEnable: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLE_RECEIPT_FEEDBACK, isEnable).apply()
    }

    /**
     * The type is stored as a string and parsed with toInt. The default comes from a string
     * resource and is also parsed. saveReceiptImageType writes type.toString(), so a saved value
     * reads back as the same Int.
     */
    override fun getReceiptImageType(context: Context): Int {
        val defaultType = context.getString(Strings.defaultReceiptImageType)
        return prefs.getString(KEY_RECEIPT_IMAGE_TYPE, defaultType)?.toInt() ?: defaultType.toInt()
    }

    override fun saveReceiptImageType(type: Int) {
        prefs.edit().putString(KEY_RECEIPT_IMAGE_TYPE, type.toString()).apply()
    }

    override fun getReceiptToLocal(): Boolean = prefs.getBoolean(KEY_RECEIPT_TO_LOCAL, false)

    override fun saveReceiptToLocal(isEnable: Boolean) {
        prefs.edit().putBoolean(KEY_RECEIPT_TO_LOCAL, isEnable).apply()
    }

    override fun isNeverShowLocPermission(): Boolean {
        return prefs.getBoolean(KEY_NEVER_SHOW_LOC_PERMISSION, false)
    }

    override fun markNeverShowLocPermission() {
        prefs.edit().putBoolean(KEY_NEVER_SHOW_LOC_PERMISSION, true).apply()
    }

    /**
     * Returns the time in milliseconds at which the banner was closed, or 0 if it was never
     * closed.
     */
    override fun getClientAdBannerOnlineAccountSettingClosed(): Long {
        return prefs.getLong(KEY_CLIENT_AD_BANNER_ONLINE_ACCOUNT_SETTING_CLOSE_DATE, 0L)
    }

    override fun saveClientAdBannerOnlineAccountSettingClosed() {
        // Stores the current time in epoch milliseconds, taken from Joda's DateTime.
        prefs.edit().putLong(KEY_CLIENT_AD_BANNER_ONLINE_ACCOUNT_SETTING_CLOSE_DATE, DateTime().millis).apply()
    }

    override fun getHistoryListLargePaymentHintClosed(): Boolean {
        return prefs.getBoolean(KEY_HISTORY_LIST_LARGE_PAYMENT_HINT_CLOSED, false)
    }

    override fun saveHistoryListLargePaymentHintClosed() {
        prefs.edit().putBoolean(KEY_HISTORY_LIST_LARGE_PAYMENT_HINT_CLOSED, true).apply()
    }

    override fun getHistoryListUnCategorizedHintClosed(): Boolean = prefs.getBoolean(KEY_HISTORY_LIST_UNCATEGORIZED_HINT_CLOSED, false)

    override fun saveHistoryListUnCategorizedHintClosed() {
        prefs.edit().putBoolean(KEY_HISTORY_LIST_UNCATEGORIZED_HINT_CLOSED, true).apply()
    }

    /**
     * Returns 0 until saved. saveReceiptRetakeTapCount replaces the stored count; it does not add
     * to it.
     */
    override fun getReceiptRetakeTapCount(): Int = prefs.getInt(KEY_RECEIPT_RETAKE_TAP_COUNT, 0)

    override fun saveReceiptRetakeTapCount(count: Int) = prefs.edit().putInt(KEY_RECEIPT_RETAKE_TAP_COUNT, count).apply()

    override fun isReceiptReplaceTutorialShow(): Boolean = prefs.getBoolean(KEY_RECEIPT_REPLACE_TUTORIAL_SHOWED, false)

    override fun saveReceiptReplaceTutorialShow() {
        prefs.edit().putBoolean(KEY_RECEIPT_REPLACE_TUTORIAL_SHOWED, true).apply()
    }

    /**
     * The getter and setter go straight to prefs with no field behind them, so each read sees the
     * latest applied write. It reads 0 until something is set. The weekly and monthly properties
     * below work the same way with their own keys.
     */
    override var prevDailyAlarmTime: Long
        get() = prefs.getLong(KEY_PREV_DAILY_ALARM_TIME, 0L)
        set(timeMillis) {
            prefs.edit().putLong(KEY_PREV_DAILY_ALARM_TIME, timeMillis).apply()
        }

    override var prevWeeklyAlarmTime: Long
        get() = prefs.getLong(KEY_PREV_WEEKLY_ALARM_TIME, 0L)
        set(timeMillis) {
            prefs.edit().putLong(KEY_PREV_WEEKLY_ALARM_TIME, timeMillis).apply()
        }

    override var prevMonthlyAlarmTime: Long
        get() = prefs.getLong(KEY_PREV_MONTHLY_ALARM_TIME, 0L)
        set(timeMillis) {
            prefs.edit().putLong(KEY_PREV_MONTHLY_ALARM_TIME, timeMillis).apply()
        }

    override fun isOmitStamps(): Boolean = prefs.getBoolean(KEY_OMIT_STAMPS, false)

    /**
     * The key is the prefix followed by the id. For example, id 5 uses
     * "is_not_synced_profile_to_remote5", so each id has its own flag.
     */
    override fun isNotSyncedProfileToRemote(id: Int): Boolean = prefs.getBoolean(KEY_NOT_SYNCED_PROFILE_TO_REMOTE + id, false)

    override fun saveNotSyncedProfileToRemote(id: Int, isNotSynced: Boolean) = prefs.edit().putBoolean(KEY_NOT_SYNCED_PROFILE_TO_REMOTE + id, isNotSynced).apply()

    /**
     * Copies nine profile strings from the bundle into one editor, so a single apply() saves them
     * together. Values are not checked or converted.
     */
    override fun saveProfileBundle(bundle: Bundle) {
        prefs.edit()
                .putString(KEY_ID, bundle.getString(KEY_ID))
                .putString(KEY_LOGIN, bundle.getString(KEY_LOGIN))
                .putString(KEY_NAME, bundle.getString(KEY_NAME))
                .putString(KEY_GENDER_ID, bundle.getString(KEY_GENDER_ID))
                .putString(KEY_JOB_ID, bundle.getString(KEY_JOB_ID))
                .putString(KEY_FAMILY_ID, bundle.getString(KEY_FAMILY_ID))
                .putString(KEY_CITY, bundle.getString(KEY_CITY))
                .putString(KEY_PREFECTURE, bundle.getString(KEY_PREFECTURE))
                .putString(KEY_BIRTH_DATE, bundle.getString(KEY_BIRTH_DATE))
                .apply()
    }

    /**
     * Parses day and active from the bundle before saving. If parsing fails, active becomes 0, and
     * day keeps whatever was parsed before the failure. For example, day "15" with active "x"
     * saves day 15 and active 0. Day "x" fails first, so day stays 1 and active is 0.
     */
    override fun saveAccountBundle(bundle: Bundle) {
        var day = 1
        var active: Int
        try {
            day = Integer.parseInt(bundle.getString(KEY_DAY, "1"))
            active = Integer.parseInt(bundle.getString(KEY_ACTIVE, "0"))
        } catch (e: NumberFormatException) {
            active = 0
        }

        // Currency, week, month and diff are copied without checks. The manage-account flag is
        // derived from active, so a parsed active of 1 turns it on and 0 turns it off.
        prefs.edit()
                .putString(KEY_CURRENCY_CODE, bundle.getString(KEY_CURRENCY_CODE))
                .putString(KEY_DAY, day.toString())
                .putString(KEY_WEEK, bundle.getString(KEY_WEEK))
                .putString(KEY_MONTH, bundle.getString(KEY_MONTH))
                .putString(KEY_ACTIVE, active.toString())
                .putBoolean(KEY_ENABLE_ACCOUNT, active > 0)
                .putString(KEY_DIFF, bundle.getString(KEY_DIFF))
                .apply()
    }

    /**
     * Reads the same key that saveReceiptFeedback writes through KEY_ENABLE_RECEIPT_FEEDBACK. The
     * key here is written out as a literal.
     */
    override fun getRceiptFeedback(): Boolean {
        return prefs.getBoolean("enable_receipt_feedback", false)
    }

    /**
     * Pairs with getTabPosition, which reads the same key with a default chosen by the caller.
     */
    override fun saveTabPosition(position: Int) {
        prefs.edit().putInt("tab_position", position).apply()
    }

    override fun getLastTransitionTab(): Int = prefs.getInt("last_transition_tab", 0)

    override fun saveLastTransitionTab(tab: Int) {
        prefs.edit().putInt("last_transition_tab", tab).apply()
    }

    override fun getLastInputTime(): Long = prefs.getLong("last_input_time", 0)

    override fun getLastInputDate(): Long = prefs.getLong("last_input_date", 0)

    /**
     * Returns -2 when no hour has been saved.
     */
    override fun getLastInputHour(): Int = prefs.getInt("last_input_hour", -2)

    override fun saveLastInputTime(time: Long, day: Long) {
        prefs.edit().putLong("last_input_date", time).putLong("last_input_time", day).apply()
    }

    override fun saveLastInputHour(hour: Int) {
        prefs.edit().putInt("last_input_hour", hour).apply()
    }

    /**
     * These four getters use per-account keys from the StorageSettingRepository helpers. The from
     * and to ids default to 0, and the trans ids default to 1.
     */
    override fun getFromAccountId(accountId: Int): Long =
            prefs.getLong(StorageSettingRepository.previousAccountPrefix(accountId), 0)

    override fun getToAccountId(accountId: Int): Long =
            prefs.getLong(StorageSettingRepository.previousToAccountPrefix(accountId), 0)

    override fun getTransFromAccountId(accountId: Int): Long =
            prefs.getLong(StorageSettingRepository.previousTransFromAccountPrefix(accountId), 1)

    override fun getTransToAccountId(accountId: Int): Long =
            prefs.getLong(StorageSettingRepository.previousTransToAccountPrefix(accountId), 1)

    override fun saveFromAccountId(fromAccountId: Long, accountId: Int) {
        prefs.edit().putLong(StorageSettingRepository.previousAccountPrefix(accountId), fromAccountId).apply()
    }

    override fun saveToAccountId(toAccountId: Long, accountId: Int) {
        prefs.edit().putLong(StorageSettingRepository.previousToAccountPrefix(accountId), toAccountId).apply()
    }

    /**
     * Writes both trans keys in one editor, so they are applied together.
     */
    override fun saveTransAccountId(fromAccount: Long, toAccount: Long, accountId: Int) {
        prefs.edit()
                .putLong(StorageSettingRepository.previousTransFromAccountPrefix(accountId), fromAccount)
                .putLong(StorageSettingRepository.previousTransToAccountPrefix(accountId), toAccount)
                .apply()
    }

    override fun isShownHistoryDetailDeletePositionChangeMessage(): Boolean = prefs.getBoolean(KEY_SHOWN_HISTORY_DETAIL_DELETE_POSITION_CHANGE_MESSAGE, false)

    override fun saveShownHistoryDetailDeletePositionChangeMessage() {
        prefs.edit().putBoolean(KEY_SHOWN_HISTORY_DETAIL_DELETE_POSITION_CHANGE_MESSAGE, true).apply()
    }

    /**
     * Turns the numeric UserModel fields into strings and passes them through saveAccountBundle,
     * so the same parsing and enable-flag rule apply. For example, accountFlag 1 becomes "1",
     * which gives active 1 and enables account management. The account and profile data are saved
     * by two separate apply() calls.
     */
    override fun saveUserStatus(userModel: UserModel) {
        saveAccountBundle(Bundle().apply {
            putString(KEY_CURRENCY_CODE, userModel.currencyCode)
            putString(KEY_DAY, userModel.day.toString())
            putString(KEY_WEEK, userModel.week.toString())
            putString(KEY_MONTH, userModel.month.toString())
            putString(KEY_ACTIVE, userModel.accountFlag.toString())
            putString(KEY_DIFF, userModel.diff.toString())
        })

        saveProfileBundle(Bundle().apply {
            putString(KEY_ID, userModel.remoteId.toString())
            putString(KEY_LOGIN, userModel.loginName)
            putString(KEY_NAME, userModel.name)
            putString(KEY_GENDER_ID, userModel.genderId.toString())
            putString(KEY_JOB_ID, userModel.jobId.toString())
            putString(KEY_FAMILY_ID, userModel.familyId.toString())
            putString(KEY_CITY, userModel.city)
            putString(KEY_PREFECTURE, userModel.prefecture)
            putString(KEY_BIRTH_DATE, userModel.birthDate)
        })
    }

    /**
     * The key is the prefix plus bannerType, so each banner type has its own flag. It defaults to
     * true, meaning shown. saveStepBannerHide writes false, and nothing here sets it back to true.
     */
    override fun isStepBannerShow(bannerType: String): Boolean = prefs.getBoolean("key_step_banner_show" + bannerType, true)

    override fun saveStepBannerHide(bannerType: String) {
        prefs.edit().putBoolean("key_step_banner_show" + bannerType, false).apply()
    }

    override fun getShownAnalyzeBubbleMessage(): Boolean = prefs.getBoolean(KEY_SHOWN_ANALYZE_BUBBLE_MESSAGE, false)

    override fun setShownAnalyzeBubbleMessage() {
        prefs.edit().putBoolean(KEY_SHOWN_ANALYZE_BUBBLE_MESSAGE, true).apply()
    }

    override fun saveAnalyzePeriod(period: Long) {
        prefs.edit().putLong(KEY_ANALYZE_PERIOD, period).apply()
    }

    /**
     * Returns 1 until a period is saved.
     */
    override fun getAnalyzePeriod(): Long = prefs.getLong(KEY_ANALYZE_PERIOD, 1L)

    /**
     * A per-account flag. The save method sets it to true and the reset method sets it to false;
     * it is never removed.
     */
    override fun getTotalBudgetAlertHistory(accountId: Int): Boolean =
            prefs.getBoolean(StorageSettingRepository.totalBudgetAlertHistoryPrefix(accountId), false)

    override fun saveTotalBudgetAlertHistory(accountId: Int) {
        prefs.edit().putBoolean(StorageSettingRepository.totalBudgetAlertHistoryPrefix(accountId), true).apply()
    }

    override fun resetTotalBudgetAlertHistory(accountId: Int) {
        prefs.edit().putBoolean(StorageSettingRepository.totalBudgetAlertHistoryPrefix(accountId), false).apply()
    }

    /**
     * Each of these never-show banner flags is kept per account and only moves from false to true.
     * No method here clears them.
     */
    override fun isNeverShowPremiumAccountCanVisibleBanner(accountId: Int): Boolean {
        return prefs.getBoolean(StorageSettingRepository.neverShowPremiumAccountCanVisiblePrefix(accountId), false)
    }

    override fun markNeverShowPremiumAccountCanVisibleBanner(accountId: Int) {
        prefs.edit().putBoolean(StorageSettingRepository.neverShowPremiumAccountCanVisiblePrefix(accountId), true).apply()
    }

    override fun isNeverShowPremiumAccountBecameInvisibleBanner(accountId: Int): Boolean {
        return prefs.getBoolean(StorageSettingRepository.neverShowPremiumAccountBecameInvisiblePrefix(accountId), false)
    }

    override fun markNeverShowPremiumAccountBecameInvisibleBanner(accountId: Int) {
        prefs.edit().putBoolean(StorageSettingRepository.neverShowPremiumAccountBecameInvisiblePrefix(accountId), true).apply()
    }

    override fun isNeverShowHomeBudgetBanner(accountId: Int): Boolean {
        return prefs.getBoolean(StorageSettingRepository.neverShowHomeBudgetBannerPrefix(accountId), false)
    }

    override fun markNeverShowHomeBudgetBanner(accountId: Int) {
        prefs.edit().putBoolean(StorageSettingRepository.neverShowHomeBudgetBannerPrefix(accountId), true).apply()
    }

    /**
     * Returns an empty string when nothing has been saved for this account. The matching save
     * method replaces the value.
     */
    override fun getSurplusCheckerGraphLastShow(accountId: Int): String {
        return prefs.getString("key_surplus_checker_graph_last_show" + accountId, "").orEmpty()
    }

    override fun saveSurplusCheckerGraphLastShow(type: String, accountId: Int) {
        prefs.edit().putString("key_surplus_checker_graph_last_show" + accountId, type).apply()
    }

    override fun getSurplusCheckerPeriodLastShow(accountId: Int): String {
        return prefs.getString("key_surplus_checker_period_last_show" + accountId, "").orEmpty()
    }

    override fun saveSurplusCheckerPeriodLastShow(type: String, accountId: Int) {
        prefs.edit().putString("key_surplus_checker_period_last_show" + accountId, type).apply()
    }

    override fun getMoneySpentLastShow(accountId: Int): String {
        return prefs.getString("key_money_spent_last_show" + accountId, "").orEmpty()
    }

    override fun saveMoneySpentLastShow(type: String, accountId: Int) {
        prefs.edit().putString("key_money_spent_last_show" + accountId, type).apply()
    }

    override fun getMoneySpentLastShowDisplayType(accountId: Int): String {
        return prefs.getString(StorageSettingRepository.moneySpentLastShowDisplayTypePrefix(accountId), "").orEmpty()
    }

    override fun saveMoneySpentLastShowDisplayType(type: String, accountId: Int) {
        prefs.edit().putString(StorageSettingRepository.moneySpentLastShowDisplayTypePrefix(accountId), type).apply()
    }

    /**
     * Gives three different results. It returns null if nothing was ever saved for the account. It
     * returns an empty list if an empty list was saved, because joinToString(",") wrote "".
     * Otherwise it splits on commas, so "3,7,12" becomes [3, 7, 12]. A part that is not a number
     * makes toLong throw NumberFormatException.
     */
    override fun getMoneySpentLastShowCategories(accountId: Int): List<Long>? {
        val categoryIdsListString = prefs.getString(StorageSettingRepository.moneySpentLastShowCategoriesPrefix(accountId), null)
        return if (categoryIdsListString != null) {
            if (categoryIdsListString.isEmpty()) {
                listOf()
            } else {
                categoryIdsListString.split(",").map {
                    it.toLong()
                }
            }
        } else {
            null
        }
    }

    /**
     * Writes the ids joined by commas. getMoneySpentLastShowCategories reads them back in the same
     * order.
     */
    override fun saveMoneySpentLastShowCategories(categories: List<Long>, accountId: Int) {
        prefs.edit().putString(StorageSettingRepository.moneySpentLastShowCategoriesPrefix(accountId), categories.joinToString(",")).apply()
    }

    override fun getShownProfileAfterRegistration(accountId: Int): Boolean {
        return prefs.getBoolean("shown_profile_after_registration" + accountId, false)
    }

    override fun setShownProfileAfterRegistration(accountId: Int) {
        prefs.edit().putBoolean("shown_profile_after_registration" + accountId, true).apply()
    }

    /**
     * Returns a fixed fallback string when nothing has been saved. The elvis operator covers a
     * null result from getString.
     */
    override fun getQuestionnaireListShowDate(accountId: Int): String {
        return prefs.getString("key_questionnaire_list_show_date" + accountId, "2000-01-01 00:00:00") ?: "2000-01-01 00:00:00"
    }

    override fun getNotificationShowDate(accountId: Int): String {
        return prefs.getString("key_notification_show_date" + accountId, "2000-01-01 00:00:00") ?: "2000-01-01 00:00:00"
    }

    /**
     * Saves the current time formatted by DateUtils.formatDateTime, under a key made from the
     * prefix and the account id. The notification and sync-after-delete-all setters below follow
     * the same pattern.
     */
    override fun saveQuestionnaireListShowDate(accountId: Int) {
        prefs.edit().putString("key_questionnaire_list_show_date" + accountId, DateUtils.formatDateTime(System.currentTimeMillis())).apply()
    }

    override fun saveNotificationShowDate(accountId: Int) {
        prefs.edit().putString("key_notification_show_date" + accountId, DateUtils.formatDateTime(System.currentTimeMillis())).apply()
    }

    /**
     * Returns "" for an account that has never been set. After setDoneSyncAfterDeleteAll it
     * returns the formatted time.
     */
    override fun getDoneSyncAfterDeleteAll(accountId: Int): String {
        return prefs.getString("done_sync_after_delete_all" + accountId, "")!!
    }

    override fun setDoneSyncAfterDeleteAll(accountId: Int) {
        prefs.edit().putString("done_sync_after_delete_all" + accountId, DateUtils.formatDateTime(System.currentTimeMillis())).apply()
    }

    override fun getTrySyncAfterDeleteAll(accountId: Int): String {
        return prefs.getString("try_sync_after_delete_all" + accountId, "")!!
    }

    override fun setTrySyncAfterDeleteAll(accountId: Int) {
        prefs.edit().putString("try_sync_after_delete_all" + accountId, DateUtils.formatDateTime(System.currentTimeMillis())).apply()
    }

    override fun getSpendingPaceLastShow(accountId: Int): String {
        return prefs.getString("key_spending_pace_last_show" + accountId, "").orEmpty()
    }

    override fun saveSpendingPaceLastShow(type: String, accountId: Int) {
        prefs.edit().putString("key_spending_pace_last_show" + accountId, type).apply()
    }

    override fun getOnlineAccountPremiumDialogShow(): Boolean {
        return prefs.getBoolean("key_online_account_premium_dialog_show", false)
    }

    override fun saveOnlineAccountPremiumDialogShow() {
        prefs.edit().putBoolean("key_online_account_premium_dialog_show", true).apply()
    }

    override fun getShowCameraHint(): Boolean {
        return prefs.getBoolean(KEY_SHOW_CAMERA_HINT, true)
    }

    /**
     * Returns 0 until saved. After saving, it holds a point in milliseconds.
     */
    override fun getShowingLimitDateForNotificationAccountManagement(accountId: Int): Long {
        return prefs.getLong("key_showing_limit_date_for_notification_account_management" + accountId, 0L)
    }

    override fun saveShowingLimitDateForNotificationAccountManagement(accountId: Int) {
        // Stores the moment 10 days after now, using Joda's plusDays, in epoch milliseconds.
        prefs.edit().putLong("key_showing_limit_date_for_notification_account_management" + accountId, DateTime().plusDays(10).millis).apply()
    }

    /**
     * Both input-tab getters return -1 when nothing has been saved, or after their remove method
     * has run.
     */
    override fun getLastSelectedInputTab(): Int = prefs.getInt("last_selected_input_tab", -1)

    override fun getLastSavedInputTab(): Int = prefs.getInt("last_saved_input_tab", -1)

    override fun saveLastSelectedInputTab(inputTab: Int) {
        prefs.edit().putInt("last_selected_input_tab", inputTab).apply()
    }

    override fun saveLastSavedInputTab(inputTab: Int) {
        prefs.edit().putInt("last_saved_input_tab", inputTab).apply()
    }

    /**
     * Removes the key instead of writing a value, so getLastSelectedInputTab goes back to its -1
     * default.
     */
    override fun removeLastSelectedInputTab() {
        prefs.edit().remove("last_selected_input_tab").apply()
    }

    override fun removeLastSavedInputTab() {
        prefs.edit().remove("last_saved_input_tab").apply()
    }

    /**
     * After removal, getFromAccountId returns 0 again. After removeTransAccountId, the trans
     * getters return 1.
     */
    override fun removeFromAccountId(accountId: Int) {
        prefs.edit().remove(StorageSettingRepository.previousAccountPrefix(accountId)).apply()
    }

    override fun removeToAccountId(accountId: Int) {
        prefs.edit().remove(StorageSettingRepository.previousToAccountPrefix(accountId)).apply()
    }

    /**
     * Removes both trans keys in one editor, so they are cleared together.
     */
    override fun removeTransAccountId(accountId: Int) {
        prefs.edit().remove(StorageSettingRepository.previousTransFromAccountPrefix(accountId)).remove(StorageSettingRepository.previousTransToAccountPrefix(accountId)).apply()
    }

    override fun getTabPosition(default: Int): Int {
        return prefs.getInt("tab_position", default)
    }

    /**
     * Holds the preference key names. Their string values are what is saved on the device, so
     * changing one makes existing saved data unreachable through that key.
     */
    companion object {

        private const val KEY_SYNC_SCHEDULE = "schedule_sync"

        // using currency code.
        private const val KEY_CURRENCY_CODE = "currency_code"

        /**
         * Returned by getUsingCurrencyCode when no currency code has been saved.
         */
        private const val DEFAULT_CURRENCY_CODE = "JPY"

        // first day of month.
        private const val KEY_DAY = "day"

        // first day of week.
        private const val KEY_WEEK = "week"

        // first month of year.
        private const val KEY_MONTH = "month"

        private const val KEY_ACTIVE = "active"

        private const val KEY_DIFF = "diff"

        private const val KEY_ID = "id"

        private const val KEY_LOGIN = "login"

        private const val KEY_NAME = "name"

        private const val KEY_GENDER_ID = "gender_id"

        private const val KEY_JOB_ID = "job_id"

        private const val KEY_FAMILY_ID = "family_id"

        private const val KEY_CITY = "city"

        private const val KEY_PREFECTURE = "prefecture"

        private const val KEY_BIRTH_DATE = "birth_date"

        /**
         * Read by isManageAccount. Written by disableManageAccount, setEnableManageAccount and
         * saveAccountBundle.
         */
        private const val KEY_ENABLE_ACCOUNT = "account_enabled"

        /**
         * Has the same string value as the literal key used in getRceiptFeedback.
         */
        private const val KEY_ENABLE_RECEIPT_FEEDBACK = "enable_receipt_feedback"

        private const val KEY_RECEIPT_IMAGE_TYPE = "set_receipt_image_type"

        private const val KEY_RECEIPT_TO_LOCAL = "save_receipt_to_local"

        private const val KEY_NEVER_SHOW_LOC_PERMISSION = "never_show_loc_permission"

        private const val KEY_CLIENT_AD_BANNER_ONLINE_ACCOUNT_SETTING_CLOSE_DATE = "key_client_ad_banner_online_account_setting_close_date"

        private const val KEY_HISTORY_LIST_LARGE_PAYMENT_HINT_CLOSED = "key_history_list_large_payment_hint_closed"

        private const val KEY_HISTORY_LIST_UNCATEGORIZED_HINT_CLOSED = "key_history_list_tips_banner_closed"

        private const val KEY_RECEIPT_RETAKE_TAP_COUNT = "receipt_retake_tap_count"

        private const val KEY_RECEIPT_REPLACE_TUTORIAL_SHOWED = "key_receipt_replace_tutorial_showed"

        private const val KEY_PREV_DAILY_ALARM_TIME = "previous_daily_alarm_time"

        private const val KEY_PREV_WEEKLY_ALARM_TIME = "previous_weekly_alarm_time"

        private const val KEY_PREV_MONTHLY_ALARM_TIME = "previous_monthly_alarm_time"

        private const val KEY_OMIT_STAMPS = "omit_stamps"

        /**
         * Used only as a prefix; the profile id is appended to form each key.
         */
        private const val KEY_NOT_SYNCED_PROFILE_TO_REMOTE = "is_not_synced_profile_to_remote"

        private const val KEY_SHOWN_HISTORY_DETAIL_DELETE_POSITION_CHANGE_MESSAGE = "key_shown_history_detail_delete_position_change_message"

        private const val KEY_SHOWN_ANALYZE_BUBBLE_MESSAGE = "key_shown_analyze_bubble_message"

        /**
         * Used only by saveAnalyzePeriod and getAnalyzePeriod. The string must stay exactly as it
         * is for saved periods to be found.
         */
        private const val KEY_ANALYZE_PERIOD = "key_analyze_perriod"

        private const val KEY_SHOW_CAMERA_HINT = "show_camera_hint"
    }
}
