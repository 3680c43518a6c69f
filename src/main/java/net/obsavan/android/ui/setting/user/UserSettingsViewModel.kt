package net.obsavan.android.ui.setting.user

import alert.UserSettingsLogger
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the user settings page is asked to do once (consumed with consumeEvent). */
sealed interface UserSettingsEvent {
    /** The signed-in user's data left the device: the page hands over to the start screen. */
    data object Upload : UserSettingsEvent
}

/** The user settings page's work that outlives a click: signing the current user out. */
class UserSettingsViewModel(private val application: Application) : AndroidViewModel(application) {

    private val eventsState = MutableStateFlow<List<UserSettingsEvent>>(emptyList())
    val events: StateFlow<List<UserSettingsEvent>> = eventsState.asStateFlow()

    /**
     * Signs the current user out (token revoked, local data and account removed, the next user or
     * none made current) off the main thread, then queues Upload.
     */
    fun logout() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { UserSettingsLogger.logoutCurrentUser(application) }
            eventsState.update { it + UserSettingsEvent.Upload }
        }
    }

    fun consumeEvent(event: UserSettingsEvent) {
        eventsState.update { events -> events.filter { it != event } }
    }

    companion object {
        fun provideFactory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                UserSettingsViewModel(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!)
            }
        }
    }
}
