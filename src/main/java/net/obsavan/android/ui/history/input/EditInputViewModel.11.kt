package net.obsavan.android.ui.history.input

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.ActionSequence
import app.money.CurrencyFormatter
import app.money2.InputDataUiMapper
import app.permission.ReceiptCache
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.analytics.AnalyticsService
import onboarding.course.model.ItemModel

class EditInputViewModel(application: Application) : AndroidViewModel(application) {

    // region Constants
    companion object {
        /**
         * Bundle keys shared by saveState and whatever restores this screen's state.
         */
        const val EXTRA_INPUT_DATA = "input_data"
        const val EXTRA_IS_EDIT = "is_edit"
        const val EXTRA_IS_SCAN_SNAP = "is_scan_snap"
        const val EXTRA_IS_SHOW_AGGREGATE = "is_show_aggregate"
        const val EXTRA_IS_SHOW_NORMAL_TUTORIAL = "is_show_normal_tutorial"
        const val EXTRA_IS_SHOW_RECEIPT_TUTORIAL = "is_show_receipt_tutorial"
        const val EXTRA_IS_COPY = "is_copy"
        const val EXTRA_IS_RECEIPT = "is_receipt"
        const val EXTRA_IS_OFTEN_OR_RECENTLY_USED = "is_often_or_recently_used"
        const val EXTRA_RECEIPT_INFO = "receipt_info"
        const val EXTRA_ITEM_TYPE = "receipt_mode"
        const val EXTRA_DELETE = "delete_ids"
        const val EXTRA_IS_DATA_CHANGED = "is_data_changed"
        const val EXTRA_IS_RECEIPT_EDIT = "is_receipt_edit"
    }
    // endregion

    // region Dependencies
    private val userRepository: UserRepository

    private val placeRepository: PlaceRepository
    private val genreRepository: GenreRepository
    private val accountRepository: AccountRepository
    private val settingRepository: SettingRepository
    private val moneyRepository: MoneyRepository
    private val yahooPlaceRepository: YahooPlaceRepository

    private val storageSettingRepository: StorageSettingRepository
    private val moneyTagRepository: MoneyTagRepository

    private val amountConverter: CurrencyFormatter
    private val apiClient: InputDataUiMapper
    private val analyticsService: AnalyticsService
    private val preferences: ReceiptCache
    private val analyticsTracker: ActionSequence
    // endregion

    // region State
    // Private mutable state
    private val uiState: MutableStateFlow<UiState>
    // endregion

    private val inputDataLiveData: LiveData<InputData>
    /**
     * Every editor writes the mutated InputData here, while reads go through inputDataLiveData3.
     * The same instance is reposted so observers are notified.
     */
    private val inputDataLiveData2: MutableLiveData<InputData> = MutableLiveData()
    private val inputDataLiveData3: LiveData<InputData>

    private val itemsLiveData: LiveData<ItemModel?>
    /**
     * Events are appended, not replaced, so several can queue up before the observer handles them.
     */
    private val events: MutableStateFlow<List<Event>>

    /**
     * When true, onCleared skips the reload.
     */
    private var dirty: Boolean = false

    private val currencyLiveData: LiveData<String>
    private var inputType: String? = null
    private var receiptInfo: ReceiptInfo? = null
    private var removedItemIds: HashSet<Long>

    fun showCalculator() {
        val data = inputDataLiveData3.value
        if (data == null) return
        events.getAndUpdate {
            it + Event.ShowCalculator2(amount = data.amount, currency = data.currency)
        }
    }

    /**
     * Writes under the EXTRA_ keys; a reader restoring this state must use the same keys. The
     * input data and receipt info may be null.
     */
    fun saveState(args: Bundle) {

        args.putSerializable(EXTRA_INPUT_DATA, inputDataLiveData3.value)
        args.putBoolean(EXTRA_IS_EDIT, uiState.value.isEdit)
        args.putBoolean(EXTRA_IS_COPY, uiState.value.isCopy)
        args.putBoolean(EXTRA_IS_RECEIPT, uiState.value.isReceipt)
        args.putBoolean(EXTRA_IS_OFTEN_OR_RECENTLY_USED, uiState.value.isOftenOrRecentlyUsed)
        args.putBoolean(EXTRA_IS_SCAN_SNAP, uiState.value.isScanSnap)
        args.putBoolean(EXTRA_IS_SHOW_AGGREGATE, uiState.value.isHideAggregate)
        args.putBoolean(EXTRA_IS_SHOW_NORMAL_TUTORIAL, uiState.value.isShowNormalTutorial)
        args.putBoolean(EXTRA_IS_SHOW_RECEIPT_TUTORIAL, uiState.value.isShowReceiptTutorial)
        args.putSerializable(EXTRA_RECEIPT_INFO, receiptInfo)
        // The "receipt_mode" key carries inputType.
        args.putString(EXTRA_ITEM_TYPE, inputType)
        // removedItemIds is a HashSet, so it can be stored as Serializable.
        args.putSerializable(EXTRA_DELETE, removedItemIds)

        args.putBoolean(EXTRA_IS_DATA_CHANGED, uiState.value.isDataChanged)
        args.putBoolean(EXTRA_IS_RECEIPT_EDIT, uiState.value.isReceiptEdit)
    }

