package net.obsavan.android.data.repository.impl

import accountdb.SettingStore
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource
import org.joda.time.DateTime

// Keeps user settings in the local preference store.
class SettingRepositoryImpl(
    private val preferenceStore: SettingStore,
    private val remoteDataSource: SettingRemoteDataSource,
    private val dispatcher: CoroutineDispatcher
) : SettingRepository {

    /**
     * The instant is stored as a decimal string of epoch millis, scoped per user by suffixing
     * userId to the key.
     */
    private suspend fun saveUnreadIncomeHistoryDisplayDate(userId: Int, date: DateTime) {
        withContext(dispatcher) {
            preferenceStore.putValue(
                "key_display_unread_income_history_date" + userId,
                date.millis.toString()
            )
        }
    }

    // Stored as two colon-separated numbers: an int and the epoch millis of the display.
    private suspend fun loadLastOnlineAccountUpdateTrialCampaignDialogDisplay(userId: Int): Pair<Int, DateTime>? =
        withContext(dispatcher) {
            val value = preferenceStore.getStringOrNull(
                "key_last_display_online_account_update_trial_campaign_dialog" + userId
            )
            // A missing or empty entry means the dialog has never been recorded for this user, so
            // null is returned.
            if (value.isNullOrEmpty()) return@withContext null
            val parts = value.split(":")
            // Exactly one colon is required. "3:1700000000000" gives Pair(3, that instant), while
            // "3" or "3:1:2" gives null.
            if (parts.size != 2) return@withContext null
            // The int and millis parses throw NumberFormatException on non-numeric parts; only a
            // missing or empty value or a wrong part count returns null.
            val number = parts[0].toInt()
            val millis = parts[1].toLong()
            Pair(number, DateTime(millis))
        }

    private suspend fun saveWeeklyFeedbackDisplayDate(userId: Int, date: DateTime) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_display_weekly_feedback_date" + userId, date.millis.toString())
        }
    }

    private suspend fun loadNpsLastDisplayedDate(): DateTime {
        val millis = withContext(Dispatchers.IO) {
            preferenceStore.getLong("key_nps_last_displayed_date")
        }
        // The stored long is read as epoch millis.
        return DateTime(millis)
    }

    private suspend fun saveYearlyFeedbackDisplayDate(userId: Int, date: DateTime) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_display_yearly_feedback_date" + userId, date.millis.toString())
        }
    }

    private suspend fun loadTokenExpiredDialogDisplayedDate(userId: Long): DateTime {
        val millis = withContext(Dispatchers.IO) {
            preferenceStore.getLong("key_token_expired_dialog_displayed_date" + userId)
        }
        return DateTime(millis)
    }

    private suspend fun setFirstAccountLinked(userId: Int) {
        withContext(dispatcher) {
            // The flag is stored as the string "true" under a per-user key.
            preferenceStore.putValue("key_first_account_linked" + userId, "true")
        }
    }

    private suspend fun loadMoneyTrendSetting(userId: Int): MoneyTrendSettingModel? =
        withContext(dispatcher) {
            // A missing entry returns null before any JSON parsing.
            val json = preferenceStore.getStringOrNull("key_money_trend_setting" + userId)
                ?: return@withContext null
            MoneyTrendSettingModel.fromJson(json)
        }

    private suspend fun saveHomeNotificationStatus(
        userId: Int,
        notificationId: Int,
        status: HomeNotificationStatusModel
    ) {
        // The underscore keeps keys distinct. Without it, user 1 with notification 23 and user 12
        // with notification 3 would both give "...123".
        val key = "key_home_notification_status" + userId + "_" + notificationId
        withContext(dispatcher) {
            preferenceStore.putValue(key, Gson().toJson(status))
        }
    }

    private suspend fun loadPayday(userId: Int): Int =
        withContext(dispatcher) {
            // -1 marks a payday that was never saved, so callers must check for it before treating
            // the value as a day.
            preferenceStore.getIntOrDefault("key_payday" + userId, -1)
        }

    private suspend fun setOnboardingIn(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_onboarding_in" + userId, "true")
        }
    }

    private suspend fun isRecentlyUsedCategoryOpened(): Boolean =
        withContext(dispatcher) {
            // An unset flag reads as true.
            preferenceStore.getBooleanOrDefault("recently_used_category_opened", true)
        }

    private suspend fun markAccountTutorialStatusBubbleShown() {
        withContext(dispatcher) {
            // The key carries the current user's id, so the bubble state is kept separately for
            // each user.
            preferenceStore.putValue("is_shown_account_tutorial_status_bubble" + getCurrentUserId(), "true")
        }
    }

    private suspend fun loadScanSnapPasswords(id: String): String? {
        return preferenceStore.getStringOrNull("key_scansnap_passwords" + id)
    }

    private suspend fun markNonUsageBubbleShown() {
        withContext(dispatcher) {
            preferenceStore.putValue("is_shown_non_usage_bubble" + getCurrentUserId(), "true")
        }
    }

    /**
     * This is not suspending and reads on the caller's thread. An unset flag reads as true.
     */
    override fun canShowAccountManagement(): Boolean {
        return preferenceStore.getBooleanOrDefault(
            "show_account_management",
            true
        )
    }

    override suspend fun clearPayday(mode: Int) {
        markPayday(mode)
    }

    override suspend fun clearFirstAccountLinked(mode: Int) {
        markFirstAccountLinked(mode)
    }

    /**
     * The flag is stored as the string "false" rather than removed.
     */
    override fun cleanIsFromHomePage() {
        preferenceStore.putValue("is_from_home_page", "false")
    }

    override fun cleanIsFromShortcut() {
        preferenceStore.putValue("is_from_shortcut", "false")
    }

    override fun cleanIsFromWidget() {
        preferenceStore.putValue("is_from_widget", "false")
    }

    override suspend fun clearInOnboarding(mode: Int) {
        markOnboardingIn(mode)
    }

    override suspend fun clearOnboardingBasicCourseStarted(mode: Int) {
        markBasicCourseStarted(mode)
    }

}
