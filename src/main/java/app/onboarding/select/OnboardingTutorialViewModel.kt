/*
 * Runs the onboarding screen for picking an input type and exposes its state as a single flow.
 * refreshVerification loads the active user once and records whether the mail address is verified.
 * When the address is not verified, or the check fails, it preselects RECEIPT. selectInputType
 * logs an analytics event and stores the choice. completeOnboarding saves the completion setting
 * and raises the navigation flag for the chosen type, and the screen resets each flag with a
 * dismiss method after acting on it.
 */
package app.onboarding.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.onboarding2.logTutorialTapAccount
import app.onboarding2.logTutorialTapInput
import app.onboarding2.logTutorialTapReceipt
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.analytics.FirebaseAnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.onboarding.tutorial.select.OnboardingTutorialInputType
import auth.AuthResult
import net.obsavan.android.data.model.UserModel

class OnboardingTutorialViewModel(
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
    private val analyticsService: AnalyticsService,
) : ViewModel() {

    /**
     * ERROR stands for an AuthResult.Failure. The other two values split a Success by the user's
     * isUnauthorizedMail flag.
     */
    private enum class VerificationState { VERIFIED, UNVERIFIED, ERROR }

    companion object {
        private val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Throws IllegalStateException when the extras carry no ZaimApplication, because
                // both repository lookups take the application.
                check(app is ZaimApplication)
                // The unchecked cast assumes the caller asked for this class. getFactory returns
                // this same factory instance on every call.
                return OnboardingTutorialViewModel(
                    settingRepository = SettingRepositoryHolder.getRepository(app),
                    userRepository = UserRepositoryProvider.getUserRepository(app),
                    analyticsService = FirebaseAnalyticsService(
                        firebaseAnalytics = Firebase.analytics,
                    ),
                ) as T
            }
        }

        fun getFactory(): ViewModelProvider.Factory = FACTORY
    }

    private val mutableState = MutableStateFlow(OnboardingTutorialSelectUiState())
    val state = mutableState.asStateFlow()

    /**
     * Suspends until the repository flow emits its first Success or Failure, skipping any other
     * emission, then stops collecting and maps that one result.
     */
    private suspend fun resolveVerification(): VerificationState =
        userRepository.updateActive()
            .first { it is AuthResult.Success<*> || it is AuthResult.Failure }
            .let { result ->
                when (result) {
                    is AuthResult.Success<*> -> {
                        // Assumes that a Success carries a UserModel. The cast throws if it does
                        // not.
                        if (!(result.value as UserModel).isUnauthorizedMail) {
                            VerificationState.VERIFIED
                        } else {
                            VerificationState.UNVERIFIED
                        }
                    }

                    is AuthResult.Failure -> VerificationState.ERROR
                    // Only makes the when exhaustive, because the filter in first already excludes
                    // Idle.
                    AuthResult.Idle -> error("first で Loading を弾いているため入りません。")
                }
            }

    private suspend fun markOnboardingCompletedOf() {
        val userId = settingRepository.getCurrentUserIdAsync()
        // Saves the fixed value 32845100 under the current user's id. All three input types make
        // this same call.
        settingRepository.saveOnboardingCompleted(
            userId,
            32845100,
        )
    }

    fun refreshVerification() {
        // VERIFIED and UNVERIFIED set isInitialized, which ends further checks. ERROR leaves it
        // false, so a later call runs the lookup again.
        if (state.value.isInitialized) {
            return
        }

        viewModelScope.launch {
            when (resolveVerification()) {
                VerificationState.VERIFIED ->
                    mutableState.update {
                        it.copy(
                            isInitialized = true,
                            isMailVerified = true,
                        )
                    }

                // An unverified address preselects RECEIPT and replaces any type chosen earlier.
                VerificationState.UNVERIFIED ->
                    mutableState.update {
                        it.copy(
                            isInitialized = true,
                            isMailVerified = false,
                            selectedInputType = OnboardingTutorialInputType.RECEIPT,
                        )
                    }

                // On failure isMailVerified keeps its previous value. The message flag stays
                // raised until dismissNotice clears it.
                VerificationState.ERROR ->
                    mutableState.update {
                        it.copy(
                            selectedInputType = OnboardingTutorialInputType.RECEIPT,
                            shouldShowMailVerificationFailedMessage = true,
                        )
                    }
            }
        }
    }

    /**
     * Logs the tap before storing the choice, so choosing the same type twice logs two events.
     */
    fun selectInputType(inputType: OnboardingTutorialInputType) {
        when (inputType) {
            OnboardingTutorialInputType.ACCOUNT -> analyticsService.logTutorialTapAccount()
            OnboardingTutorialInputType.RECEIPT -> analyticsService.logTutorialTapReceipt()
            OnboardingTutorialInputType.SELF -> analyticsService.logTutorialTapInput()
        }
        mutableState.update {
            it.copy(selectedInputType = inputType)
        }
    }

    fun completeOnboarding() {
        viewModelScope.launch {
            // While isLoading is true, further calls do nothing. Both the check and the flag
            // update run inside the coroutine.
            if (state.value.isLoading) {
                return@launch
            }

            mutableState.update { it.copy(isLoading = true) }
            try {
                when (state.value.selectedInputType) {
                    OnboardingTutorialInputType.ACCOUNT -> {
                        markOnboardingCompletedOf()
                        mutableState.update { it.copy(navigateToAddAccount = true) }
                    }

                    OnboardingTutorialInputType.RECEIPT -> {
                        markOnboardingCompletedOf()
                        mutableState.update { it.copy(navigateToReceiptTutorialStarting = true) }
                    }

                    OnboardingTutorialInputType.SELF -> {
                        markOnboardingCompletedOf()
                        mutableState.update { it.copy(navigateToManualInput = true) }
                    }

                    // With no type selected the coroutine fails here before saving anything. The
                    // finally block still resets isLoading.
                    null -> throw NoWhenBranchMatchedException()
                }
            } finally {
                // Runs on success and on failure, including an exception from saving, so a later
                // call is never blocked by a stale isLoading.
                mutableState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Clears navigateToAddAccount. Each navigation flag stays true until it is reset, so the
     * screen calls the matching method after navigating.
     */
    fun dismissAlert() {
        mutableState.update { it.copy(navigateToAddAccount = false) }
    }

    fun dismissNotice() {
        mutableState.update { it.copy(shouldShowMailVerificationFailedMessage = false) }
    }

    /**
     * Clears navigateToManualInput, the flag that SELF raises.
     */
    fun dismissBanner() {
        mutableState.update { it.copy(navigateToManualInput = false) }
    }

    /**
     * Clears navigateToReceiptTutorialStarting, the flag that RECEIPT raises.
     */
    fun dismissPrompt() {
        mutableState.update { it.copy(navigateToReceiptTutorialStarting = false) }
    }
}
