/*
 * Keeps the feedback form state and a queue of events in two StateFlows. The screen writes point
 * and feedback through the update methods. submitNps then posts them with device details to the
 * NPS repository, saves that the survey was answered and queues Close. If that throws, it records
 * the exception to Crashlytics, saves the answered flag and still queues Close. Events stay in the
 * list until consumeEvent removes them. FACTORY builds the view model from the ZaimApplication
 * found in the creation extras.
 */
package nps.feedback

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.NpsRepository
import net.obsavan.android.data.repository.SettingRepository
import app.repository.provider.NpsRepositoryProvider
import app.repository.provider.SettingRepositoryHolder

class NpsFeedbackViewModel(
    private val npsRepository: NpsRepository,
    private val settingRepository: SettingRepository
): ViewModel() {

    private val _uiState = MutableStateFlow(NpsFeedbackUiState())
    val uiState: StateFlow<NpsFeedbackUiState> = _uiState.asStateFlow()

    private val _events = MutableStateFlow<List<NpsFeedbackEvent>>(listOf())
    val events: StateFlow<List<NpsFeedbackEvent>> = _events.asStateFlow()

    /**
     * Removes every entry equal to the event; Close is a data object, so all queued Close entries
     * are removed at once.
     */
    fun consumeEvent(event: NpsFeedbackEvent) {
        _events.update { currentEvents ->
            currentEvents.filter { it != event }
        }
    }

    /**
     * Appends a Close event to the queue; it removes nothing.
     */
    fun clearEvents() {
        _events.update { currentEvents ->
            currentEvents + NpsFeedbackEvent.Close
        }
    }

    fun updateFeedback(feedback: String) {
        _uiState.update { currentState ->
            currentState.copy(feedback = feedback)
        }
    }

    fun updatePoint(point: Int) {
        _uiState.update { currentState ->
            currentState.copy(point = point)
        }
    }

    fun submitNps() {
        viewModelScope.launch {
            // Ignores a submit while an earlier one is still running.
            if (uiState.value.isLoading) {
                return@launch
            }
            try {
                // Loading is set before the point check. The early return below still runs
                // finally, so with no point chosen the flag drops back to false, nothing is posted
                // and no event is queued.
                _uiState.update {
                    it.copy(isLoading = true)
                }
                // -1 means no point has been chosen yet
                if (uiState.value.point == -1) {
                    return@launch
                }
                val point = uiState.value.point
                val feedback = uiState.value.feedback
                npsRepository.postNps(
                    point = point,
                    appVersion = "4.51.0",
                    androidVersion = Build.VERSION.RELEASE,
                    deviceName = Build.MODEL,
                    feedback = feedback
                )
                // Reached only after postNps returns without throwing.
                settingRepository.saveNpsAnswered(true)
                _events.update { currentEvents ->
                    currentEvents + NpsFeedbackEvent.Close
                }
            } catch (e: Exception) {
                // Report the failure and still mark the survey as answered
                Firebase.crashlytics.recordException(e)
                settingRepository.saveNpsAnswered(true)
                _events.update { currentEvents ->
                    currentEvents + NpsFeedbackEvent.Close
                }
            } finally {
                // Runs on every path, including the early return and the catch, so the loading
                // flag never stays set.
                _uiState.update {
                    it.copy(isLoading = false)
                }
            }
        }
    }

    companion object {
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                createViewModel(this)
            }
        }

        /**
         * check throws IllegalStateException when the extras hold no application or one that is
         * not a ZaimApplication.
         */
        private fun createViewModel(creationExtras: CreationExtras): NpsFeedbackViewModel {
            val application =
                creationExtras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            check(application is ZaimApplication)
            return NpsFeedbackViewModel(
                npsRepository = NpsRepositoryProvider.getNpsRepository(application),
                settingRepository = SettingRepositoryHolder.getRepository(application)
            )
        }
    }
}
