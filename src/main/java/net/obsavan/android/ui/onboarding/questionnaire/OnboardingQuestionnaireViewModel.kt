/*
 * Holds the state of the motivation questionnaire step and stores the chosen answer for the
 * current user through SettingRepository. On creation it streams the stored id, maps it to an enum
 * entry and copies it into the state. Selecting saves the id and then updates the state, while
 * skipping saves null. Both submit and skip log analytics and set a navigation flag, which stays
 * true until clearMotivation resets it.
 */
package net.obsavan.android.ui.onboarding.questionnaire

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.analytics.FirebaseAnalyticsService
import app.onboarding2.logSkipSurvey3
import app.onboarding2.logSurvey3Answer
import app.onboarding2.logTapNextSurvey3
import app.repository.provider.SettingRepositoryHolder
import onboarding4.OnboardingQuestionnaireMotivationUiState as MotivationUiState
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

class OnboardingQuestionnaireViewModel(
    private val settingRepository: SettingRepository,
    private val analyticsService: AnalyticsService,
) : ViewModel() {
    /**
     * The single source of state; every method changes it through update with copy, so fields it
     * does not touch are kept.
     */
    private val mutableState = MutableStateFlow(MotivationUiState())
    val uiState: StateFlow<MotivationUiState> = mutableState.asStateFlow()

    init {
        // The user id is fetched first, so no stored value can arrive before that call returns;
        // launchIn keeps this collection running for the life of viewModelScope.
        flow<OnboardingQuestionnaireMotivation?> {
            val userId = settingRepository.getCurrentUserIdAsync()
            val motivationIdFlow = (settingRepository.onboardingSelectedMotivationId(userId))
            // MotivationCollector(this) re-emits each mapped value from this flow builder; an
            // unknown stored id throws in fromId and fails this coroutine.
            MotivationIdFlow(motivationIdFlow).collect(MotivationCollector(this))
        }.onEach { motivation ->
            mutableState.update {
                it.copy(selectedMotivation = motivation)
            }
        }.launchIn(viewModelScope)
    }

    fun selectMotivation(motivation: OnboardingQuestionnaireMotivation) {
        viewModelScope.launch {
            val userId = settingRepository.getCurrentUserIdAsync()
            // The save finishes before the state changes, so the choice is shown only once it is
            // stored.
            settingRepository.saveOnboardingSelectedMotivationId(userId, motivation.id)
            mutableState.update {
                it.copy(selectedMotivation = motivation)
            }
        }
    }

    /**
     * Resets only the navigation flag and leaves selectedMotivation untouched.
     */
    fun clearMotivation() {
        mutableState.update {
            it.copy(navigateToQuestionnaireMotivation = false)
        }
    }

    fun submit() {
        analyticsService.logTapNextSurvey3()
        // Reads the current state, so a choice whose save has not yet finished is not logged as
        // the answer.
        uiState.value.selectedMotivation?.let {
            analyticsService.logSurvey3Answer(it.id)
        }
        mutableState.update {
            it.copy(navigateToQuestionnaireMotivation = true)
        }
    }

    fun skip() {
        // Logged at once, before the null id is saved and before navigation is flagged.
        analyticsService.logSkipSurvey3()
        viewModelScope.launch {
            val userId = settingRepository.getCurrentUserIdAsync()
            // Saving null removes any stored answer; navigation waits until this save returns.
            settingRepository.saveOnboardingSelectedMotivationId(userId, null)
            mutableState.update {
                it.copy(navigateToQuestionnaireMotivation = true)
            }
        }
    }

    companion object {
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                createViewModel(this)
            }
        }

        private fun createViewModel(extras: CreationExtras): OnboardingQuestionnaireViewModel {
            val application = extras[APPLICATION_KEY]
            // Throws IllegalStateException when the application is absent or is not a
            // ZaimApplication.
            check(application is ZaimApplication)
            // Each view model gets its own Firebase-backed analytics service and the repository
            // obtained for this application.
            return OnboardingQuestionnaireViewModel(
                settingRepository = SettingRepositoryHolder.getRepository(application),
                analyticsService = FirebaseAnalyticsService(Firebase.analytics)
            )
        }
    }
}
