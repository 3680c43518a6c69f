/*
 * Drives an onboarding screen where the user enters a yearly household income. On creation it
 * loads the user's own group and shows its monthly income times twelve; on save it writes the
 * value back divided by twelve. All screen state lives in one MutableStateFlow exposed read-only
 * as state, and each coroutine checks and sets isLoading, so a load, save or fetch started while
 * another runs is dropped. Dialog, error and navigation flags raised here stay set until the UI
 * calls the matching clear method. A skip path runs the balance-diagnosis use case instead of
 * saving income.
 */
package group.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.FirebaseAnalyticsService
import app.firebase.AppContextHolder
import app.money.CurrencyFormatter
import app.onboarding2.logSkipIncome
import app.onboarding2.logTapNextIncome
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.rx2.await
import kotlin.math.floor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import logging.Logger
import usecase.FetchBalanceDiagnosisAndSetBudget

class GroupViewModel2 (
    private val groupRepository: GroupRepository,
    private val fetchBalanceDiagnosisAndSetBudget: FetchBalanceDiagnosisAndSetBudget,
    private val currencyHelper : CurrencyFormatter,
    private val analyticsService: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    companion object {
        val factory  :ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // アプリケーションインスタンスをExtrasから受け取る
                val currentApplication = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // check throws IllegalStateException unless the application is a ZaimApplication,
                // which supplies both the repositories and the current user id for the budget and
                // category repositories.
                check(currentApplication is ZaimApplication)
                // プロダクションのRepositoryインスタンスを非nullで渡す
                GroupViewModel2(
                    groupRepository = GroupRepositoryProvider.get(currentApplication),
                    fetchBalanceDiagnosisAndSetBudget = FetchBalanceDiagnosisAndSetBudget(
                        UserRepositoryProvider.getUserRepository(currentApplication),
                        BudgetRepositoryHolder.getRepository(currentApplication, currentApplication.currentUserId()),
                        SettingRepositoryHolder.getRepository(currentApplication),
                        CategoryRepositoryHolder.getRepository(currentApplication, currentApplication.currentUserId())
                    ),
                    currencyHelper = CurrencyFormatter.getInstance(currentApplication),
                    analyticsService = FirebaseAnalyticsService(
                        Firebase.analytics
                    )
                )
            }
        }
    }

    /**
     * UIが監視(observe)する状態を保持する
     */
    private val _uiState = MutableStateFlow(OnboardingBalanceIncomeUiState())
    val state: StateFlow<OnboardingBalanceIncomeUiState> = _uiState.asStateFlow()

    // 自身の世帯情報
    private var myGroup = null as GroupModel?

    init{
        loadMyGroup()
    }

    // 現在の世帯収入額を初期値として設定
    private fun loadMyGroup() {
        viewModelScope.launch {
            if (state.value.isLoading) return@launch
            _uiState.update { it.copy(isLoading = true) }

            try {
                val groups = withContext(ioDispatcher) {
                    groupRepository.getGroups().await()
                }
                // Only the group whose role is "myself" is used; if none exists, error throws an
                // IllegalStateException that the catch below turns into the initialize-failed
                // flag.
                val myGroup = groups.firstOrNull { it.role == "myself" }
                    ?: error("自身の世帯情報が存在していません")

                this@GroupViewModel2.myGroup = myGroup
                // Stored income is monthly, so incomeMonth 250000 is shown as 3000000.0.
                val displayIncome = myGroup.incomeMonth * 12.0

                _uiState.update {
                    it.copy(income = displayIncome)
                }
            } catch (_: Exception) {
                // Any exception, including a missing own group, ends here, and finally still
                // clears isLoading.
                _uiState.update { it.copy(shouldShowInitializeFailedMessage = true) }
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun reset(){
        // Called after the UI has shown the initialize-failed message, so it is not shown again.
        _uiState.update { it.copy(shouldShowInitializeFailedMessage = false)}
    }

    /**
     * 次へボタンがクリックされたときに呼び出されるメソッド。
     */
    fun onSaveClicked() {
        // The tap is logged before any check, so it is recorded even when the zero-income dialog
        // stops the save.
        analyticsService.logTapNextIncome()
        // Only an exact 0.0 asks for confirmation; this test runs before the isLoading guard.
        if(state.value.income == 0.0){
            _uiState.update { it.copy(shouldShowNoInputConfirmDialog = true) }
            return
        }

        viewModelScope.launch {
            if (state.value.isLoading) return@launch
            _uiState.update { it.copy(isLoading = true) }
            try {
                val originGroup = myGroup ?: error("自身の世帯情報が存在していません")

                // 12で割って指定のincomeMonthと合わせる
                val income = floor((state.value.income / 12)).toLong()
                val newGroup = originGroup.copy(incomeMonth = income)
                withContext(ioDispatcher) {
                    groupRepository.updateGroup(newGroup).await()
                }
                // The UI is expected to react to this flag and then reset it through clearDialog.
                _uiState.update { it.copy(navigateToBalanceHouse = true) }
            } catch (_: Exception) {
                _uiState.update { it.copy(shouldShowUpdateFailedMessage = true) }
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * true navigates on without saving a zero income; false only closes the confirmation dialog.
     */
    fun setDialogVisible(isTrue : Boolean){
        // 収入金額0の場合の確認ダイアログを閉じる際に使用
        _uiState.update { it.copy(
            shouldShowNoInputConfirmDialog = false,
            navigateToBalanceHouse = isTrue)
        }
    }

    fun clearDialog(){
        _uiState.update{ it.copy(navigateToBalanceHouse = false)}
    }

    fun clearFlags(){
        // Resets the navigation flag that refreshGroups sets on success.
        _uiState.update { it.copy(navigateToBalancePreparation = false) }
    }

    /**
     * スキップ確認ダイアログを表示する
     */
    fun onTrackScreen(){
        analyticsService.logSkipIncome()
        // The skip path runs only after the user answers this dialog through refreshGroups.
        _uiState.update { it.copy(shouldShowSkipConfirmDialog = true) }
    }

    fun refreshGroups(isTrue: Boolean)
    {
        // The skip dialog is hidden whatever the answer; only true goes on to the use case.
        _uiState.update { it.copy(shouldShowSkipConfirmDialog = false) }

        if(!isTrue){
            return
        }

        viewModelScope.launch {
            if (state.value.isLoading) return@launch
            _uiState.update { it.copy(isLoading = true) }
            try {
                // On success the screen moves on to balance preparation, and the UI later clears
                // this flag with clearFlags.
                fetchBalanceDiagnosisAndSetBudget.fetch()
                _uiState.update { it.copy(navigateToBalancePreparation = true) }
            } catch(e: Exception){
                // 失敗をログに記録する
                val logger = Logger.getInstance(AppContextHolder.appContext)
                logger.error(e)
                // The failure is logged and then shares the update-failed flag with onSaveClicked,
                // which clearIncome resets.
                _uiState.update { it.copy(shouldShowUpdateFailedMessage = true) }
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun setIncomeText(incomeString:String?) {
        // 文字列をDoubleに変換してから通貨単位に合わせる
        incomeString?.let {
            // A null argument leaves income unchanged; otherwise the text must parse as a number.
            val income = (it.toDouble())
            // Income is held in the currency's minor unit as returned by currencyHelper, and that
            // value is what onSaveClicked compares with zero and divides by twelve.
            val newIncome = currencyHelper.toMinorUnit(income).toDouble()
            _uiState.update { it.copy(income = newIncome) }
        }
    }

    fun clearIncome(){
        // Clears the update-failed flag raised by a failed save or by a failed diagnosis fetch.
        _uiState.update{ it.copy(shouldShowUpdateFailedMessage = false) }
    }
}