    fun onInputDataReceived(inputData: InputData) {
        bindInput(inputData)
    }

    fun onBottomAction() {
        // The event depends only on isDataChanged, not on which mode the screen is in.
        if (uiState.value.isDataChanged) {
            events.getAndUpdate {
                it + Event.Clear
            }
        } else {
            events.getAndUpdate {
                it + Event.Save
            }
        }
    }

    fun onInputDataUpdated(inputData: InputData) {

        bindInput(inputData)
    }

    fun showBulkCategorySelector() {
        val data = inputDataLiveData3.value
        if (data == null) return
        events.getAndUpdate {
            // isMultiple is true only when there is more than one receipt item.
            it + Event.ShowCategorySelectorForBulkEdit(
                    inputType = inputType, isMultiple = data.inputReceiptItems.size > 1)
        }
    }

    fun updateTelephoneNumber(telephone: String) {
        val data = inputDataLiveData3.value
        if (data == null) return
        // In edit, copy and often/recently-used modes, a number equal to the loaded item's
        // telephone is ignored, so no lookup is started for an unchanged value. In plain new
        // input, every call updates.
        if (uiState.value.isEdit || uiState.value.isCopy || uiState.value.isOftenOrRecentlyUsed) {
            if (itemsLiveData.value?.telephone == telephone) return
        }

        data.telephoneNumber = telephone
        inputDataLiveData2.value = data
        viewModelScope.launch { TextInputUpdateCoroutine(telephone, this@EditInputViewModel) }
    }

