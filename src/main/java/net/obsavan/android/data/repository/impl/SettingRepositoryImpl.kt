/*
 * Reads and writes settings in a SettingStore key-value table, and sends or fetches a few of them
 * through SettingRemoteDataSource's Retrofit calls. Most members come in save/read pairs that must
 * agree on one key, built from a fixed prefix plus an id. A key's text can appear as an inline
 * literal, as a companion SCREEN_STORE_* constant (mostly used by writers) and as a top-level
 * KEY_* constant (mostly used by readers), so one key can be spelled in up to three places. Keys
 * built from currentUserId resolve the id at call time, so saveCurrentUserId has to run before
 * them. Suspend members move store work onto the injected dispatcher or a fixed one, while plain
 * overrides touch the store on the calling thread; the lock code also lives in an Armadillo
 * encrypted file opened from a Context.
 */
package net.obsavan.android.data.repository.impl

import accountdb.SettingStore
import android.content.Context
import android.os.Build
import app.money.BlowfishCrypto
import app.preferences.DateUtils
import at.favre.lib.armadillo.Armadillo
import at.favre.lib.armadillo.ArmadilloSharedPreferences
import at.favre.lib.armadillo.EncryptionFingerprint
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import net.obsavan.android.data.database.helper.CipherHelper
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.model.BudgetRecommendModel
import net.obsavan.android.data.model.CustomizeSettingModel
import net.obsavan.android.data.model.HomeNotificationStatusModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.model.WidgetSettingModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource
import net.obsavan.android.data.source.remote.entity.SettingRemoteEntity
import net.obsavan.android.data.source.remote.entity.WidgetSettingRemoteEntity
import org.joda.time.DateTime
import resources.R
import retrofit2.Call
import retrofit2.Response

/**
 * Keys that end in a user id keep settings per user, e.g. user 42 gives
 * "key_onboarding_completed42". Values are written as strings and read back with getBoolean, so
 * booleans are stored as "true" or "false".
 *
 * Keeps user settings in the local preference store (the settings table); the coroutine-based
 * members forward to helpers of this class, and the server's home/setting is reached through
 * remoteDataSource.
 */
