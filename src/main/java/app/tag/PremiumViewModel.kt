/*
 * Exposes whether the current user is premium as a StateFlow, kept up to date from the user
 * repository for as long as the ViewModel lives.
 */
package app.tag

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.obsavan.android.data.repository.UserRepository

class PremiumViewModel(userRepository: UserRepository) : ViewModel() {

    /**
     * This starts as true, so observers treat the user as premium until the repository emits a
     * non-null user.
     */
    private val premiumState = MutableStateFlow(true)
    val premium: StateFlow<Boolean> = premiumState.asStateFlow()

    init {
        // Null users are filtered out, so the last known value is kept rather than reset.
        userRepository.findCurrentUser().filterNotNull()
            .onEach {
                premiumState.value = it.isPremium
            }
            .launchIn(viewModelScope)
    }
}
