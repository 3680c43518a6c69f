/*
 * Builds form parameters for support messages: device and app fields plus the user's text, and for
 * feedback an extra_info JSON snapshot of local settings. The snapshot covers account and sync
 * state, remote config values and per-user flags. Both maps are LinkedHashMaps, so keys keep
 * insertion order. buildSupportJson calls each private section builder in turn. A JSONException
 * from any of them is recorded to Crashlytics, and the JSON built up to that point is returned.
 */
package app.storage

import alert.AlarmScheduler
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.repository.StorageSettingRepository
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

class SupportInfoBuilder(private val context: Context) {

    private val repository: StorageSettingRepository = StorageSettingRepositoryProvider.get(context)
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * reply_flag is always "0", and manual_id is added only when positive, so 0 or a negative id
     * leaves the key out.
     */
    fun buildBaseParams(message: String, manualId: Int): Map<String, String> {
        val master: MutableMap<String, String> = LinkedHashMap()
        //REPLY FLAGの初期値
        master.put("reply_flag", "0")
        master.put("os", "Android")
        master.put("os_version", Build.VERSION.RELEASE)
        master.put("version", "4.51.0")
        master.put("model", Build.MODEL)
        master.put("flavor", "normal")
        //内容
        master.put("body", message)
        if (manualId > 0) {
            master.put("manual_id", manualId.toString())
        }
        return master
    }

    /**
     * Shares the device fields of buildBaseParams but never sends manual_id. question_id is added
     * only when positive. noreply_flag "1" is added only when addNoReplyFlag2 is true, and
     * otherwise the key is absent.
     */
    fun buildFeedbackParams(
            message: String,
            questionId: Int,
            question: String?,
            label: String?,
            addNoReplyFlag2: Boolean
    ): Map<String, String> {
        val master: MutableMap<String, String> = LinkedHashMap()
        //REPLY FLAGの初期値
        master.put("reply_flag", "0")
        master.put("os", "Android")
        master.put("os_version", Build.VERSION.RELEASE)
        master.put("version", "4.51.0")
        master.put("model", Build.MODEL)
        master.put("flavor", "normal")
        // Building extra_info runs every section builder in buildSupportJson on the calling thread
        // before the map is returned.
        master.put("extra_info", buildSupportJson(question, label))
        master.put("body", message)
        if (questionId > 0) {
            master.put("question_id", questionId.toString())
        }
        if (addNoReplyFlag2) {
            //noReply設定
            master.put("noreply_flag", "1")
        }
        return master
    }