    fun onItemSelected(requestCode: Int, itemId: String?, itemName: String?) {
        // Request codes: 1 category, 4 account, 5 from account, 6 to account, 7 place.
        when (requestCode) {
            1 ->
            {
                // With alwaysReceiptInput set, the bulk-edit selector is used instead of the
                // single one.
                if (storageSettingRepository.alwaysReceiptInput) {
                    val data = inputDataLiveData3.value ?: return
                    events.getAndUpdate {
                        it + Event.ShowCategorySelectorForBulkEditWithAmount(
                                inputType = inputType,
                                isMultiple = data.inputReceiptItems.size < 1,
                                amount = itemId,
                                currency = itemName)
                    }
                } else {
                    events.getAndUpdate {
                        it + Event.ShowCategorySelectorWithAmount(
                                inputType, amount = itemId, currency = itemName)
                    }
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                AnalyticsHelper.logSelectionTap(firebaseAnalytics, "select_category_tap")
                return
            }
            4 ->
            {
                events.getAndUpdate {
                    it + Event.ShowAccountSelector2(accountId = itemId, accountName = itemName)
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                AnalyticsHelper.logSelectionTap(firebaseAnalytics, "other")
                return
            }
            5 -> {
                events.getAndUpdate {
                    it + Event.ShowFromAccountSelectorWithAmount(
                            amount = itemId, currency = itemName)
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                AnalyticsHelper.logSelectionTap(firebaseAnalytics, "from_account_tap")
                return
            }
            6 -> {
                events.getAndUpdate {
                    it + Event.ShowToAccountSelectorWithAmount(
                            amount = itemId, currency = itemName)
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                AnalyticsHelper.logSelectionTap(firebaseAnalytics, "to_account_tap")
                return
            }
            7 ->
            {
                // Only this code needs the current input. When it is absent, neither the event nor
                // the analytics tap is sent.
                val data = inputDataLiveData3.value
                if (data != null) {
                    events.getAndUpdate {
                        it + Event.ShowPlaceSelectorWithAmount(
                                categoryId = data.categoryId,
                                genreId = data.genreId,
                                money = data.mode,
                                amount = itemId,
                                currency = itemName)
                    }
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                    AnalyticsHelper.logSelectionTap(firebaseAnalytics, "select_place_tap")
                }
            }
        }
    }

    fun clearPlace() {
        val data = inputDataLiveData3.value
        if (data == null) return
        // The number is cleared to an empty string when a place is linked, otherwise to null.
        data.telephoneNumber = if (data.placeUid != null) "" else null
        inputDataLiveData2.value = data
        // Clearing a place also counts as a receipt edit, which changes the event chosen in
        // loadFinishEvent.
        uiState.update { it.copy(isDataChanged = true, isReceiptEdit = true) }
    }

    fun showCategorySelector() {
        val data = inputDataLiveData3.value
        if (data == null) return
        events.getAndUpdate {
            // isMultiple here is driven by inputId being positive, not by the item count.
            it + Event.ShowCategorySelector(inputType, isMultiple = data.inputId > 0)
        }
    }

    fun finishWithEvent() {
        events.getAndUpdate {
            it + Event.Finish2
        }
    }

    fun markPhotoBubbleShown() {
        // Runs in viewModelScope, so the save is cancelled if the ViewModel is cleared first.
        viewModelScope.launch { settingRepository.savePhotoBubbleShown() }
    }

    fun showTransferAccountSelector(
            accountId: Long, dateTime: String?, amount: Long, isFrom: Boolean) {
        events.getAndUpdate {
            it + Event.ShowForTransferAccountSelector(
                    accountId = accountId,
                    dateTime = dateTime,
                    amount = amount,
                    isFrom = isFrom)
        }
    }

    fun onSaveTapped() {
        // Saving shares the bottom-action path. Pending changes produce Clear, otherwise Save.
        onBottomAction()
    }

    fun loadCategories() {
        viewModelScope.launch { dispatchLoadCategories() }
    }

    override fun onCleared() {
        super.onCleared()
        // When dirty is set, the reload below is skipped entirely.
        if (dirty) return

        // viewModelScope is already cancelled here, so the work runs in the global scope.
        GlobalScope.launch {
            // The reload runs on the main dispatcher and can outlive this ViewModel, so it must
            // not rely on viewModelScope state.
            withContext(Dispatchers.Main) {
                ReloadInputDataSuspend(this@EditInputViewModel)
            }
        }
    }

    fun onConfirmOrCancel() {
        // Receipt takes precedence over often/recently-used. Anything else continues amount input
        // with the current inputType.
        val e = when {
            uiState.value.isReceipt -> Event.Confirm
            uiState.value.isOftenOrRecentlyUsed -> Event.Cancel
            else -> Event.ContinueAmountInput(inputType)
        }
        events.getAndUpdate { it + e }
    }

    fun updateToAccount(accountId: Long) {
        val data = inputDataLiveData3.value
        if (data != null) {
            data.toAccountId = accountId
            inputDataLiveData2.value = data
            uiState.update { it.copy(isDataChanged = true) }
        }
    }

    fun onAccountSelected(accountId: Long, itemId: String?, itemType: String?) {
        // BackPressed is queued even when there is no input data to update.
        events.getAndUpdate { it + Event.BackPressed }
        val data = inputDataLiveData3.value
        if (data != null) {
            data.toAccountId = accountId
            applyPlaceInfo(data, itemId, itemType)

            inputDataLiveData2.value = data
            uiState.update { it.copy(isDataChanged = true) }
        }
    }

    fun setDate(year: Int, month: Int, day: Int) {
        val data = inputDataLiveData3.value
        if (data != null) {
            data.showReceiptDateWarning = false
            // Parts are not zero-padded, so March 5th is stored as "2024-3-5". showDatePicker
            // parses it back the same way.
            data.dateTime = "$year-$month-$day"
            inputDataLiveData2.value = data
            uiState.update { it.copy(isDataChanged = true) }
        }
    }

    fun loadFinishEvent() {
        viewModelScope.launch {
            var appReview = false
            // Branch order matters: a copy always ends with Delete, even when it is also a receipt
            // or an edit. An unedited receipt wins over isEdit.
            val e = when {
                uiState.value.isCopy -> Event.Delete

                uiState.value.isReceipt && !uiState.value.isReceiptEdit -> {
                    Event.FinishInputAmountToHistoryShowInAppReview(inputTypeReceipt = true)
                }

                uiState.value.isEdit -> Event.Close

                else -> {
                    // In App Review 発生のロジックとして、入力数が3つ以上になったらとする
                    try {
                        // A failed count falls back to no review prompt, so a repository error
                        // never blocks finishing.
                        val count: Int = moneyRepository.getMoneyListWithoutOnlineHistory().size

                        appReview = count >= 3
                    } catch (e: Exception) {
                        appReview = false
                    }

                    if (appReview) {
                        Event.FinishInputAmountToHistoryShowInAppReview(inputTypeReceipt = false)
                    } else {
                        Event.Refresh
                    }
                }
            }
            events.getAndUpdate {
                it + e
            }
        }
    }

    fun showDatePicker() {
        val data = inputDataLiveData3.value
        // dateTime must be "year-month-day" with three integer parts, as setDate writes it.
        // "2024-3-5" gives 2024, 3, 5. Fewer parts or a non-numeric part throws here.
        val dateString = data?.dateTime ?: return
        val dateString2 = dateString.split("-")
        val year = dateString2[0].toInt()
        val month = dateString2[1].toInt()
        val day = dateString2[2].toInt()
        events.getAndUpdate {
            it + Event.ShowDatePicker(year, month, day)
        }
    }

    fun dismiss() {
        events.getAndUpdate {
            it + Event.Dismiss
        }
    }
}
