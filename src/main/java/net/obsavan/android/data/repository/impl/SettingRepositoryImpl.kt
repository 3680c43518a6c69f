package net.obsavan.android.data.repository.impl

import accountdb.SettingStore
import com.google.gson.Gson
import io.reactivex.SingleEmitter
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.BudgetRecommendModel
import net.obsavan.android.data.model.CustomizeSettingModel
import net.obsavan.android.data.model.WidgetSettingModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource
import net.obsavan.android.data.source.remote.entity.SettingRemoteEntity
import net.obsavan.android.data.source.remote.entity.WidgetSettingRemoteEntity
import org.joda.time.DateTime
import retrofit2.Response

open class SettingRepositoryImpl(
        private val localDataSource: SettingStore,
        private val remoteDataSource: SettingRemoteDataSource,
        private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : SettingRepository {

    override suspend fun getWidgetSetting(): WidgetSettingModel = withContext(defaultDispatcher) {
        var response: Response<WidgetSettingRemoteEntity>? = remoteDataSource.getWidgetSetting().execute()
        // A failed HTTP status is folded into the null path, so non-2xx and an empty body both end
        // in the same IOException below.
        if (!response.isSuccessful) {
            response = null
        }
        // Only the widgets field of the body is mapped; a missing body throws rather than
        // returning an empty model.
        response?.body()?.let { WidgetSettingModel.fromEntity(it.widgets) } ?: throw IOException()
    }

    override fun getWidgetSetting(accountId: Int): List<String> {
        // Each account has its own key, e.g. account 7 reads "widget_setting7".
        val value = localDataSource.getString("widget_setting$accountId")
        // The value is a comma-separated list, so "a,b" gives ["a", "b"]; no stored value gives an
        // empty list, while an empty string gives a list holding one empty element.
        return value?.split(",") ?: emptyList()
    }

    override suspend fun saveLastDisplayOnlineAccountUpdateTrialCampaignDialog(userId: Int, campaignId: Int, displayedAt: DateTime) {
        withContext(defaultDispatcher) {
            // Stored as "<campaignId>:<epoch millis>"
            localDataSource.putValue(
                    "key_last_display_online_account_update_trial_campaign_dialog$userId",
                    "$campaignId:${displayedAt.millis}"
            )
        }
    }

    override suspend fun setNpsLastDisplayedDate(dateTime: DateTime) {
        withContext(Dispatchers.Default) {
            localDataSource.putValue("key_nps_last_displayed_date", dateTime.millis.toString())
        }
    }

    override suspend fun isShownBasicCourseGuideDialog(id: Int): Boolean = withContext(defaultDispatcher) {
        // The key is built from getCurrentUserId(), not from the id parameter, so the flag belongs
        // to the current user.
        localDataSource.getBoolean("key_shown_basic_course_guide_dialog${getCurrentUserId()}", false)
    }

    override suspend fun saveTokenExpiredDialogDisplayedDate(userId: Long, dateTime: DateTime) {
        // This write runs on the caller's context, with no dispatcher switch.
        localDataSource.putValue("key_token_expired_dialog_displayed_date$userId", dateTime.millis.toString())
    }

    override suspend fun isAccountGroupTutorialCompleted(): Boolean = withContext(defaultDispatcher) {
        // The user id is read before the lookup because it is part of the key.
        val userId = getCurrentUserIdAsync()
        localDataSource.getBoolean("key_account_group_tutorial_completed$userId", false)
    }

    override suspend fun setShownNotificationSuggestOnOnlineAccountConnected() {
        withContext(defaultDispatcher) {
            localDataSource.putValue("key_shown_notification_suggest_on_onlineaccount_connected", "true")
        }
    }

    override suspend fun isAddAccountGroupCardClosed(): Boolean {
        return localDataSource.getBoolean("key_add_account_group_card_closed", false)
    }

    override suspend fun setNpsAnswered(answered: Boolean) {
        withContext(Dispatchers.Default) {
            localDataSource.putValue("key_nps_is_answered", answered.toString())
        }
    }

    override suspend fun isBenefitSurveyShown(): Boolean = withContext(Dispatchers.Default) {
        localDataSource.getBoolean("key_benefit_survey_shown", false)
    }

    override suspend fun setOnboardingBasicCourseStarted(userId: Int) {
        withContext(defaultDispatcher) {
            localDataSource.putValue("key_onboarding_basic_course_started$userId", "true")
        }
    }

    override suspend fun isFirstAccountLinked(userId: Int): Boolean = withContext(defaultDispatcher) {
        localDataSource.getBoolean("key_first_account_linked$userId", false)
    }

    override suspend fun saveOnboardingBudgetRecommendModel(userId: Int, model: BudgetRecommendModel) {
        withContext(defaultDispatcher) {
            // The model is stored as JSON text, so reading it back needs the same Gson field
            // layout.
            localDataSource.putValue("key_onboarding_budget_recommend_model$userId", Gson().toJson(model))
        }
    }

    override suspend fun isInOnboarding(type: Int): Boolean = withContext(defaultDispatcher) {
        localDataSource.getBoolean("key_onboarding_in$type", false)
    }

    override suspend fun completeOnboarding(type: Int, latestVersion: Int) {
        withContext(defaultDispatcher) {
            // The completed flag is written first; the version is saved next, and the
            // in-onboarding flag is cleared last.
            localDataSource.putValue("key_onboarding_completed$type", "true")
        }
        saveOnboardingCompletedVersion(type, latestVersion)
        clearInOnboarding(type)
    }

    companion object {
        /**
         * Blocking call; it should run off the main thread, and it ends the Single exactly once,
         * with either success or an IOException.
         */
        private fun loadCustomizeSetting(impl: SettingRepositoryImpl, emitter: SingleEmitter<CustomizeSettingModel>) {
            var response: Response<SettingRemoteEntity>? = impl.remoteDataSource.getSetting().execute()
            // Non-2xx responses are handled the same way as a null body.
            if (!response.isSuccessful) {
                response = null
            }
            val body = response?.body()
            if (body != null) {
                emitter.onSuccess(CustomizeSettingModel.fromEntity(body.settings))
            } else {
                emitter.onError(IOException())
            }
        }

    }
}
