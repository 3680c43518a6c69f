package net.obsavan.android.helper

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.repository.provider.StorageSettingRepositoryProvider
import net.obsavan.android.data.repository.UserRepository

/**
 * The user's profile settings (nickname, gender, job, family, residence, birth date), kept in the
 * default preferences under the keys the profile screen writes.
 */
class ProfileSettingsHelper {

    companion object {

        private val PROFILE_KEYS = arrayOf("name", "gender_id", "job_id", "family_id", "city", "prefecture", "birth_date")

        /** The stored profile as the settings upload sends it ("user_info"); keys never set are left out. */
        @JvmStatic
        fun createUserInfo(context: Context): Bundle {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return Bundle().apply {
                PROFILE_KEYS.forEach { key -> prefs.getString(key, null)?.let { putString(key, it) } }
            }
        }

        /**
         * Run by the sync before it pulls the user record: a profile saved while offline
         * (ProfileSettingsViewModel.saveNotSyncedProfile) is sent to the server first, so the
         * server's copy does not overwrite it; the flag is cleared once the server took it. A
         * failed upload throws and leaves the flag, so the next sync tries again.
         */
        @JvmStatic
        fun updateProfileSettings(context: Context, userRepository: UserRepository, userId: Int) {
            val storageSettingRepository = StorageSettingRepositoryProvider.get(context)
            if (!storageSettingRepository.isNotSyncedProfileToRemote(userId)) return
            val userInfo = createUserInfo(context)
            userRepository.updateRemoteUserStatus(userInfo.keySet().associateWith { userInfo.getString(it)!! })
            storageSettingRepository.saveNotSyncedProfileToRemote(userId, false)
        }
    }
}
