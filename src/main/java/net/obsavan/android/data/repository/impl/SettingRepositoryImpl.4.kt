package net.obsavan.android.data.repository.impl

import accountdb.SettingStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource
import org.joda.time.DateTime

/**
 * Settings are read and written through preferenceStore under string keys; per-user settings
 * append the user id to the key, so user 42 gets "key_calendar_sync_enabled42".
 */
class SettingRepositoryImpl(
        private val preferenceStore: SettingStore,
        private val remoteDataSource: SettingRemoteDataSource,
        private val dispatcher: CoroutineDispatcher
) : SettingRepository {

    // Stored as a comma-separated list of ids per user.
    override suspend fun getAccountTutorialDoneIds(): List<Int> = withContext(dispatcher) {
        // Any entry that is not an integer makes toInt throw NumberFormatException, so a malformed
        // list fails the call instead of being skipped.
        preferenceStore.getString("key_account_tutorial_done_ids" + getCurrentUserId())
                ?.split(",")
                ?.map { it.toInt() }
                ?: emptyList()
    }

    override suspend fun setAccountTutorialSelectedAccountTypes(types: List<String>) {
        withContext(dispatcher) {
            preferenceStore.putString(
                    "key_account_tutorial_selected_account_type" + getCurrentUserId(),
                    types.joinToString(",")
            )
        }
    }

    // Stored as JSON per user.
    override suspend fun getAccountTutorialSelectedAccount(): List<String> = withContext(dispatcher) {
        val json = preferenceStore.getString("key_account_tutorial_selected_account" + getCurrentUserId())
                ?: return@withContext emptyList()
        // The TypeToken keeps the List<String> element type through erasure so Gson can rebuild
        // the list.
        Gson().fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type)
    }

    override suspend fun setAccountTutorialShown() {
        withContext(dispatcher) {
            // This key has no user id, so one call marks the tutorial shown for every user on the
            // device.
            preferenceStore.putString("key_account_tutorial_shown", "true")
        }
    }

    override suspend fun getAccountTutorialSelectedAccountTypes(): List<String> = withContext(dispatcher) {
        // An empty stored string splits to [""], not an empty list, so saving an empty list reads
        // back as one blank entry.
        preferenceStore.getString("key_account_tutorial_selected_account_type" + getCurrentUserId())
                ?.split(",")
                ?: emptyList()
    }

    override suspend fun setAddAccountGroupCardClosed() {
        // This write is not moved onto the dispatcher, so it runs on the caller's context.
        preferenceStore.putString("key_add_account_group_card_closed", "true")
    }

    override suspend fun isAccountTutorialShown(): Boolean = withContext(dispatcher) {
        preferenceStore.getBoolean("key_account_tutorial_shown", false)
    }

    override suspend fun setBasicCourseLastInputCount(count: Int) {
        withContext(dispatcher) {
            // The count is written as a string, while the getter below reads it with getInt.
            preferenceStore.putString("key_basic_course_last_input_count", count.toString())
        }
    }

    override suspend fun getBasicCourseLastInputCount(): Int = withContext(dispatcher) {
        preferenceStore.getInt("key_basic_course_last_input_count", 0)
    }

    override suspend fun setBenefitSurveyShown() {
        // This write goes to Dispatchers.IO rather than the injected dispatcher.
        withContext(Dispatchers.IO) {
            preferenceStore.putString("key_benefit_survey_shown", "true")
        }
    }

    override suspend fun loadCurrentUserId(): Int = withContext(dispatcher) {
        preferenceStore.getIntValue("current_user_id")
    }

    override suspend fun setCalendarSyncEnabled(userId: Int, enabled: Boolean) {
        withContext(dispatcher) {
            preferenceStore.putString("key_calendar_sync_enabled" + userId, enabled.toString())
        }
    }

    // Falls back to a default status when nothing is stored or the stored JSON cannot be parsed.
    override suspend fun getHomeNotificationStatus(userId: Int, notificationId: Int): HomeNotificationStatusModel {
        // For user 3 and notification 7 the key is "key_home_notification_status3_7"; the
        // underscore keeps ids like 3 and 17 apart from 31 and 7.
        val key = "key_home_notification_status" + userId + "_" + notificationId
        return withContext(dispatcher) {
            val json = preferenceStore.getString(key)
            if (json != null) {
                // runCatching turns bad JSON into null, so a broken entry yields the default model
                // instead of throwing.
                val model = runCatching {
                    Gson().fromJson(json, HomeNotificationStatusModel::class.java)
                }.getOrNull()
                if (model != null) {
                    return@withContext model
                }
            }
            HomeNotificationStatusModel()
        }
    }

    override suspend fun setDisabledCalendarIds(userId: Int, calendarIds: List<Long>) {
        withContext(dispatcher) {
            preferenceStore.putString("key_disabled_calendar_ids" + userId, calendarIds.joinToString(","))
        }
    }

    override suspend fun isShownAccountTutorialStatusBubble(): Boolean = withContext(dispatcher) {
        preferenceStore.getBoolean("is_shown_account_tutorial_status_bubble" + getCurrentUserId(), false)
    }

    override suspend fun setDisplayMonthlyFeedbackDate(userId: Int, date: DateTime) {
        withContext(dispatcher) {
            // The date is stored as epoch milliseconds, so the time zone is not kept.
            preferenceStore.putString("key_display_monthly_feedback_date" + userId, date.millis.toString())
        }
    }

    override suspend fun isShownNonUsageBubble(): Boolean = withContext(dispatcher) {
        preferenceStore.getBoolean("is_shown_non_usage_bubble" + getCurrentUserId(), false)
    }
}
