/*
 * Holds the onboarding housing-payment form in one StateFlow, which is first filled from the saved
 * user when the view model is created. The amount setters turn entered text into minor units.
 * applyHouseType logs a tap event, writes both amounts to the user record on ioDispatcher, then
 * raises a navigation flag. onDiagnosisRequested logs a skip event and runs the budget use case
 * instead. Both paths share the isSaving guard and raise shouldShowUpdateFailedMessage on failure,
 * and the screen must reset the flags it acted on through clearMessage, clearAll and
 * dismissDialog.
 */
package payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.analytics.FirebaseAnalyticsService
import app.money.CurrencyFormatter
import app.onboarding2.logSkipHouseLoan
import app.onboarding2.logSkipHouseRent
import app.onboarding2.logTapNextHouseLoan
import app.onboarding2.logTapNextHouseRent
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.onboarding.balance.house.HouseType
import usecase.FetchBalanceDiagnosisAndSetBudget as OnboardingBudgetUseCase
import app.firebase.AppContextHolder
import kotlinx.coroutines.Dispatchers
import logging.Logger
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

/**
 * HouseBalanceViewModel
 *
 * UI状態と画面イベント（画面遷移・ダイアログ表示）を管理する。
 * オンボーディングにおける、家の支払い情報の入力に対応
 *
 * @param userRepository ユーザー情報取得用リポジトリ
 * @param fetchBalanceDiagnosisAndSetBudget 予算設定ユースケース
 * @param currencyHelper 通貨フォーマット用ヘルパー
 * @param analyticsService ViewModel共通の分析イベント呼び出し用Service
 * @param ioDispatcher I/O処理用ディスパッチャ
 */