open class SettingRepositoryImpl @Inject constructor(
    private val preferenceStore: SettingStore,
    private val remoteDataSource: SettingRemoteDataSource,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : SettingRepository {

    /**
     * Runs the blocking execute() on the injected dispatcher. A non-2xx response is set to null
     * before body() is read, so a failure status and a missing body both end in the same bare
     * IOException. A network error thrown by execute() itself propagates out of withContext
     * unchanged. Only the entity's widgets field reaches WidgetSettingModel.fromEntity.
     */
    override suspend fun getWidgetSetting(): WidgetSettingModel = withContext(dispatcher) {
        var response: Response<WidgetSettingRemoteEntity>? = remoteDataSource.getWidgetSetting().execute()
        if (response?.isSuccessful != true) {
            response = null
        }
        response?.body()?.let { WidgetSettingModel.fromEntity(it.widgets) } ?: throw IOException()
    }

    /**
     * Reads the comma-joined list that saveWidgetSetting writes under the same "widget_setting"
     * prefix plus id: "a,b" gives [a, b] and no entry gives an empty list. A stored empty string
     * gives [""], because split keeps the one empty piece. Runs on the calling thread.
     */
    override fun getWidgetSetting(accountId: Int): List<String> {
        val value = preferenceStore.getString("widget_setting$accountId")
        return value?.split(",") ?: emptyList()
    }

    /**
     * loadLastOnlineAccountUpdateTrialCampaignDialogDisplay splits this value on the colon. Each
     * call overwrites the previous entry, so only the latest campaign and time are kept per user.
     */
    override suspend fun saveLastDisplayOnlineAccountUpdateTrialCampaignDialog(userId: Int, campaignId: Int, displayedAt: DateTime) {
        withContext(dispatcher) {
            // Stored as "<campaignId>:<epoch millis>"
            preferenceStore.putValue(
                    "key_last_display_online_account_update_trial_campaign_dialog$userId",
                    "$campaignId:${displayedAt.millis}"
            )
        }
    }

    /**
     * Uses Dispatchers.Default directly, so a dispatcher passed to the constructor does not affect
     * this write. loadNpsLastDisplayedDate reads the same key as text and parses it with
     * toLongOrNull.
     */
    suspend fun setNpsLastDisplayedDate(dateTime: DateTime) {
        withContext(Dispatchers.Default) {
            preferenceStore.putValue("key_nps_last_displayed_date", dateTime.millis.toString())
        }
    }

    suspend fun isShownBasicCourseGuideDialog(id: Int): Boolean = withContext(dispatcher) {
        // The key is built from currentUserId, not from the id parameter, so the flag belongs
        // to the current user.
        preferenceStore.getBooleanOrDefault("key_shown_basic_course_guide_dialog${currentUserId}", false)
    }

    /**
     * Has no withContext, so the write runs in the caller's coroutine context. The key takes a
     * Long id: id 9 gives "key_token_expired_dialog_displayed_date9".
     * loadTokenExpiredDialogDisplayedDate reads it back with getLong.
     */
    suspend fun saveTokenExpiredDialogDisplayedDate(userId: Long, dateTime: DateTime) {
        preferenceStore.putValue("key_token_expired_dialog_displayed_date$userId", dateTime.millis.toString())
    }

    /**
     * getCurrentUserIdAsync goes through loadCurrentUserId, which asks for the same dispatcher, so
     * the nested withContext does not switch threads again. The flag reads false until
     * saveAccountGroupTutorialCompleted writes it for that user.
     */
    override suspend fun isAccountGroupTutorialCompleted(): Boolean = withContext(dispatcher) {
        val userId = getCurrentUserIdAsync()
        preferenceStore.getBooleanOrDefault("key_account_group_tutorial_completed$userId", false)
    }

    /**
     * Uses a global key, not a per-user one. isShownNotificationSuggestOnOnlineAccountConnected
     * reads it with a false default. Once set to true, no member here removes or resets it.
     */
    suspend fun setShownNotificationSuggestOnOnlineAccountConnected() {
        withContext(dispatcher) {
            preferenceStore.putValue("key_shown_notification_suggest_on_onlineaccount_connected", "true")
        }
    }

    /**
     * Runs in the caller's context with no withContext. setAddAccountGroupCardClosed writes the
     * same global key, also without a context switch.
     */
    override suspend fun isAddAccountGroupCardClosed(): Boolean {
        return preferenceStore.getBooleanOrDefault("key_add_account_group_card_closed", false)
    }

    /**
     * Passing false overwrites an earlier true rather than removing the key. isNpsAnswered reads
     * the same key on Dispatchers.IO, while this write uses Dispatchers.Default.
     */
    suspend fun setNpsAnswered(answered: Boolean) {
        withContext(Dispatchers.Default) {
            preferenceStore.putValue("key_nps_is_answered", answered.toString())
        }
    }

    /**
     * Reads on Dispatchers.Default, while setBenefitSurveyShown writes on Dispatchers.IO; both
     * bypass the injected dispatcher. No entry reads as false.
     */
    override suspend fun isBenefitSurveyShown(): Boolean = withContext(Dispatchers.Default) {
        preferenceStore.getBooleanOrDefault("key_benefit_survey_shown", false)
    }

    /**
     * Paired with isOnboardingBasicCourseStarted. removeOnboardingBasicCourseStarted undoes it by
     * deleting the key, which lets the false default apply again, rather than by writing false.
     */
    suspend fun setOnboardingBasicCourseStarted(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_onboarding_basic_course_started$userId", "true")
        }
    }

    /**
     * Set by setFirstAccountLinked and cleared by removeFirstAccountLinked. After removal the
     * false default applies again.
     */
    override suspend fun isFirstAccountLinked(userId: Int): Boolean = withContext(dispatcher) {
        preferenceStore.getBooleanOrDefault("key_first_account_linked$userId", false)
    }

    /**
     * Gson.toJson(null) yields the text "null", so a null model is still stored, and
     * onboardingBudgetRecommendModelImpl parses it back to null. A new Gson instance is built on
     * each call.
     */
    override suspend fun saveOnboardingBudgetRecommendModel(userId: Int, model: BudgetRecommendModel?) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_onboarding_budget_recommend_model$userId", Gson().toJson(model))
        }
    }

    /**
     * The key ends in the onboarding type number. setOnboardingIn writes it and removeOnboardingIn
     * deletes it; completeOnboarding triggers the delete through clearInOnboarding.
     */
    override suspend fun isInOnboarding(type: Int): Boolean = withContext(dispatcher) {
        preferenceStore.getBooleanOrDefault("key_onboarding_in$type", false)
    }

    /**
     * Writes the completed flag, then the version under ONBOARDING_TYPE_KEY, and only then removes
     * the in-onboarding key. Each step is a separate store call with no rollback if a later one
     * throws. Example: type 2 with version 45 writes "key_onboarding_completed2" = "true" and
     * "key_onboarding_completed_version2" = "45", then removes "key_onboarding_in2".
     */
    suspend fun completeOnboarding(type: Int, latestVersion: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_onboarding_completed$type", "true")
        }
        saveOnboardingCompletedVersion(type, latestVersion)
        clearInOnboarding(type)
    }

    suspend fun isShownNotificationSuggestOnOnlineAccountConnected(): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_shown_notification_suggest_on_onlineaccount_connected", false)
        }

    /**
     * ONBOARDING_TYPE_KEY holds the same text as the top-level KEY_ONBOARDING_COMPLETED_VERSION,
     * which getOnboardingCompletedVersionCode reads with a -1 default, so the two constants must
     * stay equal. The version is written as decimal text.
     */
    private suspend fun saveOnboardingCompletedVersion(onboardingType: Int, version: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue(ONBOARDING_TYPE_KEY + onboardingType, version.toString())
        }
    }

    override suspend fun isNpsAnswered(): Boolean =
        withContext(Dispatchers.IO) {
            preferenceStore.getBooleanOrDefault("key_nps_is_answered", false)
        }

    /**
     * Writes "false" to the key that saveOnboardingBudgetSelected sets to "true".
     * isOnboardingBudgetSelected defaults to true, so this explicit false is the only way that
     * read returns false. Runs in the caller's context.
     */
    suspend fun saveOnboardingBudgetNotSelected(userId: Int) {
        preferenceStore.putValue("key_onboarding_selected_budget_yes$userId", "false")
    }

    override suspend fun isOnboardingBasicCourseStarted(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_onboarding_basic_course_started$userId", false)
        }

    suspend fun saveOnboardingBudgetSelected(userId: Int) {
        preferenceStore.putValue("key_onboarding_selected_budget_yes$userId", "true")
    }

    override suspend fun isOnboardingCompleted(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_onboarding_completed$userId", false)
        }

    /**
     * A null id is stored as an empty string instead of deleting the key.
     * onboardingSelectedMotivationIdImpl observes this key through observeInt. Runs in the
     * caller's context.
     */
    override suspend fun saveOnboardingSelectedMotivationId(userId: Int, motivationId: Int?) {
        preferenceStore.putValue(
            "key_onboarding_selected_motivation_id$userId",
            motivationId?.toString() ?: ""
        )
    }

    suspend fun isOnboardingBudgetSelected(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_onboarding_selected_budget_yes$userId", true)
        }

    override suspend fun saveOnboardingStartingRoute(userId: Int, route: String?) {
        withContext(dispatcher) {
            val key = "key_onboarding_starting_route$userId"
            // An empty route clears the stored value
            if (!route.isNullOrEmpty()) {
                preferenceStore.putValue(key, route)
            } else {
                preferenceStore.remove(key)
            }
        }
    }

    override suspend fun isShownPhotoBubble(): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_shown_photo_bubble", false)
        }

    /**
     * Stored as decimal text. loadPayday reads it with getIntOrDefault and gives -1 when it is
     * absent; removePayday deletes it.
     */
    override suspend fun savePayday(userId: Int, payday: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_payday$userId", payday.toString())
        }
    }

    suspend fun isShownPremiumLpAfterOnboarding(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_shown_premium_lp_after_onboarding$userId", false)
        }

    suspend fun saveShownPhotoBubble() {
        withContext(dispatcher) {
            preferenceStore.putValue("key_shown_photo_bubble", "true")
        }
    }

    suspend fun isSaveSuggestLinkageCardHeaderClosed(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_save_suggest_linkage_card_header_closed$userId", false)
        }

    suspend fun saveShownPremiumLpAfterOnboarding(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_shown_premium_lp_after_onboarding$userId", "true")
        }
    }

    /**
     * Unlike the other header reads, this one has no withContext and runs in the caller's context.
     * saveSuggestLinkageHeaderClosedImpl sets the same key through saveTrue.
     */
    suspend fun isSaveSuggestLinkageHeaderClosed(userId: Int): Boolean =
        preferenceStore.getBooleanOrDefault("key_save_suggest_linkage_header_closed$userId", false)

    /**
     * Stores the text as given, with no parsing. readOnlineAccountBannerModified returns it
     * unchanged through getReadOnlineAccountModified.
     */
    suspend fun saveReadOnlineAccountModified(userId: Int, modified: String) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_read_online_account_modified$userId", modified)
        }
    }

    /**
     * Reads on Dispatchers.IO, while its writer saveSuggestLinkagePointHeaderClosedImpl goes
     * through saveTrue on the injected dispatcher.
     */
    suspend fun isSaveSuggestLinkagePointHeaderClosed(userId: Int): Boolean =
        withContext(Dispatchers.IO) {
            preferenceStore.getBooleanOrDefault("key_save_suggest_linkage_point_header_closed$userId", false)
        }

    /**
     * Uses a global key. isRecentlyUsedCategoryOpened reads it with a true default, so the value
     * stays true until false is saved here.
     */
    override suspend fun saveRecentlyUsedCategoryOpened(opened: Boolean) {
        withContext(dispatcher) {
            preferenceStore.putValue("recently_used_category_opened", opened.toString())
        }
    }

    suspend fun isSaveSuggestLinkageShoppingHeaderClosed(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_save_suggest_linkage_shopping_header_closed$userId", false)
        }

    /**
     * The key is the prefix followed directly by the given text. loadScanSnapPasswords reads the
     * same prefix plus its id. There is no withContext, so the write runs in the caller's context.
     */
    suspend fun saveScanSnapPasswords(key: String, passwords: String) {
        preferenceStore.putValue("key_scansnap_passwords$key", passwords)
    }


    /**
     * Writes the same literal as KEY_CLOSED_DISCOVERY_LIMIT_DESCRIPTION_VIEW_HOLDER, which
     * hasClosedDiscoveryLimitDescriptionViewHolder reads, so the two spellings must stay
     * identical.
     */
    suspend fun saveClosedDiscoveryLimitDescription() {
        withContext(dispatcher) {
            preferenceStore.putValue("key_closed_discovery_limit_description_view_holder", "true")
        }
    }

    /**
     * Returns null when nothing was saved, and also after saveOnboardingStartingRoute removed the
     * key for a null or empty route.
     */
    suspend fun getOnboardingStartingRoute(userId: Int): String? = withContext(dispatcher) {
        preferenceStore.getString("key_onboarding_starting_route$userId")
    }

    // The key is built from the current user id; the parameter is not used.
    suspend fun saveShownBasicCourseGuideDialog(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_shown_basic_course_guide_dialog${currentUserId}", "true")
        }
    }

    /**
     * The payload nests JSON inside a form map. For ["a","b"], the single "widgets" entry holds
     * the string {"setting":["a","b"]}, not a JSON object. execute() blocks on the injected
     * dispatcher. takeIf passes a 2xx response through and turns anything else into an
     * IOException; the response body is ignored.
     */
    suspend fun sendWidgetSettings(settings: List<*>) {
        withContext(dispatcher) {
            val body = mapOf("widgets" to Gson().toJson(mutableMapOf("setting" to settings)))
            remoteDataSource.postWidgetSetting(body).execute().takeIf { it.isSuccessful } ?: throw IOException()
        }
    }

    /**
     * Called from putSetting's Completable.create, so it runs on whichever thread subscribes and
     * blocks that thread during execute(). A 2xx status completes the emitter; any other status
     * signals a bare IOException, and the body is not read.
     */
    private fun putSettingAndEmit(theme: String, emitter: CompletableEmitter) {
        val response = remoteDataSource.putSetting(theme).execute()

        if (response.isSuccessful) {
            emitter.onComplete()
        } else {
            emitter.onError(IOException())
        }
    }

    /**
     * Deletes the key rather than writing false, so isFirstAccountLinked falls back to its false
     * default. clearFirstAccountLinked forwards here.
     */
    suspend fun removeFirstAccountLinked(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.remove("key_first_account_linked$userId")
        }
    }

    suspend fun getReadOnlineAccountModified(userId: Int): String? = withContext(dispatcher) {
        preferenceStore.getString("key_read_online_account_modified$userId")
    }

    suspend fun removeOnboardingIn(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.remove("key_onboarding_in$userId")
        }
    }

    /**
     * Builds the same "userId_notificationId" key as getHomeNotificationStatus and
     * saveHomeNotificationStatus. After removal, getHomeNotificationStatus returns a fresh default
     * HomeNotificationStatusModel.
     */
    suspend fun removeHomeNotificationStatus(userId: Int, notificationId: Int) {
        val key = "key_home_notification_status${userId}_$notificationId"
        withContext(dispatcher) {
            preferenceStore.remove(key)
        }
    }

    suspend fun removeOnboardingBasicCourseStarted(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.remove("key_onboarding_basic_course_started$userId")
        }
    }

    /**
     * The user id is fetched inside the dispatcher block, so the flag is stored for whichever user
     * is current at the moment of the write.
     */
    override suspend fun saveAccountGroupTutorialCompleted() {
        withContext(dispatcher) {
            val userId = getCurrentUserIdAsync()
            preferenceStore.putValue("key_account_group_tutorial_completed$userId", "true")
        }
    }

    suspend fun removePayday(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.remove("key_payday$userId")
        }
    }

    /**
     * The key uses currentUserId, read at call time. A new Gson serializes the account, and
     * getAccountTutorialConfirmAccount parses it back into the same class.
     */
    override suspend fun saveAccountTutorialConfirmAccount(account: AccountTutorialModel.Account) {
        withContext(dispatcher) {
            preferenceStore.putValue(
                "key_account_tutorial_confirm_account${currentUserId}",
                Gson().toJson(account)
            )
        }
    }

    /**
     * Builds a new ArmadilloSharedPreferences over the KEY_PREFERENCES file on every call, with a
     * fingerprint taken from this Context. This file is separate from preferenceStore, so the
     * value held here is not touched by removeLockCode and not read by lockCode.
     */
    private fun Context.getEncryptedPreferences(): ArmadilloSharedPreferences {
        val builder = Armadillo.create(this, KEY_PREFERENCES)
        // Under Robolectric a fixed fingerprint is used instead of the device one.
        return if (Build.FINGERPRINT.lowercase() == "robolectric") {
            builder.encryptionFingerprint(EncryptionFingerprint.Default("test".toByteArray(Charset.defaultCharset()))).build()
        } else {
            builder.encryptionFingerprint(this).build()
        }
    }

    /**
     * appendValue adds the id to the current user's stored list. getAccountTutorialDoneIds reads
     * it back by splitting on commas. Repeated ids are not filtered out here.
     */
    suspend fun addAccountTutorialDoneId(accountId: Int) {
        withContext(dispatcher) {
            preferenceStore.appendValue("key_account_tutorial_done_ids${currentUserId}", accountId.toString())
        }
    }

    /**
     * Returns null when no account was saved for the current user. Gson parse errors are not
     * caught and propagate to the caller.
     */
    override suspend fun getAccountTutorialConfirmAccount(): AccountTutorialModel.Account? = withContext(dispatcher) {
        val json = preferenceStore.getString("key_account_tutorial_confirm_account${currentUserId}")
            ?: return@withContext null
        Gson().fromJson(json, AccountTutorialModel.Account::class.java)
    }

    /**
     * Serializes the list with a new Gson under the current user's key.
     * getAccountTutorialSelectedAccount reads it back with a TypeToken to restore the element
     * type.
     */
    suspend fun saveAccountTutorialSelectedAccounts(accounts: List<*>) {
        withContext(dispatcher) {
            preferenceStore.putValue(
                "key_account_tutorial_selected_account${currentUserId}",
                Gson().toJson(accounts)
            )
        }
    }

    // Stored as a comma-separated list of ids per user.
    override suspend fun getAccountTutorialDoneIds(): List<Int> = withContext(dispatcher) {
        // Each comma-separated piece goes through toInt, so a stored "4,9" gives [4, 9]. A
        // non-numeric or empty piece throws NumberFormatException out of this call, and no entry
        // gives an empty list.
        preferenceStore.getString("key_account_tutorial_done_ids" + currentUserId)
                ?.split(",")
                ?.map { it.toInt() }
                ?: emptyList()
    }

    /**
     * Types must not contain commas, because getAccountTutorialSelectedAccountTypes splits on them
     * when reading. An empty list is stored as an empty string.
     */
    suspend fun setAccountTutorialSelectedAccountTypes(types: List<String>) {
        withContext(dispatcher) {
            preferenceStore.putValue(
                    "key_account_tutorial_selected_account_type" + currentUserId,
                    types.joinToString(",")
            )
        }
    }

    // Stored as JSON per user.
    override suspend fun getAccountTutorialSelectedAccount(): List<AccountTutorialModel.Account> = withContext(dispatcher) {
        val json = preferenceStore.getString("key_account_tutorial_selected_account" + currentUserId)
                ?: return@withContext emptyList()
        // The anonymous TypeToken subclass keeps the List's element type past erasure; without it
        // Gson would build maps instead of Account objects.
        Gson().fromJson<List<AccountTutorialModel.Account>>(json, object : TypeToken<List<AccountTutorialModel.Account>>() {}.type)
    }

    suspend fun setAccountTutorialShown() {
        withContext(dispatcher) {
            preferenceStore.putValue("key_account_tutorial_shown", "true")
        }
    }

    /**
     * Splits the comma-joined text. An empty stored list comes back as [""], because split keeps
     * one empty piece; no entry gives an empty list.
     */
    suspend fun getAccountTutorialSelectedAccountTypes(): List<String> = withContext(dispatcher) {
        preferenceStore.getString("key_account_tutorial_selected_account_type" + currentUserId)
                ?.split(",")
                ?: emptyList()
    }

    suspend fun setAddAccountGroupCardClosed() {
        preferenceStore.putValue("key_add_account_group_card_closed", "true")
    }

    suspend fun isAccountTutorialShown(): Boolean = withContext(dispatcher) {
        preferenceStore.getBooleanOrDefault("key_account_tutorial_shown", false)
    }

    /**
     * Stored as decimal text. getBasicCourseLastInputCount reads it back with a default of 0.
     */
    suspend fun setBasicCourseLastInputCount(count: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_basic_course_last_input_count", count.toString())
        }
    }

    override suspend fun getBasicCourseLastInputCount(): Int = withContext(dispatcher) {
        preferenceStore.getIntOrDefault("key_basic_course_last_input_count", 0)
    }

    suspend fun setBenefitSurveyShown() {
        withContext(Dispatchers.IO) {
            preferenceStore.putValue("key_benefit_survey_shown", "true")
        }
    }

    /**
     * Reads the literal "current_user_id", the same text as KEY_CURRENT_USER_ID and
     * SCREEN_STORE_CURRENT_USER_ID, on the injected dispatcher. The currentUserId getter reads the
     * same key synchronously.
     */
    suspend fun loadCurrentUserId(): Int = withContext(dispatcher) {
        preferenceStore.getInt("current_user_id")
    }

    /**
     * isCalendarSyncEnabled reads this key through KEY_CALENDAR_SYNC_ENABLED plus the id, using
     * getBoolean on the calling thread.
     */
    suspend fun setCalendarSyncEnabled(userId: Int, enabled: Boolean) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_calendar_sync_enabled" + userId, enabled.toString())
        }
    }

    // Falls back to a default status when nothing is stored or the stored JSON cannot be parsed.
    override suspend fun getHomeNotificationStatus(userId: Int, notificationId: Int): HomeNotificationStatusModel {
        // The underscore separates the two ids: user 1 with notification 23 gives
        // "key_home_notification_status1_23", while user 12 with notification 3 gives
        // "key_home_notification_status12_3", so the two stay distinct.
        val key = "key_home_notification_status" + userId + "_" + notificationId
        return withContext(dispatcher) {
            val json = preferenceStore.getString(key)
            if (json != null) {
                // runCatching catches any Throwable from fromJson, not only syntax errors.
                // fromJson also returns null for the stored text "null", and the model check below
                // covers that case.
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

    /**
     * Joins the ids with commas. getDisabledCalendarIds splits the text and drops empty pieces, so
     * an empty list round-trips as an empty list and [3, 7] as [3, 7].
     */
    suspend fun setDisabledCalendarIds(userId: Int, calendarIds: List<Long>) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_disabled_calendar_ids" + userId, calendarIds.joinToString(","))
        }
    }

    /**
     * Per-user flag keyed by currentUserId. markAccountTutorialStatusBubbleShown sets it, and no
     * member here clears it.
     */
    suspend fun isShownAccountTutorialStatusBubble(): Boolean = withContext(dispatcher) {
        preferenceStore.getBooleanOrDefault("is_shown_account_tutorial_status_bubble" + currentUserId, false)
    }

    /**
     * Stored as epoch millis text. readLastDisplayMonthlyFeedbackDate turns it back into a
     * DateTime through readDateTime.
     */
    suspend fun setDisplayMonthlyFeedbackDate(userId: Int, date: DateTime) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_display_monthly_feedback_date" + userId, date.millis.toString())
        }
    }

    suspend fun isShownNonUsageBubble(): Boolean = withContext(dispatcher) {
        preferenceStore.getBooleanOrDefault("is_shown_non_usage_bubble" + currentUserId, false)
    }

    /**
     * Read back through readDateTime by readLastDisplayUnreadIncomeHistoryDate, under the same
     * prefix and id.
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
            val value = preferenceStore.getString(
                "key_last_display_online_account_update_trial_campaign_dialog" + userId
            )
            if (value.isNullOrEmpty()) return@withContext null
            // Example: "5:1700" splits into ["5", "1700"] and gives Pair(5, DateTime(1700)). A
            // value with more or fewer colons returns null, but a non-numeric part makes toInt or
            // toLong throw NumberFormatException.
            val parts = value.split(":")
            if (parts.size != 2) return@withContext null
            val number = parts[0].toInt()
            val millis = parts[1].toLong()
            Pair(number, DateTime(millis))
        }

    /**
     * Read back by lastDisplayWeeklyFeedbackDateImpl through readDateTime. The yearly writer below
     * pairs with lastDisplayYearlyFeedbackDateImpl in the same way.
     */
    private suspend fun saveWeeklyFeedbackDisplayDate(userId: Int, date: DateTime) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_display_weekly_feedback_date" + userId, date.millis.toString())
        }
    }

    private suspend fun loadNpsLastDisplayedDate(): DateTime? {
        // Uses Dispatchers.IO with getString and toLongOrNull, so text that is not a whole number
        // reads as null rather than throwing.
        val millis = withContext(Dispatchers.IO) {
            preferenceStore.getString("key_nps_last_displayed_date")?.toLongOrNull()
        }
        // The stored long is read as epoch millis; no entry (never shown) reads as null.
        return millis?.let { DateTime(it) }
    }

    private suspend fun saveYearlyFeedbackDisplayDate(userId: Int, date: DateTime) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_display_yearly_feedback_date" + userId, date.millis.toString())
        }
    }

    /**
     * Unlike the other date reads, this one uses getLong and always builds a DateTime, so
     * getLastDisplayedTokenExpiredDate never returns null through this path. What getLong yields
     * for a missing key decides the resulting instant.
     */
    private suspend fun loadTokenExpiredDialogDisplayedDate(userId: Long): DateTime {
        val millis = withContext(Dispatchers.IO) {
            preferenceStore.getLong("key_token_expired_dialog_displayed_date" + userId)
        }
        return DateTime(millis)
    }

    /**
     * Writes the flag that isFirstAccountLinked reads; saveFirstAccountLinked forwards here.
     */
    private suspend fun setFirstAccountLinked(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_first_account_linked" + userId, "true")
        }
    }

    /**
     * Returns null when nothing is stored. Otherwise MoneyTrendSettingModel.fromJson parses the
     * text that saveMoneyTrendSetting wrote with toJson under the same "key_money_trend_setting"
     * prefix.
     */
    private suspend fun loadMoneyTrendSetting(userId: Int): MoneyTrendSettingModel? =
        withContext(dispatcher) {
            val json = preferenceStore.getString("key_money_trend_setting" + userId)
                ?: return@withContext null
            MoneyTrendSettingModel.fromJson(json)
        }

    override suspend fun saveHomeNotificationStatus(
        userId: Int,
        notificationId: Int,
        status: HomeNotificationStatusModel
    ) {
        // Uses the same key layout as getHomeNotificationStatus, so a saved status is what that
        // read returns until removeHomeNotificationStatus deletes it.
        val key = "key_home_notification_status" + userId + "_" + notificationId
        withContext(dispatcher) {
            preferenceStore.putValue(key, Gson().toJson(status))
        }
    }

    /**
     * -1 stands for no stored payday, so getPayday's nullable result is never null through this
     * path.
     */
    private suspend fun loadPayday(userId: Int): Int =
        withContext(dispatcher) {
            preferenceStore.getIntOrDefault("key_payday" + userId, -1)
        }

    private suspend fun setOnboardingIn(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_onboarding_in" + userId, "true")
        }
    }

    private suspend fun isRecentlyUsedCategoryOpened(): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("recently_used_category_opened", true)
        }

    private suspend fun markAccountTutorialStatusBubbleShown() {
        withContext(dispatcher) {
            preferenceStore.putValue("is_shown_account_tutorial_status_bubble" + currentUserId, "true")
        }
    }

    /**
     * Runs in the caller's context with no withContext; a missing entry gives null.
     */
    private suspend fun loadScanSnapPasswords(id: String): String? {
        return preferenceStore.getString("key_scansnap_passwords" + id)
    }

    private suspend fun markNonUsageBubbleShown() {
        withContext(dispatcher) {
            preferenceStore.putValue("is_shown_non_usage_bubble" + currentUserId, "true")
        }
    }

    /**
     * Defaults to true, so the value stays true until finishShowAccountManagement writes "false"
     * under the same text held by KEY_SHOW_ACCOUNT_MANAGEMENT.
     */
    override fun canShowAccountManagement(): Boolean {
        return preferenceStore.getBooleanOrDefault(
            "show_account_management",
            true
        )
    }

    /**
     * The mode argument becomes the id suffix of the payday key that removePayday deletes.
     */
    override suspend fun clearPayday(mode: Int) {
        removePayday(mode)
    }

    override suspend fun clearFirstAccountLinked(mode: Int) {
        removeFirstAccountLinked(mode)
    }

    /**
     * Like cleanIsFromShortcut and cleanIsFromWidget, writes "false" rather than removing the key.
     * The matching getIs* reads default to false, so either form reads the same.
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
        removeOnboardingIn(mode)
    }

    override suspend fun clearOnboardingBasicCourseStarted(mode: Int) {
        removeOnboardingBasicCourseStarted(mode)
    }

    /**
     * Returns the Call without executing it; nothing is sent until the caller runs execute() or
     * enqueue(). postDevice and putDevice below behave the same way.
     */
    override fun deleteDevice(token: String, userId: Int): Call<Void> {
        return remoteDataSource.deleteDevice(token, userId)
    }

    /**
     * The temporary flag picks one of two key prefixes, the same choice that
     * getFirstTimeStoreAlertSentPlaceUids and saveFirstTimeStoreAlertSentPlaceUids make. Each
     * prefix is suffixed with the current user id, and only the chosen list is removed.
     */
    override fun deleteFirstTimeStoreAlertSentPlaceUids(temporary: Boolean) {
        preferenceStore.remove(
            if (temporary) "$KEY_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${currentUserId}"
            else "$KEY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${currentUserId}"
        )
    }

    /**
     * Each doneDisplayTutorial* writer uses the same KEY_TUTORIAL_* constant as its matching
     * isDisplayTutorial* reader, so each pair shares one spelling.
     */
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
        preferenceStore.putValue(KEY_SHOW_ACCOUNT_MANAGEMENT, "false")
    }




    override suspend fun getAccountTutorialSelectedAccountType(): List<String>? {
        return getAccountTutorialSelectedAccountTypes()
    }

    override suspend fun getAccountTutorialShown(): Boolean {
        return isAccountTutorialShown()
    }

    override val analyzeBalanceDefaultPageLabel: String? get() {
        return preferenceStore.getString(KEY_ANALYZE_SCREEN_DEFAULT_PAGE_LABEL)
    }

    override val analyzeDefaultTabPosition: Int get() {
        return preferenceStore.getInt(KEY_ANALYZE_DEFAULT_TAB_POSITION)
    }


    /**
     * The per-user key is built from currentUserId at read time. saveCategoryBudgetAlertPref
     * writes the same text through SCREEN_STORE_CATEGORY_BUDGET_ALERT_PREF.
     */
    override val categoryBudgetAlertPref: Boolean get() {
        return preferenceStore.getBoolean("$KEY_CATEGORY_BUDGET_ALERT_PREF${currentUserId}")
    }

    /**
     * Synchronous counterpart of loadCurrentUserId. Every key built from currentUserId calls this
     * getter, so each such access costs one store read and follows whichever id saveCurrentUserId
     * last wrote.
     */
    override val currentUserId: Int get() {
        return preferenceStore.getInt(KEY_CURRENT_USER_ID)
    }

    override suspend fun getCurrentUserIdAsync(): Int {
        return loadCurrentUserId()
    }

    /**
     * Each of the three home popup getters reads one of the keys that saveShowHomePopupDialog
     * chooses by priority.
     */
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

    /**
     * A missing key becomes "" before splitting, and empty pieces are filtered out, so no entry
     * gives [] and "3,7" gives [3, 7]. A non-numeric piece makes toLong throw when the flow is
     * collected.
     */
    override fun getDisabledCalendarIds(userId: Int): Flow<List<Long>> {
        return preferenceStore.observeString("$KEY_DISABLED_CALENDAR_IDS$userId")
            .map { it ?: "" }
            .map { ids -> ids.split(",").filter { it.isNotEmpty() }.map { it.toLong() } }
    }

    override val displayWelcome: Boolean get() {
        return preferenceStore.getBoolean(KEY_DISPLAY_WELCOME)
    }

    override val duplicateChargeDialogShowTime: Long get() {
        return preferenceStore.getLong(KEY_DUPLICATE_CHARGE_DIALOG_SHOW_TIME)
    }

    override val favoriteDeleteHint: Boolean get() {
        return preferenceStore.getBoolean(KEY_TUTORIAL_FAVORITE_DELETE)
    }

    /**
     * The key is the token prefix plus the id that saveFcmRegistedToken appends. A missing token
     * reads as an empty string, not null.
     */
    override fun getFcmRegistedToken(resourceVersion: Int): String {
        return preferenceStore.getString("$KEY_GCM_REGISTED_PREFIX_TOKEN$resourceVersion") ?: ""
    }

    override val fcmToken: String get() {
        return preferenceStore.getString(KEY_GCM_TOKEN) ?: ""
    }

    override val fetchOnlineAccountId: Long get() {
        return preferenceStore.getLong(KEY_FETCH_ONLINE_ACCOUNT_ID)
    }

    /**
     * Reads the comma-joined ids that saveFirstTimeStoreAlertMoneyIds appends for the current
     * user. resetFirstTimeStoreAlertMoneyIds deletes the whole list, after which this returns an
     * empty list.
     */
    override val firstTimeStoreAlertMoneyIds: List<String> get() {
        return preferenceStore.getString("$KEY_FIRST_TIME_STORE_ALERT_MONEY_IDS${currentUserId}")
            ?.split(",") ?: emptyList()
    }

    override val firstTimeStoreAlertPref: Boolean get() {
        return preferenceStore.getBoolean("$KEY_FIRST_TIME_STORE_ALERT_PREF${currentUserId}")
    }

    override fun getFirstTimeStoreAlertSentPlaceUids(temporary: Boolean): List<String> {
        return preferenceStore.getString(
            if (temporary) "$KEY_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${currentUserId}"
            else "$KEY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UID${currentUserId}"
        )?.split(",") ?: emptyList()
    }


    override val initialSynced: Boolean get() {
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
        return preferenceStore.getBooleanOrDefault(KEY_CAMPAIGN_DIALOG_SHOWED, false)
    }

    override fun getIsShowedCampaignDialog(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_CAMPAIGN_DIALOG_SHOWED, false)
    }

    override fun getIsShowedGdprDialog(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_GDPR_SHOWED, false)
    }

    override suspend fun getIsShownAccountTutorialStatusBubble(): Boolean {
        return isShownAccountTutorialStatusBubble()
    }

    override suspend fun getIsShownNonUsageBubble(): Boolean {
        return isShownNonUsageBubble()
    }

    override fun getIsShownReceiptHint(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_SHOWN_RECEIPT_HINT, false)
    }

    override fun getIsShownReceiptTabBadge(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_SHOWN_RECEIPT_TAB_BADGE, false)
    }

    /**
     * Defaults to true. saveIsInvisibleNonUsageAccountCard writes "false" under the same prefix,
     * group name and current user: group "Cash" and user 42 give
     * "is_visible_non_usage_account_card_Cash42".
     */
    override fun getIsVisibleNonUsageAccountCard(accountGroupName: String): Boolean {
        return preferenceStore.getBooleanOrDefault(
            "$KEY_VISIBLE_NON_USAGE_ACCOUNT_CARD$accountGroupName${currentUserId}", true
        )
    }

    override suspend fun getLastDisplayOnlineAccountUpdateTrialCampaignDialog(userId: Int): Pair<Int, DateTime>? {
        return loadLastOnlineAccountUpdateTrialCampaignDialogDisplay(userId)
    }

    override suspend fun getLastDisplayedNpsDate(): DateTime? {
        return loadNpsLastDisplayedDate()
    }

    override suspend fun getLastDisplayedTokenExpiredDate(accountId: Long): DateTime? {
        return loadTokenExpiredDialogDisplayedDate(accountId)
    }

    /**
     * Turns the stored epoch millis back into a DateTime; saveLastLaunchDateTime writes
     * dateTime.millis as text under the same key.
     */
    override val lastLaunchDateTime: DateTime get() {
        return DateTime(preferenceStore.getLong(KEY_LAST_LAUNCH_DATE_TIME))
    }

    /**
     * Pairs with saveLastReadFirstTimeStoreAlertMoneyIds, which appends to this list, and
     * resetLastReadFirstTimeStoreAlertMoneyIds, which deletes it, both under the current user.
     */
    override val lastReadFirstTimeStoreAlertMoneyIds: List<String> get() {
        return preferenceStore.getString("$KEY_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS${currentUserId}")
            ?.split(",") ?: emptyList()
    }

    override val lastTappedGenreIdFromCompareUserNotification: Long get() {
        return preferenceStore.getLong(KEY_LAST_TAPPED_GENRE_ID_FROM_COMPARE_USER_NOTIFICATION)
    }

    override val latestVersion: Int get() {
        return preferenceStore.getInt(KEY_LATEST_VERSION)
    }

    /**
     * Decrypts the stored text with CipherHelper. A null result trips the !! and, like any other
     * exception, lands in the catch, where it is recorded to Crashlytics and gives an empty
     * string. An empty string therefore covers both a missing and an undecryptable code.
     */
    override val lockCode: String get() {
        return try {
            CipherHelper.getInstance().decrypt(preferenceStore.getString(KEY_LAUNCH_LOCK_CODE))!!
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    /**
     * Reads the lock code from the Armadillo file, which decrypts it on read.
     * saveLockCodeWithEncryption writes it under SCREEN_STORE_LOCK_CODE, which has the same text
     * as KEY_LAUNCH_LOCK_CODE.
     */
    override fun getLockCodeWithDecryption(context: Context): String {
        return context.getEncryptedPreferences().getString(KEY_LAUNCH_LOCK_CODE, "") ?: ""
    }

    override suspend fun getMoneyTrendSetting(userId: Int): MoneyTrendSettingModel? {
        return loadMoneyTrendSetting(userId)
    }

    @Throws(ParseException::class)
    override fun getNeedShowCalendarHomeNotifyDialog(releaseDate: String, installDate: Date): Boolean {
        // Returns false once saveShowCalendarHomeNotifyDialog has set the flag. Otherwise
        // releaseDate is parsed as yyyyMMdd at midnight in the default time zone, and the result
        // is true only when that instant is strictly after installDate; an install at or after
        // that midnight gives false. Text the format cannot parse throws ParseException.
        return if (preferenceStore.getBoolean(KEY_OPEN_HOME_CALENDAR_NOTIFY_NEW_DESIGN)) {
            false
        } else {
            val releaseInTime = SimpleDateFormat("yyyyMMdd").parse(releaseDate).time
            releaseInTime - installDate.time > 0
        }
    }

    @Throws(ParseException::class)
    override fun getNeedShowCalendarRegisterNewDesignTutorial(releaseDate: String, installDate: Date): Boolean {
        // Follows the same release-versus-install rule as getNeedShowCalendarHomeNotifyDialog,
        // gated by the flag that saveShowCalendarRegisterNewDesignTutorial sets.
        return if (preferenceStore.getBoolean(KEY_OPEN_CALENDAR_REGISTER_NEW_DESIGN)) {
            false
        } else {
            val releaseInTime = SimpleDateFormat("yyyyMMdd").parse(releaseDate).time
            releaseInTime - installDate.time > 0
        }
    }

    override val notifyOnlineAccountId: Long get() {
        return preferenceStore.getLong(KEY_NOTIFY_ONLINE_ACCOUNT_ID)
    }

    /**
     * Reads the "lockcode" entry and decrypts it with Blowfish, using a key string taken from app
     * resources. No entry gives an empty string, and any exception is recorded to Crashlytics and
     * also gives an empty string. removeOldLockCode deletes the same entry.
     */
    override fun getOldLockCode(context: Context): String {
        return try {
            val lockCode = preferenceStore.getString(KEY_LOCK_CODE)
            if (lockCode != null) {
                BlowfishCrypto.decrypt(context.getString(R.string.old_lock_code_key), lockCode) ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    /**
     * -1 means completeOnboarding has not stored a version for this id.
     */
    override fun getOnboardingCompletedVersionCode(userId: Int): Int {
        return preferenceStore.getIntOrDefault("$KEY_ONBOARDING_COMPLETED_VERSION$userId", -1)
    }

    override suspend fun getPayday(resourceVersion: Int): Int? {
        return loadPayday(resourceVersion)
    }

    override val pointDetailPagePosition: Int get() {
        return preferenceStore.getInt("$KEY_POINT_DETAIL_PAGE_POSITION${currentUserId}")
    }

    override fun getPreviousSyncTime(): Long {
        return preferenceStore.getLong(KEY_PREVIOUS_SYNC_TIME)
    }

    override suspend fun getRecentlyUsedCategoryOpened(): Boolean {
        return isRecentlyUsedCategoryOpened()
    }

    override fun getResetAccountCalcFlag(): Boolean {
        return preferenceStore.getBooleanOrDefault(KEY_RESET_ACCOUNT_CALC_FLAG, false)
    }

    override suspend fun getScanSnapPassword(deviceName: String): String? {
        return loadScanSnapPasswords(deviceName)
    }

    /**
     * Each access builds a new Single, and nothing is fetched until subscription. Every subscriber
     * triggers its own blocking getSetting() call on the subscribing thread, through the
     * companion's loadCustomizeSetting.
     */
    override val setting: Single<CustomizeSettingModel> get() {
        return Single.create { emitter -> loadCustomizeSetting(this, emitter) }
    }

    /**
     * The key joins both ids with no separator, matching saveShowAccountDetailPagePosition: user
     * 42 with account 7 gives "key_account_detail_page_position427".
     */
    override fun getShowAccountDetailPagePosition(userId: Int, accountId: Long): Int {
        return preferenceStore.getInt("$KEY_ACCOUNT_DETAIL_PAGE_POSITION$userId$accountId")
    }

    override val showBudgetHint: Boolean get() {
        return preferenceStore.getBooleanOrDefault(KEY_BUDGET_HINT, false)
    }

    /**
     * Defaults to 1 until saveShowHistoryPagePosition has run.
     */
    override val showHistoryPagePosition: Int get() {
        return preferenceStore.getIntOrDefault(KEY_HISTORY_PAGE_POSITION, 1)
    }

    override fun getShowNotificationPageFlag(): Boolean {
        return preferenceStore.getBoolean(KEY_OPEN_NOTIFICATION_PAGE_FLAG)
    }

    override fun getShowOnlineAccountPageFlag(): Boolean {
        return preferenceStore.getBoolean(KEY_OPEN_ONLINE_ACCOUNT_PAGE_FLAG)
    }

    override val showTutorialAmount: Boolean get() {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_AMOUNT, false)
    }

    override val showTutorialEditInput: Boolean get() {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_EDIT_INPUT, false)
    }

    override val showTutorialEditInputReceipt: Boolean get() {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_EDIT_INPUT_RECEIPT, false)
    }

    override val showTutorialHistory: Boolean get() {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_HISTORY, false)
    }

    override val showTutorialSwipe: Boolean get() {
        return preferenceStore.getBooleanOrDefault(KEY_TUTORIAL_SWIPE, false)
    }

    override fun getShowUnreadOnlineHistoryPageFlag(): Boolean {
        return preferenceStore.getBoolean(KEY_OPEN_UNREAD_ONLINE_HISTORY_PAGE_FLAG)
    }

    override val stampDisplayDate: String get() {
        return preferenceStore.getString(KEY_STAMP_DISPLAY_DATE) ?: ""
    }

    override fun getThemeSetting(resourceVersion: Int): String {
        return preferenceStore.getString("$KEY_THEME_COLOR$resourceVersion") ?: ""
    }

    /**
     * Emits "" in place of null. The key is the same theme prefix plus id that saveThemeSetting
     * and getThemeSetting use.
     */
    override fun getThemeSettingFlow(resourceVersion: Int): Flow<String> {
        return preferenceStore.observeString("$KEY_THEME_COLOR$resourceVersion").map { it ?: "" }
    }

    override val totalBudgetAlertPref: Boolean get() {
        return preferenceStore.getBoolean("$KEY_TOTAL_BUDGET_ALERT_PREF${currentUserId}")
    }

    /**
     * A cold flow: it reads the flag once per collection on the injected dispatcher and then
     * completes, so it does not emit later changes.
     */
    override fun hasClosedDiscoveryLimitDescriptionViewHolder(): Flow<Boolean> {
        return flow {
            emit(preferenceStore.getBooleanOrDefault(KEY_CLOSED_DISCOVERY_LIMIT_DESCRIPTION_VIEW_HOLDER, false))
        }.flowOn(dispatcher)
    }

    override suspend fun hasShownBasicCourseGuideDialog(userId: Int): Boolean {
        return isShownBasicCourseGuideDialog(userId)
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
        return isShownNotificationSuggestOnOnlineAccountConnected()
    }


    override fun isOnBoardingOnlineAccountComplete(): Boolean {
        return preferenceStore.getBoolean(KEY_ON_BOARDING_ONLINE_ACCOUNT_COMPLETE)
    }

    override fun isOnBoardingShowOnlineAccountConnectionFirstDialog(): Boolean {
        return preferenceStore.getBoolean(KEY_IS_ON_BOARDING_SHOW_ONLINE_ACCOUNT_CONNECTION_FIRST_DIALOG)
    }



    override suspend fun isOnboardingSelectedBudgetYes(userId: Int): Boolean {
        return isOnboardingBudgetSelected(userId)
    }

    override fun isShowInAppReview(): Boolean {
        // Side effect: every true result records the current time as the new last time, so a
        // second call right after returns false. Example: a stored zero skips the age check and
        // returns true. A time one month old is at or after the threshold three months back, so it
        // returns false. A time four months old is older, so the current time is stored and true
        // is returned.
        val lastShownTime = preferenceStore.getLong(KEY_IN_APP_REVIEW)
        if (lastShownTime != 0L) {
            // Shown again only when the last review request is older than three months
            val threshold = DateTime().toMutableDateTime().apply { addMonths(-3) }
            if (lastShownTime >= threshold.millis) {
                return false
            }
        }
        preferenceStore.putValue(KEY_IN_APP_REVIEW, System.currentTimeMillis().toString())
        return true
    }

    /**
     * True only when the stored text equals the literal that saveShowPremiumCampaignDialogVersion
     * writes; no entry or any other text gives false.
     */
    override fun isShowPremiumCampaignDialog(): Boolean {
        return preferenceStore.getString(KEY_PREMIUM_CAMPAIGN_DIALOG_SHOWED_VERSION_CODE) == "4.51.0"
    }


    override suspend fun isShownPremiumLPAfterOnboarding(userId: Int): Boolean {
        return isShownPremiumLpAfterOnboarding(userId)
    }

    /**
     * Reads the same prefix and id under which saveShareGroupGraphViewPopupShownImpl writes
     * "true", with false until then.
     */
    override fun isShownShareGroupGraphViewPopup(shareGroupId: Long): Flow<Boolean> {
        return preferenceStore.observeBoolean("$KEY_SHOWN_SHARE_GROUP_GRAPH_VIEW_POPUP$shareGroupId", false)
    }

    override suspend fun isSuggestLinkageCardHeaderClosed(userId: Int): Boolean {
        return isSaveSuggestLinkageCardHeaderClosed(userId)
    }

    override suspend fun isSuggestLinkageHeaderClosed(userId: Int): Boolean {
        return isSaveSuggestLinkageHeaderClosed(userId)
    }

    override suspend fun isSuggestLinkagePointHeaderClosed(userId: Int): Boolean {
        return isSaveSuggestLinkagePointHeaderClosed(userId)
    }

    override suspend fun isSuggestLinkageShoppingHeaderClosed(userId: Int): Boolean {
        return isSaveSuggestLinkageShoppingHeaderClosed(userId)
    }

    override suspend fun isSuggestShareGroupHeaderClosed(userId: Int): Boolean {
        return readSuggestShareGroupHeaderClosed(userId)
    }

    override suspend fun isTotalBalanceHintCardClosed(userId: Int): Boolean {
        return readTotalBalanceHintCardClosed(userId)
    }

    override suspend fun lastDisplayMonthlyFeedbackDate(userId: Int): DateTime? {
        return readLastDisplayMonthlyFeedbackDate(userId)
    }

    override suspend fun lastDisplayUnreadIncomeHistoryDate(userId: Int): DateTime? {
        return readLastDisplayUnreadIncomeHistoryDate(userId)
    }

    /**
     * The expression-bodied save and remove overrides below write through SCREEN_STORE_*
     * constants, whose text matches the KEY_* constants the getters above read. Numbers and
     * booleans become text through string templates.
     */
    override fun savePreviousSyncTime(value: Long) = preferenceStore.putValue(SCREEN_STORE_PREVIOUS_SYNC_TIME, "${value}")

    override fun saveFetchOnlineAccountId(value: Long) = preferenceStore.putValue(SCREEN_STORE_FETCH_ONLINE_ACCOUNT_ID, "${value}")
    override fun removeFetchOnlineAccountId() = preferenceStore.remove(SCREEN_STORE_FETCH_ONLINE_ACCOUNT_ID)

    override fun saveNotifyOnlineAccountId(value: Long) = preferenceStore.putValue(SCREEN_STORE_NOTIFY_ONLINE_ACCOUNT_ID, "${value}")
    override fun removeNotifyOnlineAccountId() = preferenceStore.remove(SCREEN_STORE_NOTIFY_ONLINE_ACCOUNT_ID)

    override fun saveLatestVersion(value: Int) = preferenceStore.putValue(SCREEN_STORE_LATEST_VERSION, "${value}")

    override fun saveFcmToken(token: String) = preferenceStore.putValue(SCREEN_STORE_GCM_TOKEN, token)

    override fun saveLastLaunchDateTime(dateTime: DateTime) = preferenceStore.putValue(SCREEN_STORE_LAST_LAUNCH_DATE_TIME, "${dateTime.millis}")

    /**
     * Writes "true" or "false", which initialSynced reads back through getBoolean under the
     * matching KEY_INITIAL_SYNC.
     */
    override fun saveInitialSynced(value: Boolean) = preferenceStore.putValue(SCREEN_STORE_INITIAL_SYNC, "$value")

    override fun saveIsFromWidget() = preferenceStore.putValue(SCREEN_STORE_IS_FROM_WIDGET, "true")

    override fun saveIsFromHomePage() = preferenceStore.putValue(SCREEN_STORE_IS_FROM_HOME_PAGE, "true")

    override fun saveIsFromShortcut() = preferenceStore.putValue(SCREEN_STORE_IS_FROM_SHORTCUT, "true")

    override fun saveIsAggregateUsed() = preferenceStore.putValue(SCREEN_STORE_IS_AGGREGATE_USED, "true")

    /**
     * DateUtils.format is asserted non-null with !!, so a null result throws NullPointerException
     * instead of storing anything. stampDisplayDate returns "" until this runs.
     */
    override fun saveStampDisplayDate() = preferenceStore.putValue(SCREEN_STORE_STAMP_DISPLAY_DATE, DateUtils.format(Date().time)!!)

    override fun saveIsShowedCampaignDialog() = preferenceStore.putValue(SCREEN_STORE_IS_SHOWED_CAMPAIGN_DIALOG, "true")

    override fun saveIsSaveNewHistory() = preferenceStore.putValue(SCREEN_STORE_IS_SAVE_NEW_HISTORY, "true")

    override fun saveIsShowedGdprDialog() = preferenceStore.putValue(SCREEN_STORE_IS_SHOWED_GDPR_DIALOG, "true")

    override fun saveIsShowCategoryPremiumDialog() = preferenceStore.putValue(SCREEN_STORE_IS_SHOWED_CAMPAIGN_DIALOG, "true")

    override fun saveDisplayWelcome() = preferenceStore.putValue(SCREEN_STORE_DISPLAY_WELCOME, "true")
    override fun removeDisplayWelcome() = preferenceStore.remove(SCREEN_STORE_DISPLAY_WELCOME)

    override fun saveResetAccountCalcFlag() = preferenceStore.putValue(SCREEN_STORE_RESET_ACCOUNT_CALC_FLAG, "true")

    /**
     * The position is stored for the user current at call time, the same user that
     * pointDetailPagePosition reads for.
     */
    override fun savePointDetailPagePosition(pagePosition: Int) = preferenceStore.putValue(SCREEN_STORE_POINT_DETAIL_PAGE_POSITION + currentUserId, "${pagePosition}")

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
     * Matching is exact and case-sensitive: "HIGH_PRIORITY" and "LOW_PRIORITY" pick their own
     * keys, and any other text, including "high_priority", is stored under the ad low-priority
     * key.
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
     * Removing the key makes firstTimeStoreAlertMoneyIds return an empty list until the next
     * append.
     */
    override fun resetFirstTimeStoreAlertMoneyIds() =
        preferenceStore.remove(SCREEN_STORE_FIRST_TIME_STORE_ALERT_MONEY_IDS + currentUserId)

    /**
     * appendValue extends the current user's existing list instead of replacing it. The getter
     * splits on commas, so a value containing a comma reads back as several ids.
     */
    override fun saveFirstTimeStoreAlertMoneyIds(value: String) =
        preferenceStore.appendValue(SCREEN_STORE_FIRST_TIME_STORE_ALERT_MONEY_IDS + currentUserId, value)

    override fun resetLastReadFirstTimeStoreAlertMoneyIds() =
        preferenceStore.remove(SCREEN_STORE_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS + currentUserId)

    override fun saveLastReadFirstTimeStoreAlertMoneyIds(value: String) =
        preferenceStore.appendValue(SCREEN_STORE_LAST_READ_FIRST_TIME_STORE_ALERT_MONEY_IDS + currentUserId, value)

    /**
     * The when picks the prefix before + currentUserId is applied, so both branches get the user
     * suffix. For example, temporary with user 42 gives
     * "temporary_first_time_store_alert_sent_place_uid42".
     */
    override fun saveFirstTimeStoreAlertSentPlaceUids(placeUid: String, isTemporary: Boolean) =
        preferenceStore.appendValue(
            when (isTemporary) {
                true -> SCREEN_STORE_TEMPORARY_FIRST_TIME_STORE_ALERT_SENT_PLACE_UIDS
                else -> SCREEN_STORE_FIRST_TIME_STORE_ALERT_SENT_PLACE_UIDS
            } + currentUserId,
            placeUid
        )

    override fun saveFirstTimeStoreAlertPref(isEnabled: Boolean) =
        preferenceStore.putValue(SCREEN_STORE_FIRST_TIME_STORE_ALERT_PREF + currentUserId, isEnabled.toString())

    override fun saveCategoryBudgetAlertPref(isEnabled: Boolean) =
        preferenceStore.putValue(SCREEN_STORE_CATEGORY_BUDGET_ALERT_PREF + currentUserId, isEnabled.toString())

    override fun saveTotalBudgetAlertPref(isEnabled: Boolean) =
        preferenceStore.putValue(SCREEN_STORE_TOTAL_BUDGET_ALERT_PREF + currentUserId, isEnabled.toString())

    /**
     * Every key built from currentUserId follows this value, so it must be written before any
     * per-user save or read for the new user.
     */
    override fun saveCurrentUserId(userId: Int) =
        preferenceStore.putValue(SCREEN_STORE_CURRENT_USER_ID, "$userId")

    override fun saveThemeSetting(userId: Int, theme: String) {
        preferenceStore.putValue(SCREEN_STORE_THEME_SETTING + userId, theme)
    }

    /**
     * Completable.create defers the network call until subscription, and each subscription sends
     * the theme again.
     */
    override fun putSetting(theme: String): Completable =
        Completable.create { emitter -> putSettingAndEmit(theme, emitter) }

    override fun postDevice(token: String, userId: Int): Call<Void> =
        remoteDataSource.postDevice(token, userId)

    override fun putDevice(oldToken: String, newToken: String, userId: Int): Call<Void> =
        remoteDataSource.putDevice(oldToken, newToken, userId)

    /**
     * getWidgetSetting(accountId) reads this back under the same "widget_setting" prefix. An empty
     * list is stored as an empty string.
     */
    override fun saveWidgetSetting(userId: Int, widgets: List<String>) {
        preferenceStore.putValue(SCREEN_STORE_WIDGET_SETTING + userId, widgets.joinToString(","))
    }

    /**
     * Forwards to sendWidgetSettings, so it throws IOException on any non-2xx reply.
     */
    override suspend fun postWidgetSetting(widgets: List<String>) = sendWidgetSettings(widgets)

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

    override suspend fun readOnlineAccountBannerModified(userId: Int): String? {
        return getReadOnlineAccountModified(userId)
    }

    override suspend fun saveReadOnlineAccountBannerModified(userId: Int, isoDateTime: String) {
        return saveReadOnlineAccountModified(userId, isoDateTime)
    }

    override suspend fun saveCalendarSyncEnabled(userId: Int, calendarSyncEnabled: Boolean) {
        return setCalendarSyncEnabled(userId, calendarSyncEnabled)
    }

    override suspend fun saveDisabledCalendarIds(userId: Int, disabledCalendarIds: List<Long>) {
        return setDisabledCalendarIds(userId, disabledCalendarIds)
    }

    override suspend fun saveAccountTutorialShown() {
        return setAccountTutorialShown()
    }


    override suspend fun saveIsShownAccountTutorialStatusBubble() {
        return markAccountTutorialStatusBubbleShown()
    }

    override suspend fun saveIsShownNonUsageBubble() {
        return markNonUsageBubbleShown()
    }

    override suspend fun saveAddAccountGroupCardClosed() {
        return setAddAccountGroupCardClosed()
    }

    /**
     * Always writes "false", which hides the card per group and user; no member here writes it
     * back to true.
     */
    override fun saveIsInvisibleNonUsageAccountCard(accountGroupName: String) =
        preferenceStore.putValue(SCREEN_STORE_IS_INVISIBLE_NON_USAGE_ACCOUNT_CARD + accountGroupName + currentUserId, "false")

    override suspend fun saveAccountTutorialSelectedAccountType(type: List<String>) {
        return setAccountTutorialSelectedAccountTypes(type)
    }

    override suspend fun saveAccountTutorialSelectedAccount(account: List<AccountTutorialModel.Account>) {
        return saveAccountTutorialSelectedAccounts(account)
    }


    override suspend fun saveAccountTutorialDoneIds(userId: Int) {
        return addAccountTutorialDoneId(userId)
    }

    /**
     * Forwards to completeOnboarding, so a single call performs its full three-step sequence.
     */
    override suspend fun saveOnboardingCompleted(userId: Int, version: Int) {
        return completeOnboarding(userId, version)
    }

    override suspend fun saveInOnboarding(userId: Int) {
        return setOnboardingIn(userId)
    }


    override suspend fun onboardingStartingRoute(userId: Int): String? {
        return getOnboardingStartingRoute(userId)
    }


    override suspend fun onboardingSelectedMotivationId(userId: Int): Flow<Int?> {
        return onboardingSelectedMotivationIdImpl(userId)
    }


    override suspend fun onboardingBudgetRecommendModel(userId: Int): BudgetRecommendModel? {
        return onboardingBudgetRecommendModelImpl(userId)
    }


    override suspend fun savePremiumLPAfterOnboardingShown(userId: Int) {
        return saveShownPremiumLpAfterOnboarding(userId)
    }

    override suspend fun saveOnboardingBasicCourseStarted(userId: Int) {
        return setOnboardingBasicCourseStarted(userId)
    }

    override suspend fun setShownBasicCourseGuideDialog(userId: Int) {
        return saveShownBasicCourseGuideDialog(userId)
    }

    override suspend fun saveOnboardingSelectedBudgetAfter(userId: Int) {
        return saveOnboardingBudgetNotSelected(userId)
    }

    override suspend fun saveOnboardingSelectedBudgetYes(userId: Int) {
        return saveOnboardingBudgetSelected(userId)
    }

    override suspend fun saveFirstAccountLinked(userId: Int) {
        return setFirstAccountLinked(userId)
    }

    override suspend fun resetHomeNotificationStatus(userId: Int, type: Int) =
        removeHomeNotificationStatus(userId, type)


    /**
     * The Armadillo file encrypts the value as it is written, under the same text as
     * KEY_LAUNCH_LOCK_CODE. apply() commits asynchronously and reports no failure to the caller.
     */
    override fun saveLockCodeWithEncryption(context: Context, lockCode: String) {
        context.getEncryptedPreferences().edit()?.let { editor ->
            editor.putString(SCREEN_STORE_LOCK_CODE, lockCode)
            editor.apply()
        }
    }

    /**
     * clear() wipes every entry in the Armadillo file, not only the lock code. The plain-store
     * copy is deleted separately by removeLockCode.
     */
    override fun removeEncryptedLockCode(context: Context) {
        context.getEncryptedPreferences().edit()?.clear()?.apply()
    }

    /**
     * Removes only the plain-store "launch_lock_code" entry; the encrypted copy stays until
     * removeEncryptedLockCode runs.
     */
    override fun removeLockCode() = preferenceStore.remove(SCREEN_STORE_LOCK_CODE)

    override fun removeOldLockCode() = preferenceStore.remove(SCREEN_STORE_OLD_LOCK_CODE)

    override fun saveFcmRegistedToken(userId: Int, token: String) {
        preferenceStore.putValue(SCREEN_STORE_PREFIX_GCM_REGISTED_TOKEN + "$userId", token)
    }

    override fun removeFcmRegistedToken(userId: Int) {
        preferenceStore.remove(SCREEN_STORE_PREFIX_GCM_REGISTED_TOKEN + "$userId")
    }

    override suspend fun saveScanSnapPassword(password: String, hint: String) {
        return saveScanSnapPasswords(password, hint)
    }

    /**
     * The toJson output is what loadMoneyTrendSetting later passes to
     * MoneyTrendSettingModel.fromJson.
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

    override suspend fun saveLastDisplayedNpsDate(time: DateTime) = setNpsLastDisplayedDate(time)

    override suspend fun saveNpsAnswered(answered: Boolean) = setNpsAnswered(answered)

    /**
     * These three writers use SCREEN_STORE_* constants whose text equals the KEY_HISTORY_HEADER_*
     * constants that the matching isControlGuide* reads use.
     */
    override fun saveControlGuideLongTapClosed() =
        preferenceStore.putValue(SCREEN_STORE_CONTROL_GUIDE_LONG_TAP, "true")

    override fun saveControlGuideHistoriesEditClosed() =
        preferenceStore.putValue(SCREEN_STORE_CONTROL_GUIDE_HISTORIES_EDIT, "true")

    override fun saveControlGuideScheduleClosed() =
        preferenceStore.putValue(SCREEN_STORE_SCHEDULE_GUIDE, "true")

    override suspend fun saveLastDisplayedTokenExpiredDate(accountId: Long, value: DateTime) =
        saveTokenExpiredDialogDisplayedDate(accountId, value)

    override suspend fun saveDisplayUnreadIncomeHistoryDate(userId: Int, value: DateTime) =
        saveUnreadIncomeHistoryDisplayDate(userId, value)


    override suspend fun lastDisplayYearlyFeedbackDate(userId: Int): DateTime? =
        lastDisplayYearlyFeedbackDateImpl(userId)

    override suspend fun saveDisplayYearlyFeedbackDate(userId: Int, date: DateTime) =
        saveYearlyFeedbackDisplayDate(userId, date)

    override suspend fun lastDisplayWeeklyFeedbackDate(userId: Int): DateTime? =
        lastDisplayWeeklyFeedbackDateImpl(userId)

    override suspend fun saveDisplayWeeklyFeedbackDate(userId: Int, date: DateTime) =
        saveWeeklyFeedbackDisplayDate(userId, date)

    override suspend fun saveDisplayMonthlyFeedbackDate(userId: Int, date: DateTime) =
        setDisplayMonthlyFeedbackDate(userId, date)

    override suspend fun saveBenefitSurveyShown() = setBenefitSurveyShown()

    override suspend fun savePhotoBubbleShown() = saveShownPhotoBubble()


    override suspend fun saveNotificationSuggestShownOnOnlineAccountConnected() =
        setShownNotificationSuggestOnOnlineAccountConnected()

    override suspend fun saveShareGroupGraphViewPopupShown(groupId: Long) =
        saveShareGroupGraphViewPopupShownImpl(groupId)

    override suspend fun saveBasicCourseInputCountLastDisplayed(userId: Int) =
        setBasicCourseLastInputCount(userId)

    override suspend fun setClosedDiscoveryLimitDescriptionViewHolder() =
        saveClosedDiscoveryLimitDescription()

    /**
     * The five setNotDisplayNext* writers spell their keys inline. Each literal matches a
     * KEY_NOT_DISPLAY_NEXT_* constant read by the isNotDisplayNext* methods, so a rename must
     * change both.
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
     * Writes "false" to the key that favoriteDeleteHint reads, undoing saveShowFavoriteDeleteHint.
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

    private suspend fun readSuggestShareGroupHeaderClosed(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_save_suggest_share_group_header_closed$userId", false)
        }

    private suspend fun readTotalBalanceHintCardClosed(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBooleanOrDefault("key_save_total_balance_hint_card_closed$userId", false)
        }

    private suspend fun readLastDisplayMonthlyFeedbackDate(userId: Int): DateTime? =
        readDateTime("key_display_monthly_feedback_date$userId")

    private suspend fun readLastDisplayUnreadIncomeHistoryDate(userId: Int): DateTime? =
        readDateTime("key_display_unread_income_history_date$userId")

    private suspend fun lastDisplayWeeklyFeedbackDateImpl(userId: Int): DateTime? =
        readDateTime("key_display_weekly_feedback_date$userId")

    private suspend fun lastDisplayYearlyFeedbackDateImpl(userId: Int): DateTime? =
        readDateTime("key_display_yearly_feedback_date$userId")

    // Dates are stored as epoch millis in decimal text; no entry reads as null.
    private suspend fun readDateTime(key: String): DateTime? =
        withContext(dispatcher) {
            // Example: "1700" gives DateTime(1700), while a missing key or non-numeric text both
            // give null without throwing.
            preferenceStore.getString(key)?.toLongOrNull()?.let { DateTime(it) }
        }

    /**
     * Returns null for no entry and for the text "null" that a null model produces; malformed JSON
     * throws from Gson.
     */
    private suspend fun onboardingBudgetRecommendModelImpl(userId: Int): BudgetRecommendModel? =
        withContext(dispatcher) {
            preferenceStore.getString("key_onboarding_budget_recommend_model$userId")
                ?.let { Gson().fromJson(it, BudgetRecommendModel::class.java) }
        }

    /**
     * Returns observeInt's Flow directly, without flowOn, so it keeps whatever context the store's
     * flow uses.
     */
    private fun onboardingSelectedMotivationIdImpl(userId: Int): Flow<Int?> =
        preferenceStore.observeInt("key_onboarding_selected_motivation_id$userId")

    /**
     * The key uses the group id alone and not currentUserId, so the flag is shared across users
     * for that group.
     */
    private suspend fun saveShareGroupGraphViewPopupShownImpl(groupId: Long) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_share_group_graph_view_popup_shown$groupId", "true")
        }
    }

    private suspend fun saveSuggestLinkageCardHeaderClosedImpl(userId: Int) =
        saveTrue("key_save_suggest_linkage_card_header_closed$userId")

    private suspend fun saveSuggestLinkageHeaderClosedImpl(userId: Int) =
        saveTrue("key_save_suggest_linkage_header_closed$userId")

    private suspend fun saveSuggestLinkagePointHeaderClosedImpl(userId: Int) =
        saveTrue("key_save_suggest_linkage_point_header_closed$userId")

    private suspend fun saveSuggestLinkageShoppingHeaderClosedImpl(userId: Int) =
        saveTrue("key_save_suggest_linkage_shopping_header_closed$userId")

    private suspend fun saveSuggestShareGroupHeaderClosedImpl(userId: Int) =
        saveTrue("key_save_suggest_share_group_header_closed$userId")

    private suspend fun saveTotalBalanceHintCardClosedImpl(userId: Int) =
        saveTrue("key_save_total_balance_hint_card_closed$userId")

    /**
     * Shared writer for the six header and hint-card flags. Each reader pairs with it through the
     * same key text and a false default.
     */
    private suspend fun saveTrue(key: String) {
        withContext(dispatcher) {
            preferenceStore.putValue(key, "true")
        }
    }

    /**
     * Holds the body of the setting getter's Single and the writer-side key texts. Because it sits
     * inside the class, it can reach the private remoteDataSource through the impl argument.
     */
    companion object {
        /**
         * Mirrors getWidgetSetting: a non-2xx response is set to null, so any failure status or
         * null body signals an IOException. An exception from execute() is thrown inside
         * Single.create, which passes it to the subscriber as an error.
         */
        private fun loadCustomizeSetting(impl: SettingRepositoryImpl, emitter: SingleEmitter<CustomizeSettingModel>) {
            var response: Response<SettingRemoteEntity>? = impl.remoteDataSource.getSetting().execute()
            if (response?.isSuccessful != true) {
                response = null
            }
            val body = response?.body()
            if (body != null) {
                emitter.onSuccess(CustomizeSettingModel.fromEntity(body.settings))
            } else {
                emitter.onError(IOException())
            }
        }

    

        private const val ONBOARDING_TYPE_KEY = "key_onboarding_completed_version"
        /**
         * Name of the Armadillo preferences file that holds the encrypted lock code, separate from
         * the SettingStore table.
         */
        private const val KEY_PREFERENCES = "pref_lock_code"

        /**
         * Writer-side key texts. Most duplicate a top-level KEY_* constant read elsewhere in this
         * class, such as this one and KEY_CURRENT_USER_ID, so renaming one without the other
         * separates a save from its read.
         */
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
         * Same text as KEY_VISIBLE_NON_USAGE_ACCOUNT_CARD; the trailing underscore sits between
         * the prefix and the appended group name.
         */
        private const val SCREEN_STORE_IS_INVISIBLE_NON_USAGE_ACCOUNT_CARD = "is_visible_non_usage_account_card_"
        private const val SCREEN_STORE_SHOWN_RECEIPT_HINT = "shown_receipt_hint"
        private const val SCREEN_STORE_SHOWN_RECEIPT_TAB_BADGE = "shown_receipt_tab_badge"
    }
}

/**
 * Reader-side key texts, private to this file. Each must keep the same text as the writer's
 * SCREEN_STORE_* constant or inline literal for its setting.
 */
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
/**
 * Paired with the inline literal in saveShowPremiumCampaignDialogVersion, which writes the value
 * that isShowPremiumCampaignDialog compares against.
 */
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
/**
 * getDisabledCalendarIds appends the user id directly to this prefix; setDisabledCalendarIds
 * spells the same text inline.
 */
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
/**
 * Holds the epoch millis of the last true result from isShowInAppReview. It has no SCREEN_STORE_*
 * twin because that method writes the key itself.
 */
private const val KEY_IN_APP_REVIEW = "in_app_review"
