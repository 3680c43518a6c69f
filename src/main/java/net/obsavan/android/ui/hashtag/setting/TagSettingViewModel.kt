/*
 * Backs a tag settings screen: it exposes the tag lists produced by TagSource and deletes a tag
 * for the current user. deleteTag moves deleteState from Idle to Loading, then runs the user
 * lookup and the repository delete on viewModelScope, ending in Success or Error. Both operations
 * share the two repositories passed in.
 */
package net.obsavan.android.ui.hashtag.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.SettingRepository
import tags.TagSource

class TagSettingViewModel(
    private val settingRepository: SettingRepository,
    private val moneyTagRepository: MoneyTagRepository
) : ViewModel() {
    private val tagSource = TagSource(settingRepository, moneyTagRepository)
    /**
     * Keeps the upstream flow running for 5000 ms after the last collector leaves, so a brief gap
     * such as a configuration change does not restart it; collectors see two empty lists until the
     * first emission.
     */
    val tags = tagSource.tags().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        Pair(emptyList(), emptyList())
    )

    private val mutableDeleteState = MutableStateFlow<DeleteTagState>(DeleteTagState.Idle)
    val deleteState: StateFlow<DeleteTagState> = mutableDeleteState.asStateFlow()

    fun deleteTag(id: Long) {
        // A second call while one is running is dropped, not queued.
        if (deleteState.value is DeleteTagState.Loading) return

        mutableDeleteState.value = DeleteTagState.Loading

        viewModelScope.launch {
            try {
                val userId = settingRepository.getCurrentUserIdAsync()
                moneyTagRepository.delete(userId.toLong(), id)
                mutableDeleteState.value = DeleteTagState.Success
            } catch (e: Exception) {
                mutableDeleteState.value = DeleteTagState.Error(e)
            } finally {
                // Resets to Idle only if no result was set, so Success and Error stay visible
                // to collectors until the next delete.
                if (mutableDeleteState.value is DeleteTagState.Loading) {
                    mutableDeleteState.value = DeleteTagState.Idle
                }
            }
        }
    }

    sealed interface DeleteTagState {
        object Idle : DeleteTagState
        object Loading : DeleteTagState
        object Success : DeleteTagState

        data class Error(private val e: Exception) : DeleteTagState
    }
}
