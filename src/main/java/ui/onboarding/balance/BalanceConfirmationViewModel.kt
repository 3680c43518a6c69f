/*
 * Drives the onboarding balance confirmation screen by holding its UiState in a StateFlow. On
 * creation it loads the saved budget choice, then persists new choices through SettingRepository
 * and logs taps through AnalyticsService. Navigation is signalled by setting
 * navigateToBalanceConfirmation to true, and clearBudget sets it back to false. Repository calls
 * run in viewModelScope coroutines, so selectedBudget may still be null, or not yet updated, when
 * a navigation method runs.
 */
package ui.onboarding.balance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.FirebaseAnalyticsService
import app.onboarding2.logBudgetSelectAfter
import app.onboarding2.logBudgetSelectYes
import app.onboarding2.logSkipConfirmationOfBudgetDiagnosis
import app.onboarding2.logTapNextConfirmationOfBudgetDiagnosis
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.onboarding.balance.confirmation.OnboardingBalanceBudget

// オンボーディング残高確認画面ViewModel
class BalanceConfirmationViewModel(
    private val settingRepository: SettingRepository,
    private val analyticsService: AnalyticsService
) : ViewModel() {

    companion object {
        /**
         * The check throws IllegalStateException if the application is not a ZaimApplication. Each
         * ViewModel gets its own FirebaseAnalyticsService.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(application is ZaimApplication)
                val settingRepository = SettingRepositoryHolder.getRepository(application)
                val analytics = FirebaseAnalyticsService(Firebase.analytics)
                BalanceConfirmationViewModel(settingRepository, analytics)
            }
        }
    }

    /**
     * Only this class mutates the flow; the screen sees the read-only view below.
     */
    private val uiState = MutableStateFlow(OnboardingBalanceConfirmationUiState())
    val state: StateFlow<OnboardingBalanceConfirmationUiState> = uiState.asStateFlow()

    // 画面表示時点のuiStateの「予算」選択状態を計算
    init {
        // Anything other than a stored YES becomes AFTER, so once this coroutine finishes
        // selectedBudget is never null. Before that it stays null.
        viewModelScope.launch {
            val userId = settingRepository.getCurrentUserIdAsync()
            val isYesPreviouslySelected = settingRepository.isOnboardingSelectedBudgetYes(userId)
            if (isYesPreviouslySelected) {
                uiState.update { it.copy(selectedBudget = OnboardingBalanceBudget.YES) }
            } else {
                uiState.update { it.copy(selectedBudget = OnboardingBalanceBudget.AFTER) }
            }
        }
    }

    /**
     * ユーザーが予算を選択した時
     */
    fun selectBudget(budget: OnboardingBalanceBudget) {
        // IDを取得
        viewModelScope.launch {
            // The UI is updated only after the save returns, so if saving throws, the shown choice
            // stays unchanged.
            val userId = settingRepository.getCurrentUserIdAsync()
            // 選択結果を保存
            when (budget) {
                OnboardingBalanceBudget.YES -> settingRepository.saveOnboardingSelectedBudgetYes(userId)
                OnboardingBalanceBudget.AFTER -> settingRepository.saveOnboardingSelectedBudgetAfter(userId)
            }
            // UI更新
            uiState.update { it.copy(selectedBudget = budget) }
        }
    }

    /**
     * 遷移状態をクリア (the budget choice stays)
     */
    fun clearBudget() {
        // Resetting the flag matters because StateFlow skips equal values. Without it, a second
        // navigation request would set true again and emit nothing.
        uiState.update { it.copy(navigateToBalanceConfirmation = false) }
    }

    /**
     * 残高確認画面に遷移
     */
    fun navigateToConfirmation() {
        // The next-tap event is logged before the budget event.
        analyticsService.logTapNextConfirmationOfBudgetDiagnosis()
        // 選択されている予算をログ
        val selectedBudget = state.value.selectedBudget
        // A null selection, before loading ends, skips the budget log but still navigates.
        if (selectedBudget != null) {
            logBudgetTap(selectedBudget)
        }
        // 遷移
        uiState.update { it.copy(navigateToBalanceConfirmation = true) }
    }

    /**
     * 「あとで」押下時に行う処理
     */
    fun finishOnboarding() {
        // スキップをログ
        analyticsService.logSkipConfirmationOfBudgetDiagnosis()
        // 保存
        viewModelScope.launch {
            // This save may finish after the navigation flag below is set, so the screen can
            // navigate before AFTER is stored.
            val userId = settingRepository.getCurrentUserIdAsync()
            settingRepository.saveOnboardingSelectedBudgetAfter(userId)
            // UIに反映
            uiState.update { it.copy(selectedBudget = OnboardingBalanceBudget.AFTER) }
        }
        // 遷移
        uiState.update { it.copy(navigateToBalanceConfirmation = true) }
    }

    /**
     * 予算ごとの遷移をログ
     */
    private fun logBudgetTap(budget: OnboardingBalanceBudget) {
        // Covers both enum values, so every non-null selection logs exactly one event.
        when (budget) {
            OnboardingBalanceBudget.YES -> analyticsService.logBudgetSelectYes()
            OnboardingBalanceBudget.AFTER -> analyticsService.logBudgetSelectAfter()
        }
    }
}