    /**
     * A null question or label becomes "-", so question null with label "Other" gives "- - Other".
     * Sections are added in order, so a failure in accounts leaves only basic_settings and
     * tools_settings in the result.
     */
    private fun buildSupportJson(question: String?, choiceLabel: String?): String {
        var question = question
        if (question == null) {
            question = "-"
        }
        var label = choiceLabel
        if (label == null) {
            label = "-"
        }
        val originalQuestion = "$question - $label"
        val json = JSONObject()
        try {
            json.put("basic_settings", buildBasicSettings())
            json.put("tools_settings", buildToolsSettings())
            json.put("accounts", buildAccountSettings())
            json.put("ab_tests", buildAbTestSettings())
            json.put("original_question", originalQuestion)
            json.put("SettingModel", buildSettingModel())
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return json.toString()
    }

    private fun buildBasicSettings(): JSONObject {
        val basicSetting = JSONObject()
        basicSetting.put("always_receipt_input", repository.getAlwaysReceiptInput())
        basicSetting.put("omit_stamps", repository.isOmitStamps())

        return basicSetting
    }

    private fun buildToolsSettings(): JSONObject {
        val toolsSetting = JSONObject()
        toolsSetting.put("alarm", buildAlarmSettings())
        // Missing preferences fall back to false or to the default string resources.
        toolsSetting.put("prefs_lock", prefs.getBoolean("prefs_lock", false))
        toolsSetting.put(
                "prefs_in_app_language",
                prefs.getString(
                        "prefs_in_app_language",
                        context.getString(R.string.def_setting_language_value)
                )
        )
        toolsSetting.put("set_sync_type", prefs.getString("set_sync_type", context.getString(R.string.def_setting_sync_type_value)))
        toolsSetting.put("set_receipt_image_type", repository.getReceiptImageType(context))

        return toolsSetting
    }

    private fun buildAlarmSettings(): JSONObject {
        val ctx = context
        val alarmSetting = JSONObject()
        alarmSetting.put("notify_start_month", AlarmScheduler.isMonthlyEnabled(ctx))
        alarmSetting.put("notify_start_week", AlarmScheduler.isWeeklyEnabled(ctx))
        alarmSetting.put("notify_daily", AlarmScheduler.isDailyEnabled(ctx))
        alarmSetting.put("daily_alarm_time", AlarmScheduler.getDailyAlarmTime(ctx))

        return alarmSetting
    }

    private fun buildAccountSettings(): JSONObject {
        val accountSetting = JSONObject()
        // is_premium and is_multi_accounts come from the user repository, read at call time.
        accountSetting.put("is_premium", UserRepositoryProvider.getUserRepository(context).findCurrentUserSync().isPremium)
        accountSetting.put("is_multi_accounts", UserRepositoryProvider.getUserRepository(context).isMultiUserSync())

        val currentAccount = ZaimAccountManager.getInstance(context).getCurrentAccount()
        val authority = context.getString(R.string.zaim_authority)
        val syncSetting = JSONObject()
        // Master sync is global, while the other sync flags are read for the current account under
        // the zaim_authority string.
        syncSetting.put("master_sync_automatically", ContentResolver.getMasterSyncAutomatically())
        syncSetting.put("sync_automatically", ContentResolver.getSyncAutomatically(currentAccount, authority))
        syncSetting.put("is_syncable", ContentResolver.getIsSyncable(currentAccount, authority))
        syncSetting.put("periodic_syncs", ContentResolver.getPeriodicSyncs(currentAccount, authority))
        syncSetting.put("current_syncs", ContentResolver.getCurrentSyncs())

        accountSetting.put("sync_setting_account_manager", syncSetting)

        try {
            // If the Google Play services package is not installed, both version keys are left out
            // and building continues.
            val pkgInfo = context.packageManager.getPackageInfo("com.google.android.gms", 0)
            accountSetting.put("google_play_version_code", pkgInfo.versionCode)
            accountSetting.put("google_play_version_name", pkgInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        val ctx = context
        // Assumes the application context is a ZaimApplication; its currentUserId selects the
        // money repository checked for waiting sync.
        val app = ctx.applicationContext as ZaimApplication
        accountSetting.put("has_wait_sync", MoneyRepositoryProvider.get(ctx, app.currentUserId).hasSyncWait())

        return accountSetting
    }

    private fun buildAbTestSettings(): JSONObject {
        val abTestSetting = JSONObject()
        // Adds one entry per PremiumRemoteConfig key, holding that key's current Firebase Remote
        // Config value as a string.
        if (PremiumRemoteConfig.hasKeys()) {
            for (key in PremiumRemoteConfig.getKeys()) {
                abTestSetting.put(key, FirebaseRemoteConfig.getInstance().getValue(key).asString())
            }
        }

        return abTestSetting
    }

    private fun buildSettingModel(): JSONObject {
        val ctx = context
        val json = JSONObject()
        // Reads the two delete-all sync flags for the current user id from a freshly obtained
        // settings repository, not the field.
        val repository = StorageSettingRepositoryProvider.get(ctx)
        val app = ctx.applicationContext as ZaimApplication
        val userId = app.currentUserId

        json.put("trySyncAfterDeleteAll", repository.getTrySyncAfterDeleteAll(userId))
        json.put("didSyncAfterDeleteAll", repository.getDoneSyncAfterDeleteAll(userId))

        return json
    }

    companion object
}
