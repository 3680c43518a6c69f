/*
 * Clears the receipt onboarding for the signed-in user when the input-method screen is cancelled.
 * The companion factory reads the application from the creation extras and casts it to
 * ZaimApplication. That application supplies both the setting repository and the user id.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository

/**
 * State of the input-method screen: cancelling the receipt onboarding there ends the
 * onboarding of the signed-in user.
 */
class InputMethodViewModel(
    private val settingRepository: SettingRepository,
    private val userId: Int,
) : ViewModel() {

    fun cancel() {
        // The call returns at once. The clearing runs in viewModelScope, so it is cancelled if the
        // view model is cleared before it finishes.
        viewModelScope.launch {
            settingRepository.clearInOnboarding(userId)
        }
    }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws ClassCastException if the running application is not a
                // ZaimApplication.
                val application = this[APPLICATION_KEY] as ZaimApplication
                InputMethodViewModel(SettingRepositoryHolder.getRepository(application), application.userId())
            }
        }
    }
}
