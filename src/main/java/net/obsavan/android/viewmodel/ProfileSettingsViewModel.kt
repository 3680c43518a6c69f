/*
 * Backs a profile settings screen: the name, birth date and address are stored in
 * SharedPreferences under fixed keys and read back with an empty-string default, while the theme
 * goes to the setting repository both remotely and locally. The current user is read once at
 * construction, so `currentUser` and `premium` are snapshots, whereas `hasUnauthorizedMail`
 * queries the repository again on every call. A mail check collects a repository flow and
 * republishes each result through `mailCheckResult`, tagged with the caller that started it.
 */
package net.obsavan.android.viewmodel

import android.content.SharedPreferences
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import auth.AuthResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.UserModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UpdateRepository
import net.obsavan.android.data.repository.UserRepository

class ProfileSettingsViewModel(
    private val userRepository: UserRepository,
    private val settingRepository: SettingRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val updateRepository: UpdateRepository,
    private val sharedPref: SharedPreferences,
    private val userId: Int
) : ZaimViewModel() {

    /**
     * Paired with the verification flag in a success result, so the observer can tell a button
     * press from a resume-time check.
     */
    enum class MailCheckCaller { VERIFIED_BUTTON_CLICKED, ON_RESUME }

    private val _loadingState = MutableLiveData(false)

    private val _mailCheckResult = MutableLiveData<AuthResult>()
    val mailCheckResult: LiveData<AuthResult> get() = _mailCheckResult

    val currentUser = userRepository.findCurrentUserSync()
    /**
     * Captured once, so `isPremium` does not change for the life of this view model even if the
     * stored user does.
     */
    private val premium = userRepository.findCurrentUserSync().isPremium
    var profileSaved = false

    var location: Location? = null

    val loadingState: LiveData<Boolean> get() = _loadingState

    fun hasUnauthorizedMail(): Boolean {
        return userRepository.findCurrentUserSync().isUnauthorizedMail
    }

    /**
     * The remote `putSetting` is awaited first, and the local theme save and `profileSaved` run
     * only if it succeeds; any exception is recorded to Crashlytics and leaves `profileSaved`
     * unchanged.
     */
    fun saveTheme(value: String) = launchExclusive(24000) {
        try {
            settingRepository.putSetting(
                value
            ).await()
            settingRepository.saveThemeSetting(userId, value)
            profileSaved = true
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * A null address writes nothing.
     */
    fun saveAddress(address: String?) {
        address?.let {
            // The address is stored as "prefecture city"
            val parts = it.split(" ".toRegex()).toTypedArray()
            sharedPref.edit()
                .putString("prefecture", parts[0])
                .putString("city", parts[1])
                .apply()
        }
    }

    /**
     * A null birth date removes the key, because SharedPreferences treats a null string as a
     * removal.
     */
    fun saveBirthDate(birthDate: String?) = sharedPref.edit()
        .putString("birth_date", birthDate)
        .apply()

    fun saveName(name: String?) {
        sharedPref.edit()
            .putString("name", name)
            .apply()
    }

    fun setLoading2(loading: Boolean) {
        // `postValue` lets this be called from any thread; the observer receives the value later
        // on the main thread.
        _loadingState.postValue(loading)
    }

    /**
     * Marks the profile as not yet pushed to the remote, stamps the local user with the current
     * time as its modification time, then resets the "user" modification tracking in the update
     * repository.
     */
    fun saveNotSyncedProfile() {
        storageSettingRepository.saveNotSyncedProfileToRemote(userId, true)
        val now = DateUtils.convertTimeToFullString(System.currentTimeMillis())
        userRepository.updateLocalProfileModified(userId, now)
        updateRepository.initModified("user")
    }

    fun checkMail(caller: MailCheckCaller) {
        viewModelScope.launch {
            val flow = userRepository.updateActive()
            // Each emission replaces the previous published result; the cast to `UserModel`
            // assumes that every success carries a user.
            flow.collectLatest {
                when (it) {
                    is AuthResult.Success<*> -> {
                        val isVerified = (it.value as UserModel).isUnauthorizedMail.not()
                        _mailCheckResult.value = AuthResult.Success(caller to isVerified)
                    }
                    is AuthResult.Failure -> {
                        // The failure is copied field by field into a new result instead of being
                        // forwarded as the same object.
                        _mailCheckResult.value =
                            AuthResult.Failure(it.isNetworkError, it.errorCode, it.errorBody)
                    }
                    is AuthResult.Idle -> _mailCheckResult.value = AuthResult.Idle
                }
            }
        }
    }

    /**
     * Absent keys come back as "" rather than null, so callers see an empty field rather than a
     * missing one.
     */
    fun getPrefecture(): String? = sharedPref.getString("prefecture", "")

    fun getCity(): String? = sharedPref.getString("city", "")

    fun getBirthDate(): String? = sharedPref.getString("birth_date", "")

    fun getName(): String? = sharedPref.getString("name", "")

    fun getFamilyId(): String? = sharedPref.getString("family_id", "")

    fun getThemeSetting(): String? = settingRepository.getThemeSetting(userId)

    fun isPremium() = premium

}
