/*
 * Holds the onboarding profile form as one `StateFlow` of `OnboardingProfileUiState`, backed by
 * `SharedPreferences`. Each setter writes its preference first and then re-reads it through the
 * matching `load` function, so the UI state always shows the stored, normalized value rather than
 * the raw argument. `lookupPostCode` resolves a postcode into a prefecture and city through
 * `PostCodeRepository`. `completeOnboarding` uploads the stored profile and raises exactly one
 * navigation flag. The screen is expected to reset each navigation or error flag through its
 * matching clear method once it has acted on it.
 */
package onboarding.profile

import app.analytics.FirebaseAnalyticsService
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.preference.PreferenceManager
import auth.AuthResult
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PostCodeModel
import net.obsavan.android.data.repository.PostCodeRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.ProfileSettingsHelper
import net.obsavan.android.ui.analytics.AnalyticsService
import app.onboarding2.logTapNextProfile
import app.repository.provider.PostCodeProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.storage.LocaleChecker
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

class ProfileViewModel(
    private val userRepository: UserRepository,
    private val postcodeRepository: PostCodeRepository,
    private val settingRepository: SettingRepository,
    private val sharedPreferences: SharedPreferences,
    private val analyticsService: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    companion object {
        /**
         * Always builds a `ProfileViewModel` whatever `modelClass` asks for, and unchecked-casts
         * it to `T`. The application from `CreationExtras` must be a `ZaimApplication`, or the
         * cast throws.
         */
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application =
                    extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZaimApplication
                val userRepository = UserRepositoryProvider.getUserRepository(
                    application,
                )
                val postCodeRepository = PostCodeProvider.get(
                    application,
                )
                val settingRepository = SettingRepositoryHolder.getRepository(
                    application,
                )
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
                val analyticsService = FirebaseAnalyticsService(
                    Firebase.analytics,
                )
                return ProfileViewModel(
                    userRepository,
                    postCodeRepository,
                    settingRepository,
                    sharedPreferences,
                    analyticsService,
                ) as T
            }
        }
    }

    /**
     * The single source of UI state; only this class mutates it, and callers observe the read-only
     * `state` view.
     */
    private val mutableState = MutableStateFlow(OnboardingProfileUiState())
    val state: StateFlow<OnboardingProfileUiState> = mutableState.asStateFlow()

    /**
     * Runs once per instance. `isJapan`, the form fields and `isBalance` are filled in one
     * `update`, so observers never see a partially loaded form. Until this coroutine finishes, the
     * fields keep the defaults of `OnboardingProfileUiState`.
     */
    init {
        viewModelScope.launch {
            val userId = settingRepository.getCurrentUserIdAsync()
            val isBudgetSelected = settingRepository.isOnboardingSelectedBudgetYes(userId)
            mutableState.update {
                it.copy(
                    isJapan = LocaleChecker.isJapanese(),
                    genderId = loadGenderId(),
                    birthDate = loadBirthDate(),
                    occupationId = loadJobId(),
                    postcode = loadPostCode(),
                    address = loadPrefectureCity(),
                    familyId = loadFamilyId(),
                    isBalance = isBudgetSelected,
                )
            }
        }
    }

    fun setGenderId(genderId: String) {
        // `apply()` writes to the in-memory preferences at once, so the `loadGenderId` call below
        // already reads the new value, normalized so that "0" becomes null. The same
        // write-then-reload pattern is used by the other setters.
        sharedPreferences.edit().putString("gender_id", genderId).apply()
        mutableState.update { currentState ->
            currentState.copy(genderId = loadGenderId())
        }
    }

    fun setPostCode(postCode: String) {
        sharedPreferences.edit().putString("param_profile_post_code", postCode).apply()
        mutableState.update { currentState ->
            currentState.copy(postcode = loadPostCode())
        }
    }

    fun setBirthDate(birthDate: String) {
        sharedPreferences.edit().putString("birth_date", birthDate).apply()
        mutableState.update { currentState ->
            currentState.copy(birthDate = loadBirthDate())
        }
    }

    fun setFamilyId(familyId: String) {
        sharedPreferences.edit().putString("family_id", familyId).apply()
        mutableState.update { currentState ->
            currentState.copy(familyId = loadFamilyId())
        }
    }

    fun setJobId(occupationId: String) {
        sharedPreferences.edit().putString("job_id", occupationId).apply()
        mutableState.update { currentState ->
            currentState.copy(occupationId = loadJobId())
        }
    }

    /**
     * Despite its name, this only resets `navigateToBalanceIncome`, which `completeOnboarding`
     * sets for Japanese users whose budget choice was yes.
     */
    fun hideLoading() {
        mutableState.update { currentState ->
            currentState.copy(navigateToBalanceIncome = false)
        }
    }

    /**
     * Resets `navigateToCourseSelect`, the other Japanese-locale destination set by
     * `completeOnboarding`.
     */
    fun clearLoading() {
        mutableState.update { currentState ->
            currentState.copy(navigateToCourseSelect = false)
        }
    }

    fun clearSaveFlag() {
        mutableState.update { currentState ->
            currentState.copy(shouldShowUpdateFailed = false)
        }
    }

    fun clearNavigation() {
        mutableState.update { currentState ->
            currentState.copy(navigateToHome = false)
        }
    }

    /**
     * The analytics tap is logged before the `isUploading` check, so repeated taps are all
     * recorded, even those ignored while an upload is in flight.
     */
    fun completeOnboarding() {
        viewModelScope.launch {
            analyticsService.logTapNextProfile()
            if (state.value.isUploading) {
                return@launch
            }

            try {
                mutableState.update { currentState ->
                    currentState.copy(isUploading = true)
                }

                // `updateUserStatusSync` blocks, so it runs on `ioDispatcher`. Any exception it
                // throws skips the navigation below and lands in the catch branch.
                withContext(ioDispatcher) {
                    userRepository.updateUserStatusSync(buildProfileParams())
                }

                // Exactly one navigation flag is raised on success. Japan with budget yes goes to
                // balance income, Japan with budget no goes to course select, and every other
                // locale goes home. Only the non-Japan path stores onboarding as completed here.
                if (state.value.isJapan) {
                    if (state.value.isBalance) {
                        mutableState.update { currentState ->
                            currentState.copy(navigateToBalanceIncome = true)
                        }
                    } else {
                        mutableState.update { currentState ->
                            currentState.copy(navigateToCourseSelect = true)
                        }
                    }
                } else {
                    val userId = settingRepository.getCurrentUserIdAsync()
                    settingRepository.saveOnboardingCompleted(
                        userId,
                        32845100,
                    )
                    mutableState.update { currentState ->
                        currentState.copy(navigateToHome = true)
                    }
                }
            } catch (e: Exception) {
                mutableState.update { currentState ->
                    currentState.copy(shouldShowUpdateFailed = true)
                }
            } finally {
                mutableState.update { currentState ->
                    currentState.copy(isUploading = false)
                }
            }
        }
    }

    /**
     * An empty postcode is ignored without changing any state. Otherwise the earlier failure flag
     * is cleared, and each call starts a new collection of the repository flow in
     * `viewModelScope`.
     */
    fun lookupPostCode(postcode: String) {
        if (postcode.isEmpty()) {
            return
        }

        mutableState.update { currentState ->
            currentState.copy(shouldShowGetLocationFailed = false)
        }

        postcodeRepository.getPostCode(postcode).onEach { result ->
            when (result) {
                // `Idle` is treated as the in-progress signal. Only `Success` and `Failure` turn
                // `isGetLocationLoading` back off.
                AuthResult.Idle -> {
                    mutableState.update { currentState ->
                        currentState.copy(isGetLocationLoading = true)
                    }
                }

                is AuthResult.Success<*> -> {
                    val postCodeModel = result.value as PostCodeModel
                    val prefecture = postCodeModel.prefecture
                    val city = postCodeModel.city
                    // A response missing either part counts as an unknown postcode. This clears
                    // `address` and `postcode` in the UI state only; the stored preferences keep
                    // their previous values.
                    if (prefecture.isNullOrEmpty() || city.isNullOrEmpty()) {
                        mutableState.update { currentState ->
                            currentState.copy(
                                errorMessage = "郵便番号が存在しないようです",
                                shouldShowGetLocationFailed = true,
                                address = null,
                                postcode = null,
                            )
                        }
                    } else {
                        // The space joins prefecture and city so that `savePrefectureCity` can
                        // split them apart again.
                        savePrefectureCity("$prefecture $city")
                        pushPostCode(postcode)
                    }
                    mutableState.update { currentState ->
                        currentState.copy(isGetLocationLoading = false)
                    }
                }

                is AuthResult.Failure -> {
                    mutableState.update { currentState ->
                        currentState.copy(
                            errorMessage = "通信できませんでした。ネットワークが安定している環境でもう一度お試しください",
                            isGetLocationLoading = false,
                            shouldShowGetLocationFailed = true,
                            address = null,
                            postcode = null,
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun savePrefectureCity(source: String) {
        // Splits on every single space. For example, "Tokyo Shibuya" stores prefecture "Tokyo" and
        // city "Shibuya". If the city itself contains a space, only its first word is stored.
        val parts = source.split(" ".toRegex()).toTypedArray()
        sharedPreferences.edit()
            .putString("prefecture", parts[0])
            .putString("city", parts[1])
            .apply()
        // `loadPrefectureCity` joins the parts with no separator, so the example above is shown as
        // "TokyoShibuya".
        mutableState.update { currentState ->
            currentState.copy(address = loadPrefectureCity())
        }
    }

    /**
     * Sends only the postcode to the remote user status, with hyphens removed, for example
     * "123-4567" becomes "1234567". It neither saves the postcode to preferences nor updates
     * `state`. Errors are swallowed, so a failed push leaves the UI unchanged.
     */
    private fun pushPostCode(postCode: String) {
        viewModelScope.launch {
            try {
                userRepository.asyncUpdateRemoteUserStatus(
                    mapOf(
                        "postcode" to postCode.replace("-", ""),
                    ),
                ).await()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds the upload payload from preferences. Gender, job and family fall back to "1" when
     * unset, and every other field falls back to an empty string, so every key is always present.
     */
    private fun buildProfileParams(): Map<String, String> {
        return buildMap {
            put("name", sharedPreferences.getString(ProfileSettingsHelper.ProfilePrefKeys.NICKNAME.identifier, "") ?: "")
            put("gender_id", sharedPreferences.getString(ProfileSettingsHelper.ProfilePrefKeys.GENDER.identifier, "1") ?: "")
            put("job_id", sharedPreferences.getString(ProfileSettingsHelper.ProfilePrefKeys.JOB.identifier, "1") ?: "")
            put("family_id", sharedPreferences.getString(ProfileSettingsHelper.ProfilePrefKeys.FAMILY.identifier, "1") ?: "")
            put("city", sharedPreferences.getString("city", "") ?: "")
            put("prefecture", sharedPreferences.getString("prefecture", "") ?: "")
            put("birth_date", sharedPreferences.getString(ProfileSettingsHelper.ProfilePrefKeys.BIRTHDAY.identifier, "") ?: "")
        }
    }

    /**
     * Returns null unless both parts are stored and non-blank, so the address shows as either
     * complete or absent.
     */
    private fun loadPrefectureCity(): String? {
        val prefecture = sharedPreferences.getString("prefecture", null) ?: return null
        val city = sharedPreferences.getString("city", null) ?: return null
        return if (prefecture.isBlank() || city.isBlank()) null else prefecture + city
    }

    private fun loadBirthDate(): String? {
        val birthDate = sharedPreferences.getString("birth_date", null) ?: return null
        // "0000-00-00" is treated as an unset birth date.
        if ("0000-00-00" == birthDate) {
            return null
        }
        return if (birthDate.split("-").isEmpty()) null else birthDate
    }

    private fun loadFamilyId(): String? {
        // A stored "0" means no selection and maps to null, just like a missing key. The gender
        // and job loaders below follow the same rule.
        val familyId = sharedPreferences.getString("family_id", null)
        return if (familyId == "0") null else familyId
    }

    private fun loadGenderId(): String? {
        val genderId = sharedPreferences.getString("gender_id", null)
        return if (genderId == "0") null else genderId
    }

    private fun loadJobId(): String? {
        val jobId = sharedPreferences.getString("job_id", null)
        return if (jobId == "0") null else jobId
    }

    private fun loadPostCode(): String? {
        val postCode = sharedPreferences.getString("param_profile_post_code", null) ?: return null
        // A blank stored postcode is reported as null, the same as an absent one.
        return if (postCode.isBlank()) null else postCode
    }
}
