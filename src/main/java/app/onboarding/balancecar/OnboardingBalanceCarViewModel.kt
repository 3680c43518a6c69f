/*
 * Drives the car-ownership onboarding step. On creation it reads the current user's stored
 * automobile type into the hasCar flag. Submit and skip both run the balance diagnosis use case.
 * Each then raises either the navigation flag or the failure flag, and the dismiss methods lower
 * them again. All state sits in one MutableStateFlow, and a shared isProcessing flag stops submit
 * and refresh from overlapping.
 */
package app.onboarding.balancecar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import app.analytics.FirebaseAnalyticsService
import app.onboarding2.logSkipAutomobile
import app.onboarding2.logTapNextAutomobile
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import usecase.FetchBalanceDiagnosisAndSetBudget
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * オンボーディングバランス車ViewModel
 * MVVM + StateFlow による状態管理パターンを適用
 */
class OnboardingBalanceCarViewModel(
    private val userRepository: UserRepository,
    private val fetchBalanceDiagnosisAndSetBudget: FetchBalanceDiagnosisAndSetBudget,
    private val analyticsService: AnalyticsService,
) : ViewModel() {
    /**
     * This is the private mutable state. The UI collects only the read-only uiState, so every
     * change goes through update with copy here.
     */
    private val _uiState = MutableStateFlow(OnboardingBalanceCarUiState())
    val uiState: StateFlow<OnboardingBalanceCarUiState> = _uiState.asStateFlow()

    init {
        // 初期化処理: ユーザー情報を取得して車保有状態を確認
        viewModelScope.launch {
            // isInitializing is lowered in finally, so it returns to false whether the lookup
            // succeeds, finds no user or throws.
            _uiState.update { it.copy(isInitializing = true) }
            try {
                // Only the first emitted user is used. If the flow completes without emitting,
                // currentUser is null and hasCar keeps its default.
                val currentUser = userRepository.findCurrentUser().firstOrNull()
                if (currentUser != null) {
                    // Any of the three owning types counts as having a car; everything else,
                    // including unknown strings, counts as not. For example, a stored "bike" gives
                    // hasCar = true, which submitAutomobileType later sends as "car".
                    val hasCar =
                        when (currentUser.automobileType) {
                            "car_and_bike", "car", "bike" -> true
                            "none" -> false
                            else -> false
                        }
                    _uiState.update { it.copy(hasCar = hasCar) }
                }
            } catch (e: Exception) {
                // Failures are only reported to Crashlytics, and no error flag is set.
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                _uiState.update { it.copy(isInitializing = false) }
            }
        }
    }

    /**
     * This only sets hasCar to true, so the next submitAutomobileType sends "car".
     */
    fun showCarTypeDialog() {
        _uiState.update { it.copy(hasCar = true) }
    }

    companion object {
        /**
         * ViewModelFactoryの定義
         * 各依存関係を注入
         */
        val FACTORY: ViewModelProvider.Factory =
            InitializerViewModelFactoryBuilder().apply {
                // check throws IllegalStateException unless the application is ZaimApplication,
                // whose userId opens the budget repository (as a Long) and the category
                // repository.
                addInitializer(
                    OnboardingBalanceCarViewModel::class,
                    initializer = {
                        val application = this[APPLICATION_KEY]
                        check(application is ZaimApplication)
                        OnboardingBalanceCarViewModel(
                            userRepository = UserRepositoryProvider.getUserRepository(application),
                            fetchBalanceDiagnosisAndSetBudget =
                                FetchBalanceDiagnosisAndSetBudget(
                                    userRepository = UserRepositoryProvider.getUserRepository(application),
                                    budgetRepository =
                                        BudgetRepositoryHolder.getRepository(
                                            application, application.userId.toLong(),
                                        ),
                                    settingRepository = SettingRepositoryHolder.getRepository(application),
                                    categoryRepository =
                                        CategoryRepositoryHolder.getRepository(application, application.userId),
                                ),
                            analyticsService =
                                FirebaseAnalyticsService(
                                    firebaseAnalytics =
                                        Firebase.analytics,
                                ),
                        )
                    },
                )
            }.build()
    }

    fun submitAutomobileType() {
        viewModelScope.launch {
            // This is logged before the isProcessing check, so every tap is recorded, including
            // taps that are then ignored.
            analyticsService.logTapNextAutomobile()
            // isProcessing is shared with refreshBudget, so a submit made while either one is
            // running returns without doing anything.
            if (uiState.value.isProcessing) return@launch
            _uiState.update { it.copy(isProcessing = true) }

            try {
                // MEMO: 車を所有している場合 - 車種を"car"として送信
                // 車を所有していない場合 - 車種を"none"として送信
                val carType = if (uiState.value.hasCar) "car" else "none"

                // If fetch throws, the navigation flag is never set and the catch branch raises
                // the failure message instead.
                fetchBalanceDiagnosisAndSetBudget.fetch(carType)

                // 次画面への遷移を許可
                _uiState.update {
                    it.copy(
                        navigateToBalancePreparation = true,
                    )
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                // エラーメッセージを表示
                _uiState.update {
                    it.copy(
                        shouldShowProcessFailedMessage = true,
                    )
                }
            } finally {
                // This runs after either branch, so a later submit or refresh can start once this
                // one has finished.
                _uiState.update { it.copy(isProcessing = false) }
            }
        }
    }

    /**
     * This only sets hasCar to false, so the next submitAutomobileType sends "none".
     */
    fun hideCarTypeDialog() {
        _uiState.update { it.copy(hasCar = false) }
    }

    fun dismissError() {
        _uiState.update { it.copy(shouldShowProcessFailedMessage = false) }
    }

    /**
     * Until this is called, every emitted state keeps navigateToBalancePreparation true.
     */
    fun dismissBudgetUpdated() {
        _uiState.update { it.copy(navigateToBalancePreparation = false) }
    }

    // リフレッシュデータ
    fun refreshBudget() {
        // This is the skip path. It runs the diagnosis with no automobile type argument, under the
        // same guard and flag handling as submitAutomobileType.
        viewModelScope.launch {
            // 既に処理中の場合は重複実行を防ぐ
            if (uiState.value.isProcessing) return@launch

            // 処理開始
            _uiState.update { it.copy(isProcessing = true) }

            try {
                // バランス診断を実行
                fetchBalanceDiagnosisAndSetBudget.fetch()

                // Unlike the tap log in submitAutomobileType, this is logged only after fetch
                // returns, so failed skips are not recorded.
                analyticsService.logSkipAutomobile()

                _uiState.update { state ->
                    state.copy(
                        navigateToBalancePreparation = true,
                    )
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                _uiState.update {
                    it.copy(
                        shouldShowProcessFailedMessage = true,
                    )
                }
            } finally {
                // 処理終了
                _uiState.update { it.copy(isProcessing = false) }
            }
        }
    }
}
