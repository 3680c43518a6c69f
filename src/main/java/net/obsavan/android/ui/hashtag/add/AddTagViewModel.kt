package net.obsavan.android.ui.hashtag.add

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.SettingRepository

class AddTagViewModel(
    private val settingRepository: SettingRepository,
    private val moneyTagRepository: MoneyTagRepository
) : ViewModel() {
    private val mutableState = MutableStateFlow<AddTagState>(AddTagState.Idle)
    val state: StateFlow<AddTagState> = mutableState.asStateFlow()

    fun addTag(name: String) {
        // Ignores repeat taps while a request is in flight. The guard clears once the state
        // moves on from Loading.
        if (state.value is AddTagState.Loading) return

        mutableState.value = AddTagState.Loading

        viewModelScope.launch {
            try {
                val userId = settingRepository.getCurrentUserIdAsync()
                // Strip all whitespace and any leading '#' characters
                val tagName = name.replace("\\s".toRegex(), "").replace("^#+".toRegex(), "")
                moneyTagRepository.add(userId.toLong(), tagName)
                mutableState.value = AddTagState.Success
            } catch (e: Exception) {
                mutableState.value = AddTagState.Error(e)
            } finally {
                // Success and Error are kept so collectors can observe the outcome; only a
                // request that ended without either is returned to Idle.
                if (mutableState.value is AddTagState.Loading) {
                    mutableState.value = AddTagState.Idle
                }
            }
        }
    }

    sealed interface AddTagState {
        object Idle : AddTagState
        object Loading : AddTagState
        object Success : AddTagState

        data class Error(val e: Exception) : AddTagState
    }
}
