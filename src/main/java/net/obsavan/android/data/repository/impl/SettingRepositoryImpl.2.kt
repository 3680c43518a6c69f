package net.obsavan.android.data.repository.impl

import accountdb.SettingStore
import kotlinx.coroutines.h_2
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource
import wi.g0_2

/**
 * Keys that end in a user id keep settings per user, e.g. user 42 gives
 * "key_onboarding_completed42". Values are written as strings and read back with getBoolean, so
 * booleans are stored as "true" or "false".
 */
class SettingRepositoryImpl(
    private val preferenceStore: SettingStore,
    private val remoteDataSource: SettingRemoteDataSource,
    private val dispatcher: h_2
) : SettingRepository {

    override suspend fun isShownNotificationSuggestOnOnlineAccountConnected(): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBoolean("key_shown_notification_suggest_on_onlineaccount_connected", false)
        }

    private suspend fun saveOnboardingCompletedVersion(onboardingType: Int, version: Int) {
        withContext(dispatcher) {
            // Key is the prefix plus the type number, e.g. type 2 gives
            // "key_onboarding_completed_version2"; the version is stored as text.
            preferenceStore.putValue(ONBOARDING_TYPE_KEY + onboardingType, version.toString())
        }
    }

    override suspend fun isNpsAnswered(): Boolean =
        withContext(g0_2.b()) {
            preferenceStore.getBoolean("key_nps_is_answered", false)
        }

    override suspend fun saveOnboardingBudgetNotSelected(userId: Int) {
        // Writes the same key as saveOnboardingBudgetSelected; the latest call wins.
        preferenceStore.putValue("key_onboarding_selected_budget_yes$userId", "false")
    }

    override suspend fun isOnboardingBasicCourseStarted(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBoolean("key_onboarding_basic_course_started$userId", false)
        }

    override suspend fun saveOnboardingBudgetSelected(userId: Int) {
        preferenceStore.putValue("key_onboarding_selected_budget_yes$userId", "true")
    }

    override suspend fun isOnboardingCompleted(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBoolean("key_onboarding_completed$userId", false)
        }

    override suspend fun saveOnboardingSelectedMotivationId(userId: Int, motivationId: Int?) {
        // A null id is stored as an empty string rather than removing the key, so the key still
        // exists afterwards.
        preferenceStore.putValue(
            "key_onboarding_selected_motivation_id$userId",
            motivationId?.toString() ?: ""
        )
    }

    override suspend fun isOnboardingBudgetSelected(userId: Int): Boolean =
        withContext(dispatcher) {
            // Defaults to true, unlike the other flags, so a user with no stored choice reads as
            // having selected a budget until saveOnboardingBudgetNotSelected writes "false".
            preferenceStore.getBoolean("key_onboarding_selected_budget_yes$userId", true)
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
            preferenceStore.getBoolean("key_shown_photo_bubble", false)
        }

    override suspend fun savePayday(userId: Int, payday: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_payday$userId", payday.toString())
        }
    }

    override suspend fun isShownPremiumLpAfterOnboarding(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBoolean("key_shown_premium_lp_after_onboarding$userId", false)
        }

    override suspend fun saveShownPhotoBubble() {
        withContext(dispatcher) {
            preferenceStore.putValue("key_shown_photo_bubble", "true")
        }
    }

    override suspend fun isSaveSuggestLinkageCardHeaderClosed(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBoolean("key_save_suggest_linkage_card_header_closed$userId", false)
        }

    override suspend fun saveShownPremiumLpAfterOnboarding(userId: Int) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_shown_premium_lp_after_onboarding$userId", "true")
        }
    }

    override suspend fun isSaveSuggestLinkageHeaderClosed(userId: Int): Boolean =
        preferenceStore.getBoolean("key_save_suggest_linkage_header_closed$userId", false)

    override suspend fun saveReadOnlineAccountModified(userId: Int, modified: String) {
        withContext(dispatcher) {
            preferenceStore.putValue("key_read_online_account_modified$userId", modified)
        }
    }

    override suspend fun isSaveSuggestLinkagePointHeaderClosed(userId: Int): Boolean =
        withContext(g0_2.b()) {
            preferenceStore.getBoolean("key_save_suggest_linkage_point_header_closed$userId", false)
        }

    override suspend fun saveRecentlyUsedCategoryOpened(opened: Boolean) {
        withContext(dispatcher) {
            preferenceStore.putValue("recently_used_category_opened", opened.toString())
        }
    }

    override suspend fun isSaveSuggestLinkageShoppingHeaderClosed(userId: Int): Boolean =
        withContext(dispatcher) {
            preferenceStore.getBoolean("key_save_suggest_linkage_shopping_header_closed$userId", false)
        }

    override suspend fun saveScanSnapPasswords(key: String, passwords: String) {
        // The caller's key is appended directly to the prefix, so different keys give separate
        // entries.
        preferenceStore.putValue("key_scansnap_passwords$key", passwords)
    }

    companion object {
        private const val ONBOARDING_TYPE_KEY = "key_onboarding_completed_version"
    }
}
