package net.obsavan.android.ui.history.input

import action.ActionSequence
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.permission.ReceiptCache
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.money2.InputDataUiMapper
import app.money.CurrencyFormatter
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.domain.inputData.InputData

/**
 * Screen state is split three ways. The edited InputData lives in LiveData, UI flags live in a
 * StateFlow of EditInputUiState, and one-off events are queued as a growing list in a second
 * StateFlow.
 */
@HiltViewModel
class EditInputViewModel @Inject constructor(
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    private val categoryRepository: CategoryRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val moneyTagRepository: MoneyTagRepository,
    private val amountConverter: CurrencyFormatter,
    private val apiClient: InputDataUiMapper,
    private val preferences: ReceiptCache,
    private val analyticsTracker: ActionSequence,
) : ViewModel() {
    private val uiState = MutableStateFlow(EditInputUiState())
    private val inputDataLiveData2 = MutableLiveData<InputData>()
    val inputDataLiveData3: LiveData<InputData> = inputDataLiveData2

    /**
     * Every emit below appends to this list. Nothing in this class removes entries, so observers
     * receive the whole accumulated list each time.
     */
    private val events = MutableStateFlow<List<Event>>(emptyList())
    val eventLiveData: LiveData<List<Event>> = events.asLiveData()

    private var removedItemIds: HashSet<Long?>? = null
    private var receiptInfo: ReceiptInfo? = null
    private var inputType: String? = null
    private var callerScreen: String? = null
    private var dirty = false

    fun applyMode(screen: String?, mode: Mode) {
        // Set before launching, so callerScreen is already in place when the coroutine's mode
        // handler runs.
        callerScreen = screen
        viewModelScope.launch {
            // Keep the loading flag up while the mode-specific setup runs.
            do {
                val current = uiState.value
            } while (!uiState.compareAndSet(current, current.copy(loading = true)))
            try {
                when (mode) {
                    is Mode.Amount -> applyReceiptModeStatic(this@EditInputViewModel, mode)
                    is Mode.Copy -> applyOcrModeStatic(this@EditInputViewModel, mode)
                    is Mode.Edit -> applyScanModeStatic(this@EditInputViewModel, mode)
                    is Mode.EditTransfer -> applySnapModeStatic(this@EditInputViewModel, mode)
                    is Mode.Genre -> applyGenreModeStatic(this@EditInputViewModel, mode)
                    is Mode.Income -> dispatchPlaceChange(this@EditInputViewModel, mode)
                    is Mode.OftenUsed -> dispatchGenreChange(this@EditInputViewModel, mode)
                    is Mode.Payment -> dispatchAccountChange(this@EditInputViewModel, mode)
                    is Mode.NewInputMode -> dispatchReceiptLoad(this@EditInputViewModel, mode)
                    is Mode.DefaultMode -> dispatchSubmit(this@EditInputViewModel, mode)
                }
                // Runs only if the mode handler returned normally. An exception skips straight to
                // the finally block.
                dispatchShowPhotoBubble(this@EditInputViewModel)
            } finally {
                // Clearing loading in finally keeps the flag from staying true when setup throws
                // or the scope is cancelled.
                do {
                    val current = uiState.value
                } while (!uiState.compareAndSet(current, current.copy(loading = false)))
            }
        }
    }

    fun applyPaymentToItems(categoryId: Long, genreId: Long, categoryName: String?, genreName: String?) {
        val data = inputDataLiveData3.value ?: return
        // The receipt items take the new category and genre before the parent record is switched
        // to payment.
        for (item in data.inputReceiptItems) {
            item.categoryId = categoryId
            item.genreId = genreId
        }
        applyPayment(categoryId, genreId, categoryName, genreName)
    }

    fun applyPayment(categoryId: Long, genreId: Long, categoryName: String?, genreName: String?) {
        val data = inputDataLiveData3.value ?: return
        data.mode = "payment"
        data.categoryId = categoryId
        data.genreId = genreId
        // Switching to payment resets toAccountId to 0.
        data.toAccountId = 0L
        applyPlaceInfo(data, categoryName, genreName)
        // The same instance was mutated in place. Assigning it back is what makes LiveData notify
        // observers.
        inputDataLiveData2.value = data
        inputType = "payment"
        // The compareAndSet loop re-reads and retries, so a concurrent update to another field of
        // the state is not lost.
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(dataChanged = true)))
    }

    fun emitResetEvent() {
        do {
            val current = events.value
        } while (!events.compareAndSet(current, current + Event.ResetEvent))
    }

    fun clearStoreInfo() {
        val data = inputDataLiveData3.value ?: return
        data.imagePath = null
        data.clearImageUrl()
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(dataChanged = true)))
    }

    fun setImageUri(imageUriPath: String) {
        val data = inputDataLiveData3.value ?: return
        data.removeImagePath(imageUriPath)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(dataChanged = true)))
    }

    /**
     * True after any edit here, and also when restored from arguments with KEY_IS_DATA_CHANGED
     * set.
     */
    fun hasUnsavedChanges(): Boolean {
        return uiState.value.dataChanged
    }

    fun emitClearEvent() {
        do {
            val current = events.value
        } while (!events.compareAndSet(current, current + Event.ResetEvent))
    }

    fun emitMoneyEvent() {
        val data = inputDataLiveData3.value ?: return
        do {
            val current = events.value
        } while (!events.compareAndSet(
                current,
                current + Event.ShowMoneyEvent(data.categoryId, data.genreId, data.mode)
            ))
    }

    fun markDataChanged() {
        val data = inputDataLiveData3.value ?: return
        clearInputData(data)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(
                current,
                current.copy(dataChanged = true, receiptEdit = true)
            ))
    }

    fun setPlaceFields(placeUid: String?, placeName: String?, phoneNumber: String?) {
        val data = inputDataLiveData3.value ?: return
        data.placeUid = placeUid
        data.placeName = placeName
        data.updatePhoneNumber(phoneNumber)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(
                current,
                current.copy(dataChanged = true, receiptEdit = true)
            ))
    }

    fun updateDateTime(amount: Long, totalAmount: Long) {
        val data = inputDataLiveData3.value ?: return
        // The coroutine works on the instance captured above, even if the LiveData value is
        // replaced before it runs.
        viewModelScope.launch {
            dispatchApplyInputData(data, amount, totalAmount)
        }
    }

    fun updateInfoAndNotify(
        placeUid: String?,
        placeName: String?,
        phoneNumber: String?,
        categoryName: String?,
        genreName: String?
    ) {
        // BackPressed is queued before the null check, so it is emitted even when no input data is
        // loaded.
        do {
            val current = events.value
        } while (!events.compareAndSet(current, current + Event.BackPressed))
        val data = inputDataLiveData3.value ?: return
        data.placeUid = placeUid
        data.placeName = placeName
        data.updatePhoneNumber(phoneNumber)
        applyPlaceInfo(data, categoryName, genreName)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(dataChanged = true)))
    }

    fun deleteInputData() {
        val data = inputDataLiveData3.value ?: return
        viewModelScope.launch {
            dispatchDeleteInputData(data.id)
            // The refresh flag is true only for records with a positive id. An id of 0 or below
            // passes false.
            dispatchRefreshAccounts(data.id > 0L)
        }
    }

    fun emitEditEvent() {
        val data = inputDataLiveData3.value ?: return
        val categoryId = data.categoryId
        val genreId = data.genreId
        val moneyTagId = data.moneyTagId
        do {
            val current = events.value
        } while (!events.compareAndSet(
                current,
                current + Event.ShowAddReceiptItem(categoryId, genreId, moneyTagId)
            ))
    }

    fun incrementRetakeCount() {
        // This read-then-write is not atomic. Two concurrent calls can both store the same count.
        storageSettingRepository.saveReceiptRetakeTapCount(
            storageSettingRepository.getReceiptRetakeTapCount() + 1
        )
    }

    fun emitDeleteEvent() {
        val data = inputDataLiveData3.value ?: return
        do {
            val current = events.value
        } while (!events.compareAndSet(
                current,
                current + Event.ShowAggregateSelector(data.calcFlag)
            ))
    }

    fun resetRetakeCount() {
        storageSettingRepository.saveReceiptRetakeTapCount(0)
    }

    fun setAmount(calcFlag: Int) {
        val data = inputDataLiveData3.value ?: return
        data.calcFlag = calcFlag
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(dataChanged = true)))
    }

    fun restoreArguments(args: Bundle) {
        if (args.containsKey(KEY_INPUT_DATA)) {
            // From API 33 the typed getSerializable overload is used. Older releases use the
            // untyped call plus a cast, which throws if the stored value has another type.
            val inputData = if (Build.VERSION.SDK_INT >= 33) {
                args.getSerializable(KEY_INPUT_DATA, InputData::class.java)
            } else {
                args.getSerializable(KEY_INPUT_DATA) as InputData?
            }
            // A null value leaves any InputData already held in place.
            if (inputData != null) {
                inputDataLiveData2.value = inputData
            }
        }
        // Absent boolean keys read as false, so a bare Bundle clears every flag, including
        // dataChanged.
        do {
            val current = uiState.value
        } while (
            !uiState.compareAndSet(
                current,
                current.copy(
                    edit = args.getBoolean(KEY_IS_EDIT),
                    copy = args.getBoolean(KEY_IS_COPY),
                    receipt = args.getBoolean(KEY_IS_RECEIPT),
                    oftenOrRecentlyUsed = args.getBoolean(KEY_IS_OFTEN_OR_RECENTLY_USED),
                    scanSnap = args.getBoolean(KEY_IS_SCAN_SNAP),
                    showAggregate = args.getBoolean(KEY_IS_SHOW_AGGREGATE),
                    showNormalTutorial = args.getBoolean(KEY_IS_SHOW_NORMAL_TUTORIAL),
                    showReceiptTutorial = args.getBoolean(KEY_IS_SHOW_RECEIPT_TUTORIAL),
                    dataChanged = args.getBoolean(KEY_IS_DATA_CHANGED, false),
                    receiptEdit = args.getBoolean(KEY_IS_RECEIPT_EDIT, false)
                )
            )
        )
        // Unlike the input data, receiptInfo is overwritten with null when its key is absent.
        receiptInfo = if (Build.VERSION.SDK_INT >= 33) {
            args.getSerializable(KEY_RECEIPT_INFO, ReceiptInfo::class.java)
        } else {
            args.getSerializable(KEY_RECEIPT_INFO) as ReceiptInfo?
        }
        // Stays null when KEY_RECEIPT_MODE is not present.
        inputType = args.getString(KEY_RECEIPT_MODE)
        // The cast is unchecked because generics are erased, so element types are not verified. A
        // missing set becomes an empty HashSet, so removedItemIds is non-null after a restore.
        @Suppress("UNCHECKED_CAST")
        val deleteIds = (if (Build.VERSION.SDK_INT >= 33) {
            args.getSerializable(KEY_DELETE_IDS, HashSet::class.java)
        } else {
            args.getSerializable(KEY_DELETE_IDS)
        }) as HashSet<Long?>?
        removedItemIds = deleteIds ?: HashSet()
    }

    fun applyItemName(amount: String?, currency: String?) {
        val data = inputDataLiveData3.value ?: return
        // The amount is parsed using the incoming currency. adjustReceiptItems then runs against
        // the new amount.
        data.amount = amountConverter.parseAmount(amount, currency)
        data.currency = currency
        adjustReceiptItems(data)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(
                current,
                current.copy(dataChanged = true, receiptEdit = true)
            ))
        // Here BackPressed is queued only after the state update, and only when input data exists.
        do {
            val current = events.value
        } while (!events.compareAndSet(current, current + Event.BackPressed))
    }

    companion object {
        private const val KEY_INPUT_DATA = "input_data"
        private const val KEY_RECEIPT_INFO = "receipt_info"
        private const val KEY_DELETE_IDS = "delete_ids"
        private const val KEY_IS_EDIT = "is_edit"
        private const val KEY_IS_COPY = "is_copy"
        private const val KEY_IS_RECEIPT = "is_receipt"
        private const val KEY_IS_OFTEN_OR_RECENTLY_USED = "is_often_or_recently_used"
        private const val KEY_IS_SCAN_SNAP = "is_scan_snap"
        private const val KEY_IS_SHOW_AGGREGATE = "is_show_aggregate"
        private const val KEY_IS_SHOW_NORMAL_TUTORIAL = "is_show_normal_tutorial"
        private const val KEY_IS_SHOW_RECEIPT_TUTORIAL = "is_show_receipt_tutorial"
        private const val KEY_IS_DATA_CHANGED = "is_data_changed"
        private const val KEY_IS_RECEIPT_EDIT = "is_receipt_edit"
        private const val KEY_RECEIPT_MODE = "receipt_mode"
    }
}
