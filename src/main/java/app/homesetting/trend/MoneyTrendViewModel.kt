/*
 * Backs an editing screen for a user's money trend setting: a payday, a payday shift, and two
 * payment categories, one for amount and one for count. On creation it reads the current user's
 * stored setting, or the default, resolves both category ids to models and fills the UI state.
 * Setter methods change that state and set isChanged. requestSave turns isChanged into either a
 * Close or a ConfirmSave event, and saveSetting writes a setting built from the state. The show
 * methods only emit events for the UI to act on.
 */
package app.homesetting.trend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository

class MoneyTrendViewModel(
    private val categoryRepository: CategoryRepository,
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    companion object {
        /**
         * The check throws if the application is not a ZaimApplication; application.userId then
         * scopes the category repository.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(application is ZaimApplication)

                MoneyTrendViewModel(
                    categoryRepository = CategoryRepositoryHolder.getRepository(
                        context = application,
                        userId = application.userId,
                    ),
                    settingRepository = SettingRepositoryHolder.getRepository(
                        context = application,
                    ),
                    userRepository = UserRepositoryProvider.getUserRepository(
                        context = application,
                    ),
                )
            }
        }
    }

    /**
     * Holds DEFAULT until init's coroutine replaces it with the stored setting; saveSetting falls
     * back to its category ids when the state has no category.
     */
    private var trendSetting = MoneyTrendSettingModel.DEFAULT

    private val _state = MutableStateFlow(HomeTrendSettingUiState())
    val state: StateFlow<HomeTrendSettingUiState> = _state.asStateFlow()

    /**
     * With no replay, an event emitted while nothing collects eventFlow is not kept for later
     * collectors.
     */
    private val _event = MutableSharedFlow<MoneyTrendEvent>()
    val eventFlow: SharedFlow<MoneyTrendEvent> = _event.asSharedFlow()

    init {
        viewModelScope.launch {
            val userId = settingRepository.getCurrentUserIdAsync()
            val trendSetting = userRepository.getMoneyTrendSetting(userId)
                ?: MoneyTrendSettingModel.DEFAULT

            this@MoneyTrendViewModel.trendSetting = trendSetting


            val paymentCategories = categoryRepository.findAllPayment()
            // Fall back to the first payment category, then to the fixed category 101
            val amountCategory = paymentCategories.find {
                it.remoteId == trendSetting.paymentAmountCategoryId
            } ?: paymentCategories.firstOrNull()
            ?: withContext(Dispatchers.IO) {
                categoryRepository.findByRemoteIdSync(101L)
            }

            // Unlike the amount category, there is no first-in-list step: an unmatched id goes
            // straight to DINING_OUT.
            val countCategory = paymentCategories.find {
                it.remoteId == trendSetting.paymentCountCategoryId
            } ?: MoneyTrendSettingModel.DINING_OUT

            _state.update { current ->
                current.copy(
                    paymentCategory = amountCategory,
                    paymentCountCategoryModel = countCategory,
                    payday = trendSetting.payday,
                    paydayShift = trendSetting.paydayDiff
                )
            }
        }
    }

    /**
     * Sets paymentCountCategoryModel from a picked id: -1 leaves everything unchanged, 0 selects
     * DINING_OUT, and any other id is looked up. A lookup that finds nothing still stores null and
     * sets isChanged.
     */
    fun setAmountCategoryId(categoryId: Long) {
        if (categoryId == -1L) {
            return
        }

        viewModelScope.launch {
            val categoryModel: CategoryModel? = if (categoryId == 0L) {
                MoneyTrendSettingModel.DINING_OUT
            } else {
                withContext(Dispatchers.IO) {
                    categoryRepository.findByRemoteIdSync(categoryId)
                }
            }

            _state.update { current ->
                current.copy(
                    isChanged = true,
                    paymentCountCategoryModel = categoryModel,
                )
            }
        }
    }

    /**
     * Closes at once when nothing was edited; otherwise it asks the UI to confirm, and the UI is
     * expected to call saveSetting.
     */
    fun requestSave() {
        viewModelScope.launch {
            if (state.value.isChanged.not()) {
                _event.emit(MoneyTrendEvent.Close)
            } else {
                _event.emit(MoneyTrendEvent.ConfirmSave)
            }
        }
    }

    fun requestCancel() {
        viewModelScope.launch {
            _event.emit(MoneyTrendEvent.Close)
        }
    }

    fun saveSetting() {
        val currentState = state.value

        // Ignores a save request while an earlier save is still marked as loading.
        if (currentState.isLoading) {
            return
        }

        viewModelScope.launch {
            _state.update { prev ->
                prev.copy(isLoading = true)
            }

            try {
                val userId = settingRepository.getCurrentUserIdAsync()
                val value = state.value
                // Each category id comes from the state, or from the loaded setting when that
                // category is null. For example, with paymentCategory null and a loaded
                // paymentAmountCategoryId of 5, the saved amount id is 5.
                val setting = MoneyTrendSettingModel(
                    payday = value.payday,
                    paydayDiff = value.paydayShift,
                    paymentAmountCategoryId = value.paymentCategory?.remoteId
                        ?: trendSetting.paymentAmountCategoryId,
                    paymentCountCategoryId = value.paymentCountCategoryModel?.remoteId
                        ?: trendSetting.paymentCountCategoryId,
                )
                userRepository.saveMoneyTrendSetting(userId, setting)
                _event.emit(MoneyTrendEvent.Saved)
            } catch (cause: Exception) {
                _event.emit(MoneyTrendEvent.SaveFailed(cause))
            } finally {
                _state.update { prev -> prev.copy(isLoading = false) }
            }
        }
    }

    /**
     * emit suspends, so each show method launches a coroutine.
     */
    fun showCategoryPicker() {
        viewModelScope.launch {
            _event.emit(MoneyTrendEvent.ShowCategoryPicker)
        }
    }

    fun showDatePicker() {
        viewModelScope.launch {
            _event.emit(MoneyTrendEvent.ShowDatePicker)
        }
    }

    /**
     * The payday is stored as given, with no range check.
     */
    fun setPayday(payday: Int) {
        _state.update { current ->
            current.copy(payday = payday, isChanged = true)
        }
    }

    fun showPaydayPicker() {
        viewModelScope.launch {
            _event.emit(MoneyTrendEvent.ShowPaydayPicker)
        }
    }

    /**
     * The index is kept as paydayShift and written out as paydayDiff when saved.
     */
    fun setPaydayDiff(paydayIdx: Int) {
        _state.update { state ->
            state.copy(paydayShift = paydayIdx, isChanged = true)
        }
    }

    fun showPaymentCountPicker() {
        viewModelScope.launch {
            _event.emit(MoneyTrendEvent.ShowPaymentCountPicker)
        }
    }

    /**
     * Sets paymentCategory. Unlike setAmountCategoryId, an id that is not found returns without
     * touching the state or isChanged.
     */
    fun loadAmountCategory(categoryId: Long) {
        if (categoryId == -1L) {
            return
        }

        viewModelScope.launch {
            val categoryModel = withContext(Dispatchers.IO) {
                categoryRepository.findByRemoteIdSync(categoryId)
            } ?: return@launch
            _state.update { current ->
                current.copy(paymentCategory = categoryModel, isChanged = true)
            }
        }
    }
}
