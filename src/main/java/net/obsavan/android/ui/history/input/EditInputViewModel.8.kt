package net.obsavan.android.ui.history.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.permission.ReceiptCache
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.inputdata.InputReceiptItem
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.inputdata.InputDataLoader
import app.money.CurrencyFormatter
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.ui.analytics.AnalyticsService
import tracking.logShowCoachMarkOnInput
import tracking.logTapCoachMarkOnInput

class EditInputViewModel(
    application: Application,
    private val userRepository: UserRepository,
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    private val settingRepository: SettingRepository,
    private val moneyRepository: MoneyRepository,
    private val categoryRepository: CategoryRepository,
    private val yahooPlaceRepository: YahooPlaceRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val moneyTagRepository: MoneyTagRepository,
    private val currencyFormatter: CurrencyFormatter,
    private val inputDataLoader: InputDataLoader,
    private val analyticsService: AnalyticsService,
    private val receiptCache: ReceiptCache,
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(EditInputState())
    private val showTutorial: LiveData<Boolean> = MutableLiveData()
    private val _inputDataLiveData = MutableLiveData<InputData>()
    private val inputDataLiveData: LiveData<InputData> = _inputDataLiveData
    private val receiptItemsLiveData: LiveData<List<InputReceiptItem>> = MutableLiveData()
    private val receiptInfoLiveData: LiveData<ReceiptInfo> = MutableLiveData()
    private val _events = MutableStateFlow<List<Event>>(emptyList())

    private var receiptInfo: ReceiptInfo? = null
    private var inputType: String? = null
    /**
     * Collects ids of items dropped from inputReceiptItems, such as an adjustment item that is no
     * longer needed.
     */
    private var removedItemIds = HashSet<String>()

    private suspend fun applyMode(mode: Mode.Income) {
        val inputData = withContext(Dispatchers.IO) {
            inputDataUiMapper.newInputData("income").first()
        }

        inputData.amount = currencyFormatter.parseLocalized(mode.amount)
        inputData.currency = mode.currency
        inputData.categoryId = mode.categoryId

        // A toAccountId of 0 counts as unset and keeps the default from the new income data. Empty
        // dateTime and comment are treated the same way.
        if (mode.toAccountId != 0L) {
            inputData.toAccountId = mode.toAccountId
        }
        if (!mode.dateTime.isNullOrEmpty()) {
            inputData.dateTime = mode.dateTime
        }
        if (!mode.comment.isNullOrEmpty()) {
            inputData.comment = mode.comment
        }

        // Edit state is reset and the income flags are set before the data is published, so
        // observers never see income data with stale state.
        resetEditState()
        inputType = "income"
        _uiState.update { it.copy(isIncome = true) }
        _inputDataLiveData.value = inputData
    }

    private fun saveTutorialShown() {
        // The edit input flag takes precedence. If neither flag is set, nothing is saved.
        if (_uiState.value.isEditInput) {
            settingRepository.saveShowTutorialEditInput()
        } else if (_uiState.value.isEditInputReceipt) {
            settingRepository.saveShowTutorialEditInputReceipt()
        }
    }

    private suspend fun lookupPlace(address: String) {
        // This catch also covers failures in lookupGenre, which has no handler of its own. Errors
        // are recorded and never rethrown.
        try {
            val places = withContext(Dispatchers.IO) {
                placeRepository.findAllBySearchTextAndMode(address, "payment").first()
            }
            if (!places.isNullOrEmpty()) {
                val place = places.first()
                setPlace(place.placeUid, place.name, address)
            } else {
                // No saved place matches, so search by phone number instead
                lookupGenre(address)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private suspend fun lookupGenre(address: String) {
        val query = mapOf("tel" to address)
        val places = withContext(Dispatchers.IO) {
            yahooPlaceRepository.searchPlace(query).first()
        }
        if (!places.isNullOrEmpty()) {
            val place = places.first()
            setPlace(place.uid, place.name, address)
        }
    }

    private fun adjustLastItemAmount(inputData: InputData) {
        val items = inputData.inputReceiptItems
        if (items.isEmpty()) return

        // Outside receipt mode, with always-receipt input on, a single item takes the whole total,
        // so its sum matches and no adjustment is added for it.
        if (_uiState.value.isReceipt.not() && storageSettingRepository.getAlwaysReceiptInput() && items.size == 1) {
            val firstItem = items.first()
            firstItem.amount = inputData.amount
        }

        // The difference between the total and the item sum goes into a trailing adjustment item
        val adjustment = inputData.amount - sumItemAmounts(items)
        if (adjustment != 0.0) {
            if (hasAdjustmentItem(items)) {
                val index = items.lastIndex
                val item = items[index]
                item.amount = adjustment
            } else {
                items.add(createAdjustmentItem(inputData, adjustment))
                // Appending the adjustment item also counts as one more edited receipt item.
                inputData.editReceiptItemCount = inputData.editReceiptItemCount + 1
            }
        } else if (hasAdjustmentItem(items)) {
            val index = items.lastIndex
            val item = items[index]
            // The removed adjustment item's id is kept in removedItemIds before it leaves the
            // list, so the removal is not lost.
            removedItemIds.add(item.id)
            items.removeAt(index)
        }
    }

    private suspend fun dispatchChangeSettings(inputData: InputData, categoryId: Long, genreId: Long) {
        // An invalid category leaves the data and every item untouched and records only a bare
        // Throwable.
        if (isValidCategory(categoryId)) {
            inputData.categoryId = categoryId
            // The genre id is stored in toMoneyId.
            inputData.toMoneyId = genreId

            // Every receipt item follows the new category and genre.
            val iterator = inputData.inputReceiptItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                item.categoryId = categoryId
                item.genreId = genreId
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(Throwable())
        }
    }

    fun onItemSelected(index: Int) {
        viewModelScope.launch {
            dispatchPage(index)
        }
    }

    fun onItemAmountSelected(index: Int) {
        // index must be a valid position in inputReceiptItems.
        val inputData = inputDataLiveData.value ?: return
        val items = inputData.inputReceiptItems
        val item = items[index]

        if (isAdjustmentItem(items, index)) {
            // Events are appended to the pending list, not replaced, so several can queue before
            // they are consumed.
            _events.update { it + Event.ShowDeleteAdjustDialog(inputData.amount, item.amount) }
        } else {
            val categoryId = item.categoryId
            val genreId = item.genreId
            _events.update {
                it + Event.ShowEditReceiptItem(
                    categoryId,
                    genreId,
                    item.amount,
                    item.currency,
                    item.name,
                    item.memo,
                    index
                )
            }
        }
    }

    fun clearEvents() {
        _uiState.update { it.copy(isNeedShowTutorial = true) }
    }

    fun onReceiptItemUpdated(inputReceiptItem: InputReceiptItem, index: Int) {
        val inputData = inputDataLiveData.value ?: return
        val items = inputData.inputReceiptItems

        val item = items[index]
        item.memo = inputReceiptItem.memo
        item.name = inputReceiptItem.name
        item.amount = inputReceiptItem.amount
        item.currency = inputReceiptItem.currency
        item.genreId = inputReceiptItem.genreId
        item.categoryId = inputReceiptItem.categoryId
        items[index] = item

        // The first item's genre and category stand for the whole entry.
        if (index == 0) {
            inputData.toMoneyId = item.genreId
            inputData.categoryId = item.categoryId
        }

        refreshInputData(inputData)
        updateInputData(inputData, false)
        _inputDataLiveData.value = prepareInputData(inputData)

        if (_uiState.value.isReceipt) {
            inputData.receiptEditCount = inputData.receiptEditCount + 1
        }
        _uiState.update { it.copy(isNeedUpdateItem = true) }
    }

    fun trackEditScreen() {
        logShowCoachMarkOnInput(analyticsService)
    }

    fun getShowTutorial(): LiveData<Boolean> = showTutorial

    fun updateMemo(text: String) {
        // Memo edits are ignored in receipt mode and while saving is being prepared.
        if (_uiState.value.isReceipt || _uiState.value.isPreProcessingSave) return

        inputDataLiveData.value?.let { inputData ->
            if (inputData.comment == null) {
                inputData.comment = ""
            }
            if (inputData.comment != text) {
                inputData.comment = text
                _inputDataLiveData.value = inputData
                _uiState.update { it.copy(isNeedUpdateItem = true) }
            }
        }
    }

    fun trackEditScreenClose() {
        logTapCoachMarkOnInput(analyticsService)
    }

    companion object {
        private val DEFAULT_ITEMS = emptyList<Any>()
    }
}
