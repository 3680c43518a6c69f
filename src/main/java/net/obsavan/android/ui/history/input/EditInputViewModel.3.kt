package net.obsavan.android.ui.history.input

import analytics.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.money.CurrencyFormatter
import java.util.HashSet
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import app.money2.InputDataUiMapper
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.domain.inputData.InputData
import app.permission.ReceiptCache

class EditInputViewModel(
    // Repositories
    private val userRepository: UserRepository,
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    private val settingRepository: SettingRepository,
    private val moneyRepository: MoneyRepository,
    private val categoryRepository: CategoryRepository,
    private val yahooPlaceRepository: YahooPlaceRepository,
    private val moneyTagRepository: MoneyTagRepository,
    // Utilities
    private val amountConverter: CurrencyFormatter,
    private val apiClient: InputDataUiMapper,
    private val preferences: ReceiptCache,
    private val analyticsTracker: AnalyticsTracker
) : androidx.lifecycle.a_2() {

    // State
    private val uiState = MutableStateFlow(UiState())
    private val inputDataLiveData = MutableLiveData<InputData>()
    /**
     * Events are queued rather than replaced, so several can be pending at once.
     */
    private val events = MutableStateFlow<List<Event>>(emptyList())

    private val currencyLiveData = amountConverter.currencyCode
    private val inputDataLiveData2 = inputDataLiveData

    // Internal state
    private var inputType: String? = null
    private var receiptInfo: ReceiptInfo? = null
    private var removedItemIds: HashSet<Long>? = null

    companion object

    private suspend fun loadReceiptInput(mode: Mode.NewInputMode) {
        inputType = mode.mode
        uiState.update { it.copy(
            isReceiptMode = true,
            isScanSnap = mode.mode == "scansnap"
        ) }
        receiptInfo = mode.receiptInfo

        try {
            val inputData = withContext(Dispatchers.IO) {
                inputApi.getInputDataByReceiptInfo(mode.receiptInfo).await()
            }
            inputData.isShowReceiptDateWarning = true
            // Each follow-up step is caught on its own, so a failure is recorded but the fetched
            // data is still shown.
            try { applyPlaceCategory(inputData) } catch (e2: Exception) { FirebaseCrashlytics.getInstance().recordException(e2) }
            try { ensureAdjustment(inputData, canAddAdjustment = true) } catch (e2: Exception) { FirebaseCrashlytics.getInstance().recordException(e2) }
            // The data is published before the item sync starts.
            inputDataLiveData.value = inputData
            launchReceiptItemSync()

            if (mode.isOnboarding) {
                events.update { it + Event.ShowDatePicker2 }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            events.update { it + Event.ShowImagePicker }
        }

        // Runs on both the success and failure paths, so the loading indicator always ends.
        uiState.update { it.copy(isReceiptLoadFinished = true) }
    }

    private suspend fun applyReceiptData(mode: Mode.Amount) {
        val data = withContext(Dispatchers.IO) { inputApi.getDefaultInputData(mode.mode).await() }
        // The amount comes in as a localized formatted string and is parsed back to a number here.
        data.amount = amountConverter.parseLocalized(mode.formattedAmount)
        data.currency = mode.currencyCode
        // The date is set only when one is given; otherwise the default date is kept.
        if (!mode.date.isNullOrEmpty()) {
            data.setDateTime(mode.date)
        }
        clearReceiptEvents()
        inputType = mode.mode
        uiState.update { it.copy(isLoading = true) }
        inputDataLiveData.value = data
    }

    // --- Mode Handlers ---

    private suspend fun applyCopyMode(mode: Mode.CopyMode2) {
        uiState.update { it.copy(isInitialLoading = true) }
        val data = withContext(Dispatchers.IO) { inputApi.getInputDataCopy(mode.id).await() }
        inputType = data.mode
        inputDataLiveData.value = data
    }

    // --- Adjustment ---

    private fun ensureAdjustment(data: InputData, canAddAdjustment: Boolean) {
        val items = data.inputReceiptItems
        // A receipt with no line items needs no adjustment.
        if (items.isEmpty()) return
        
        // Example: amount 1000 with items summing to 950 gives a diff of 50, which is appended as
        // an adjustment item. The check uses exact equality.
        val diff = data.amount - sumAmounts(items)
        if (diff == 0.0) return
        
        uiState.update { it.copy(isAdjusting = true) }
        // With canAddAdjustment false, only the isAdjusting flag is set and the items stay
        // unchanged.
        if (canAddAdjustment) {
            items.add(createAdjustment(data, diff))
            data.ocrAdjustCount = data.ocrAdjustCount + 1
        }
    }

    private fun clearInputData(data: InputData) {
        data.clearAccount()
        data.clearCategory()
        data.clearPlace()
    }

    // --- Events ---

    // Shows the photo bubble once, only for inputs that have no images yet.
    private fun showPhotoBubble() {
        viewModelScope.launch {
            val data = inputDataLiveData2.value ?: return@launch
            // Cheap local checks run before the IO lookup.
            if (settingRepository.isShownPhotoBubble()) return@launch
            if (data.combinedImages.isNotEmpty()) return@launch

            // Keys are the telephone number plus every item amount, with duplicates dropped before
            // the repository check.
            val keys = buildList {
                add(data.telephoneNumber)
                addAll(data.inputReceiptItems.map { it.amount })
            }.distinct()

            val shouldShow = withContext(Dispatchers.IO) { moneyRepository.isPhotoBubbleTarget(keys) }
            if (!shouldShow) return@launch
            events.update { it + Event.ShowPhotoBubble }
        }
    }
}
