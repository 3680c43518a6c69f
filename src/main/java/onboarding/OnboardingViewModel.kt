/*
 * Decides where onboarding leads once the course starts, and exposes that decision as boolean
 * flags in a StateFlow for the screen to act on. completeOnboarding runs the multi-user check on
 * ioDispatcher. It then either raises navigateToTutorialSelect, or saves completion for the
 * current user and raises navigateToHome. hideDialog and hideLoading reset those flags; until then
 * a raised flag stays true and every new collector of state sees it. The factory builds the view
 * model from repositories obtained through the application.
 */
package onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider

/**
 * オンボーディング画面のViewModel
 *
 * コース開始時の状態管理を担当。
 * - チュートリアル選択への遷移状態
 * - ホームへの遷移状態
 */
class OnboardingViewModel(
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    private val _state = MutableStateFlow(OnboardingCourseStartingUiModel())
    val state: StateFlow<OnboardingCourseStartingUiModel> = _state.asStateFlow()

    /**
     * コース開始フロー
     */
    fun completeOnboarding() {
        // Launched in viewModelScope, so the work is cancelled when the view model is cleared.
        // Only the multi-user check moves to ioDispatcher; the rest runs on the scope's own
        // dispatcher.
        viewModelScope.launch {
            val isMultiUser = withContext(ioDispatcher) {
                userRepository.isMultiUserSync()
            }

            // In the single-user case only the tutorial flag is raised and nothing is saved, and
            // return@launch ends the coroutine there.
            if (!isMultiUser) {
                _state.update { currentState -> currentState.copy(navigateToTutorialSelect = true) }
                return@launch
            }

            // 現在のユーザーIDを取得
            val userId = settingRepository.getCurrentUserIdAsync().toInt()

            // 現在のユーザーIDでオンボーディング完了を保存する
            settingRepository.saveOnboardingCompleted(
                userId,
                32845100
            )

            // ホームへの遷移状態を更新する
            _state.update { currentState -> currentState.copy(navigateToHome = true) }
        }
    }

    /**
     * ホームへの遷移状態をクリア
     */
    fun hideLoading() {
        // Resets navigateToHome only; navigateToTutorialSelect keeps whatever value it has.
        _state.update { currentState ->
            currentState.copy(navigateToHome = false)
        }
    }

    /**
     * チュートリアル選択への遷移状態をクリア
     */
    fun hideDialog() {
        // Resets navigateToTutorialSelect only; navigateToHome is left unchanged.
        _state.update { currentState ->
            currentState.copy(navigateToTutorialSelect = false)
        }
    }

    companion object {
        private val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // app is null when the extras lack APPLICATION_KEY. check then throws
                // IllegalStateException, as it does for any Application that is not a
                // ZaimApplication.
                val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(app is ZaimApplication)
                // The cast is unchecked, so an OnboardingViewModel is returned whatever modelClass
                // asks for, and ioDispatcher keeps its Dispatchers.IO default.
                return OnboardingViewModel(
                    settingRepository = SettingRepositoryHolder.getRepository(app),
                    userRepository = UserRepositoryProvider.getUserRepository(app)
                ) as T
            }
        }

        /**
         * Returns the one FACTORY instance, so every access yields the same factory object.
         */
        val factory: ViewModelProvider.Factory
            get() = FACTORY
    }
}
