/*
 * Watches the current user from the repository and exposes only their premium flag as LiveData,
 * updated on each emission.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.UserRepository

class UserViewModel(
    private val userRepository: UserRepository,
) : ViewModel() {
    private val premium = MutableLiveData<Boolean>()

    fun loadCurrentUser() {
        viewModelScope.launch {
            userRepository.findCurrentUser().collectLatest { user ->
                user?.let {
                    premium.value = it.isPremium
                }
            }
        }
    }

    fun getPremium(): LiveData<Boolean> {
        return premium
    }
}
