package net.obsavan.android.data.repository.impl

import android.content.Context
import android.os.Build
import at.favre.lib.armadillo.Armadillo
import at.favre.lib.armadillo.ArmadilloSharedPreferences
import at.favre.lib.armadillo.EncryptionFingerprint
import accountdb.SettingStore
import com.google.gson.Gson
import io.reactivex.CompletableEmitter
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.source.remote.SettingRemoteDataSource

class SettingRepositoryImpl
internal constructor(
  private val preferenceStore: SettingStore,
  private val remoteDataSource: SettingRemoteDataSource,
  private val dispatcher: CoroutineDispatcher
) : SettingRepository {

  companion object {
    private const val KEY_PREFERENCES = "pref_lock_code"
  }

  suspend fun saveClosedDiscoveryLimitDescription() {
    withContext(dispatcher) {
      preferenceStore.putString("key_closed_discovery_limit_description_view_holder", "true")
    }
  }

  suspend fun getOnboardingStartingRoute(userId: Int): String? = withContext(dispatcher) {
    preferenceStore.getString("key_onboarding_starting_route$userId")
  }

  // The key is built from the current user id; the parameter is not used.
  suspend fun saveShownBasicCourseGuideDialog(userId: Int) {
    withContext(dispatcher) {
      preferenceStore.putString("key_shown_basic_course_guide_dialog${getCurrentUserId()}", "true")
    }
  }

  suspend fun sendWidgetSettings(settings: List<*>) {
    withContext(dispatcher) {
      // The settings list is serialised to a JSON string first, so the "widgets" field carries
      // JSON text wrapped in {"setting": [...]}, not a nested object.
      val body = mapOf("widgets" to Gson().toJson(mutableMapOf("setting" to settings)))
      // A response that reaches the server but is not 2xx still fails the call: takeIf yields
      // null, so an IOException is thrown to the caller.
      remoteDataSource.postWidgetSetting(body).execute().takeIf { it.isSuccessful } ?: throw IOException()
    }
  }

  private fun putSettingAndEmit(theme: String, emitter: CompletableEmitter) {
    val response = remoteDataSource.putSetting(theme).execute()

    // Exactly one of onComplete or onError is signalled per call; a non-2xx reply carries no
    // detail in the IOException.
    if (response.isSuccessful) {
      emitter.onComplete()
    } else {
      emitter.onError(IOException())
    }
  }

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

  suspend fun removeHomeNotificationStatus(userId: Int, notificationId: Int) {
    // The user id and notification id are joined with an underscore so that, for example, user 1
    // with id 23 ("1_23") is kept apart from user 12 with id 3 ("12_3").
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

  suspend fun saveAccountGroupTutorialCompleted() {
    withContext(dispatcher) {
      // The current user id is read inside the dispatcher, so the key suffix reflects the user at
      // write time, not at call time.
      val userId = getCurrentUserIdAsync()
      preferenceStore.putString("key_account_group_tutorial_completed$userId", "true")
    }
  }

  suspend fun removePayday(userId: Int) {
    withContext(dispatcher) {
      preferenceStore.remove("key_payday$userId")
    }
  }

  suspend fun saveAccountTutorialConfirmAccount(account: AccountTutorialModel.Account) {
    withContext(dispatcher) {
      preferenceStore.putString(
        "key_account_tutorial_confirm_account${getCurrentUserId()}",
        Gson().toJson(account)
      )
    }
  }

  private fun Context.getEncryptedPreferences(): ArmadilloSharedPreferences {
    val builder = Armadillo.create(this, KEY_PREFERENCES)
    // Under Robolectric a fixed fingerprint is used instead of the device one.
    return if (Build.FINGERPRINT.lowercase() == "robolectric") {
      builder.encryptionFingerprint(EncryptionFingerprint.Default("test".toByteArray(Charset.defaultCharset()))).build()
    } else {
      builder.encryptionFingerprint(this).build()
    }
  }

  suspend fun addAccountTutorialDoneId(accountId: Int) {
    withContext(dispatcher) {
      // addValue appends to the per-user set of ids; ids are stored as strings.
      preferenceStore.addValue("key_account_tutorial_done_ids${getCurrentUserId()}", accountId.toString())
    }
  }

  suspend fun getAccountTutorialConfirmAccount(): AccountTutorialModel.Account? = withContext(dispatcher) {
    // A missing key returns null before Gson runs; a stored value that is not valid JSON makes
    // fromJson throw.
    val json = preferenceStore.getString("key_account_tutorial_confirm_account${getCurrentUserId()}")
      ?: return@withContext null
    Gson().fromJson(json, AccountTutorialModel.Account::class.java)
  }

  suspend fun saveAccountTutorialSelectedAccounts(accounts: List<*>) {
    withContext(dispatcher) {
      preferenceStore.putString(
        "key_account_tutorial_selected_account${getCurrentUserId()}",
        Gson().toJson(accounts)
      )
    }
  }
}
