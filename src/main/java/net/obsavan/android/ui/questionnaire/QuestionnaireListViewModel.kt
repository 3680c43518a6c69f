/*
 * Holds the screen state in a StateFlow that load fills in. isLoading is set to true at once, then
 * the startup data loader runs in viewModelScope and its result or failure is copied into the
 * state. The show date is saved only after the state has taken the old date, so the new date
 * counts from the next visit.
 */
package net.obsavan.android.ui.questionnaire

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.questionnaire.StartupDataLoader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * アンケート一覧画面の ViewModel: loads the questionnaire and result notifications and the date
 * the list was last shown, then records now as the new show date.
 */
class QuestionnaireListViewModel(
    private val startupDataLoader: StartupDataLoader,
    private val settingRepository: SettingRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * The outcome of the last load; load sets only SUCCEEDED and FAILED.
     */
    enum class LoadResult { NOT_LOADED, SUCCEEDED, FAILED }

    private val _uiState = MutableStateFlow(QuestionnaireListUiState())
    val uiState: StateFlow<QuestionnaireListUiState> = _uiState.asStateFlow()

    fun load() {
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // runCatching also catches CancellationException, so a load cancelled when the view
            // model is cleared goes to onFailure and sets FAILED.
            runCatching { startupDataLoader.loadStartupData() }
                .onSuccess { data ->
                    // The state keeps the previous show date, so entries newer than it show as new.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            loadResult = LoadResult.SUCCEEDED,
                            questionnaireNotifications = data.notificationList,
                            questionnaireAnswerNotifications = data.resultNotificationList,
                            lastShowDate = data.showDate
                        )
                    }
                    // This runs only after a success, and it is not covered by runCatching: an
                    // exception thrown inside onSuccess ends the coroutine.
                    storageSettingRepository.saveQuestionnaireListShowDate(settingRepository.getCurrentUserIdAsync())
                }
                .onFailure {
                    _uiState.update { it.copy(isLoading = false, loadResult = LoadResult.FAILED) }
                }
        }
    }
}