class HouseBalanceViewModel(
    private val userRepository: UserRepository,
    private val fetchBalanceDiagnosisAndSetBudget: OnboardingBudgetUseCase,
    private val currencyHelper: CurrencyFormatter,
    private val analyticsService: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    /** 家の支払い入力画面のUI状態 */
    private val uiStateMutable: MutableStateFlow<OnboardingBalancePaymentUiState> =
        MutableStateFlow(OnboardingBalancePaymentUiState())
    /**
     * Read-only view for the screen; the event methods also read uiState.value to choose the house
     * type and the amounts they send.
     */
    val uiState = uiStateMutable.asStateFlow()

    /**
     * Loads the saved user once. isInitializing is cleared in finally, so it also resets if the
     * lookup throws. A null user or a failed lookup leaves the default state untouched.
     */
    init {
        viewModelScope.launch {
            uiStateMutable.update { it.copy(isInitializing = true) }
            try {
                val user = userRepository.findCurrentUser().first()
                if (user != null) {
                    // A missing stored value, or a parse that yields null, falls back to RENT;
                    // missing amounts become 0.
                    val houseType = user.houseType?.let { HouseType.parseHouseType(it) } ?: HouseType.RENT
                    uiStateMutable.update {
                        it.copy(
                            houseType = houseType,
                            houseMainMonthAmount = user.houseMainMonthAmount ?: 0,
                            houseSubMonthAmount = user.houseSubMonthAmount ?: 0,
                        )
                    }
                }
            } catch (e: Exception) {
                // A failed lookup keeps the default state.
            }finally {
                uiStateMutable.update { it.copy(isInitializing = false) }
            }
        }
    }


    // ================= Event関数 =================

    /**
     * 住まいタイプを反映し、「家の支払い情報」を決定する。
     */
    fun applyHouseType() {
        // 解析イベント・メトリクスを記録する。
        viewModelScope.launch {
            // The event is logged before the isSaving check, so a repeated tap during a save is
            // still logged even though it saves nothing.
            when (uiState.value.houseType) {
                HouseType.RENT -> analyticsService.logTapNextHouseRent()
                HouseType.OWN -> analyticsService.logTapNextHouseLoan()
            }
            // 家の支払い更新中ならreturn
            if (uiState.value.isSaving) return@launch
            // 家の支払い更新中1️⃣
            uiStateMutable.update { it.copy(isSaving = true) }
            try {
                // ioDispatcher上に切り替えて家の支払い情報を保存する
                withContext(ioDispatcher) {
                    // The amounts are read from the state when this block runs, not when the tap
                    // happened, and are sent as decimal strings of the minor-unit ints, for
                    // example 85000 becomes "85000"; houseType itself is not written here.
                    userRepository.updateUserStatusSync(
                        mapOf(
                            "house_main_month_amount" to uiState.value.houseMainMonthAmount.toString(),
                            "house_sub_month_amount" to uiState.value.houseSubMonthAmount.toString(),
                        ),
                    )
                }
                // 家の支払い更新が成功したので、次ページへの推移ができるようにする
                uiStateMutable.update {
                    // The flag stays true until clearMessage is called, so a screen that collects
                    // the state again sees it again.
                    it.copy(
                        navigateToBalanceCar = true,
                    )
                }
            } catch (e: Exception) {
                // 家の支払い情報更新がエラーしたため、例外ダイアログの表示をさせる
                uiStateMutable.update { it.copy(shouldShowUpdateFailedMessage = true) }
            }finally {
                // 家の支払い更新中2️⃣
                uiStateMutable.update { it.copy(isSaving = false) }
            }
        }
    }

    /**
     * Resets only the car-navigation flag; the error-dialog flag is reset by dismissDialog.
     */
    fun clearMessage() {
        uiStateMutable.update {
            it.copy(
                navigateToBalanceCar = false,
            )
        }
    }

    /**
     * Resets the flag raised by onDiagnosisRequested.
     */
    fun clearAll() {
        uiStateMutable.update {
            it.copy(
                navigateToBalancePreparation = false,
            )
        }
    }

    /**
     * The skip event is logged synchronously before the coroutine starts, so it is recorded even
     * when a save is already running.
     */
    fun onDiagnosisRequested() {
        when (uiState.value.houseType) {
            HouseType.RENT -> analyticsService.logSkipHouseRent()
            HouseType.OWN -> analyticsService.logSkipHouseLoan()
        }
        // ここで現状のデータをもとに初期の予算を決める処理を投げる
        viewModelScope.launch {
            // The check and the set below run with no suspension between them, so a second request
            // arriving while the first is in flight returns here.
            if (uiState.value.isSaving) return@launch
            uiStateMutable.update { it.copy(isSaving = true) }
            try {
                // 家の支払い情報は指定せず、デフォルト値を使う
                fetchBalanceDiagnosisAndSetBudget.fetch()
                uiStateMutable.update { it.copy(navigateToBalancePreparation = true) }
            } catch (e: Exception) {
                // Failures on this path are logged before the dialog flag is raised.
                Logger.get(AppContextHolder).e(e)
                uiStateMutable.update { it.copy(shouldShowUpdateFailedMessage = true) }
            }finally {
                // Cleared in finally so the form unlocks after both success and failure.
                uiStateMutable.update { it.copy(isSaving = false) }
            }
        }
    }

    /**
     * 住居費の入力値を更新する。
     */
    fun setHouseMainMonthAmount(amount: String?) {
        if (amount != null) {
            uiStateMutable.update { it.copy(houseMainMonthAmount = currencyHelper.toMinorUnit(amount.toDouble())) }
        }
    }

    /**
     * 住居費のサブ項目の入力値を更新する。
     */
    fun setHouseSubMonthAmount(amount: String?) {
        if (amount != null) {
            // Follows the same conversion and null rule as setHouseMainMonthAmount.
            uiStateMutable.update { it.copy(houseSubMonthAmount = currencyHelper.toMinorUnit(amount.toDouble())) }
        }
    }

    /**
     * Hides the error dialog raised by either save path.
     */
    fun dismissDialog() {
        uiStateMutable.update {
            it.copy(
                shouldShowUpdateFailedMessage = false,
            )
        }
    }

    companion object {

        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // 処理に必要な Application のインスタンスを CreationExtra から取得し
                val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Throws IllegalStateException when the extras carry no Application or one of
                // another type.
                check(application is ZaimApplication)

                // ViewModel を生成するのに必要な repository の生成
                val userRepository = UserRepositoryProvider.getUserRepository(application)
                // Obtained by a separate provider call and handed only to the budget use case,
                // while the first one goes to the view model.
                val userRepository2 = UserRepositoryProvider.getUserRepository(application)
                val budgetRepository = BudgetRepositoryHolder.getRepository(application, application.getDataSource())
                val settingRepository = SettingRepositoryHolder.getRepository(application)
                val categoryRepository = CategoryRepositoryHolder.getRepository(application, application.getDataSource())
                // The use case is given its own user, budget, setting and category repositories,
                // and the last two also take the application's data source.
                val fetchDiagnosisAndBudget = OnboardingBudgetUseCase(
                    userRepository = userRepository2,
                    budgetRepository = budgetRepository,
                    settingRepository = settingRepository,
                    categoryRepository = categoryRepository,
                )
                val currencyHelper = CurrencyFormatter.getInstance(application)
                val firebaseAnalytics = Firebase.analytics
                val analyticsService = FirebaseAnalyticsService(firebaseAnalytics)
                // ioDispatcher keeps its Dispatchers.IO default, and the result is cast to T
                // without checking modelClass.
                return HouseBalanceViewModel(
                    userRepository = userRepository,
                    fetchBalanceDiagnosisAndSetBudget = fetchDiagnosisAndBudget,
                    currencyHelper = currencyHelper,
                    analyticsService = analyticsService,
                ) as T
            }
        }
    }
}
