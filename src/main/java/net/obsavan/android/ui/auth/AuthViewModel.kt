/*
 * Drives an OAuth2 sign-in screen. launchLogin builds a sign-in or sign-up intent on the IO
 * dispatcher and queues it as an OpenSignIn event, which the UI opens and then removes through
 * removeEvent. The result intent is handed to handleAuthorizationResult, which runs LoginFlow and
 * records either the user id or an error message in UiState. The isIntentCreating and isLoading
 * flags make overlapping requests return without doing anything.
 */
package net.obsavan.android.ui.auth

import android.content.Intent
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.OAuth2Service
import net.obsavan.android.data.helper.OAuth2ServiceFactory
import login.LoginFlow
import app.res.R

class AuthViewModel(
    private val application: ZaimApplication,
    private val oauth2Service: OAuth2Service,
    private val handleLoginSequence: LoginFlow,
) : ViewModel() {

    data class UiState(
        val isLoading: Boolean = false,
        val isIntentCreating: Boolean = false,
        val loggedInUserId: Int? = null,
        @param:StringRes val userMessage: Int? = null,
    )

    sealed class UiEvent {
        data class OpenSignIn(val intent: Intent) : UiEvent()
    }

    private val mutableUiState = MutableStateFlow(UiState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * Events stay in this list until removeEvent drops them, so a collector that skips removeEvent
     * gets the same event again.
     */
    private val mutableEvents = MutableStateFlow<List<UiEvent>>(emptyList())
    val events = mutableEvents.asStateFlow()

    private fun launchLogin(isSignUp: Boolean) {
        // Any call made while an intent is being built or a result is being processed is dropped.
        if (!uiState.value.isLoading && !uiState.value.isIntentCreating) {
            viewModelScope.launch {
                try {
                    mutableUiState.update { it.copy(isIntentCreating = true) }

                    val intent = withContext(Dispatchers.IO) {
                        if (isSignUp) {
                            oauth2Service.createSignUpIntent(application)
                        } else {
                            oauth2Service.createAuthorizationIntent(application)
                        }
                    }
                    mutableEvents.update { it + UiEvent.OpenSignIn(intent) }

                    // Holds isIntentCreating true for 200 ms after the event is queued, so
                    // repeated taps in that window are ignored.
                    delay(200)
                } finally {
                    // Runs in finally, so the flag clears even when intent creation throws or the
                    // coroutine is cancelled.
                    mutableUiState.update { it.copy(isIntentCreating = false) }
                }
            }
        }
    }

    fun signIn(isSignUp: Boolean) = launchLogin(isSignUp)

    fun startSignIn() = launchLogin(false)

    fun removeEvent(consumedEvent: UiEvent) {
        // Removes every queued event equal to the consumed one and keeps the rest in order.
        mutableEvents.update { list -> list.filter { it != consumedEvent } }
    }

    fun handleAuthorizationResult(authorizationResult: Intent) {
        if (uiState.value.isLoading) {
            return
        }

        viewModelScope.launch {
            try {
                mutableUiState.update { it.copy(isLoading = true) }
                val userId = handleLoginSequence.loginWithIntent(
                    application,
                    authorizationResult,
                )
                // A user id of zero or below counts as failure: auth_error is set and
                // loggedInUserId keeps its previous value.
                if (userId > 0) {
                    mutableUiState.update { it.copy(loggedInUserId = userId) }
                } else {
                    mutableUiState.update { it.copy(userMessage = R.string.auth_error) }
                }
            } finally {
                mutableUiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Clears only the message, once the UI has shown it.
     */
    fun resetUiState() = mutableUiState.update { it.copy(userMessage = null) }

    companion object {

        val factory = viewModelFactory { initializer { createFromExtras(this) } }

        private fun createFromExtras(extras: CreationExtras): AuthViewModel {
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            // Throws IllegalStateException when the extras lack the application or it is not a
            // ZaimApplication.
            check(application is ZaimApplication)
            val oauth2Service = OAuth2ServiceFactory.getDefaultService()
            return AuthViewModel(
                application,
                oauth2Service,
                LoginFlow(oauth2Service),
            )
        }
    }
}
