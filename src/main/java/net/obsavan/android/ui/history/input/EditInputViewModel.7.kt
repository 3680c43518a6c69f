package net.obsavan.android.ui.history.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import app.category.CategoryGenreHelper
import app.inputdata.InputDataSaver
import app.money.CurrencyFormatter
import app.money2.InputDataUiMapper
import app.permission.ReceiptCache
import app.res.ResourceIds2
import app.tracking.ActionSequence
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.worker.RegisterReceiptWorker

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
    private val amountConverter: CurrencyFormatter,
    private val apiClient: InputDataUiMapper,
    private val preferences: ReceiptCache,
    private val inputDataStore: InputDataSaver,
    private val analyticsTracker: ActionSequence,
    private val categoryGenreHelper: CategoryGenreHelper,
    private val uiState: MutableStateFlow<UiState>,
    private val inputDataLiveData: LiveData<InputData?>,
    private val inputDataLiveData2: MutableLiveData<InputData?>,
    private val inputDataLiveData3: LiveData<InputData?>,
    private val itemsLiveData: LiveData<List<Item>>,
    private val eventLiveData2: LiveData<Event?>,
    private val events: MutableStateFlow<List<Event>>,
    private val eventLiveData: LiveData<Event?>,
) : AndroidViewModel(application) {
    private var inputType: String? = null

    private var dirty: Boolean = false
    private var callerScreen: String? = null
    /**
     * Ids are added by clearDeletedIds; nothing in this class removes them.
     */
    private var removedItemIds: HashSet<Long> = hashSetOf()

    private suspend fun loadCategories() {
        val inputData = inputDataLiveData3.value ?: return

        // Read toMoneyId before it is reset to 0 on the next lines, or the transfer check below
        // would always see 0.
        val hasCategories = inputData.toMoneyId > 0
        inputData.toAccountId = 0
        inputData.toMoneyId = 0
        // Only a "new_transfer_from" entry that had a target money id gets place, comment and
        // images from the stored history entry.
        if (inputData.mode == "new_transfer_from" && hasCategories) {
            val temp = withContext(Dispatchers.IO) {
                inputApi.getInputDataByHistoryId(inputData.inputId).first()
            }
            inputData.placeName = temp.placeName
            inputData.placeUid = temp.placeUid
            inputData.comment = temp.comment
            inputData.imagePaths = temp.imagePaths
            inputData.imageUrl = temp.imageUrl
            inputData.imageUrls = temp.imageUrls
        }
        inputDataLiveData2.value = inputData
        uiState.update { it.copy(isFirstPhoneAccess = true) }
    }

    private fun clearDeletedIds() {
        val inputData = inputDataLiveData3.value
        if (inputData == null) return

        val items = inputData.getInputReceiptItems()
        for (item in items) {
            val id = item.getId()
            // An id of -1 or one equal to the entry's own inputId is not recorded as removed.
            if (id != -1L && id != inputData.inputId) {
                removedItemIds.add(id)
            }
        }

        // Items and receipt id are cleared only after their ids are recorded above.
        inputData.setInputReceiptItems(ArrayList())
        inputData.setReceiptId(0L)
    }

    private fun applyInput(inputData: InputData) {
        // Moves the first item with the matching name to the end of the list
        val items = inputData.getInputReceiptItems()
        val otherIndex = items.indexOfFirst { item ->
            item.getName() == getStringById(ResourceIds2.trailingItemName)
        }
        // With no matching name the list is left unchanged; only the first match moves, and the
        // other items keep their order.
        if (otherIndex != -1) {
            val otherItem = items[otherIndex]
            items.removeAt(otherIndex)
            items.add(otherItem)
        }
    }

    private suspend fun loadInputData(initialInputData: InputData) {
        val dbInput = withContext(Dispatchers.IO) {
            inputApi.getInputDataByHistoryId(initialInputData.inputId).first()
        }

        // Only place, comment, images and receipt items come from the stored entry; every other
        // field keeps its initial value.
        initialInputData.setPlaceName(dbInput.placeName)
        initialInputData.setPlaceUid(dbInput.placeUid)
        initialInputData.setComment(dbInput.comment)
        initialInputData.imagePaths = dbInput.imagePaths
        initialInputData.setImageUrl(dbInput.imageUrl)
        initialInputData.imageUrls = dbInput.imageUrls
        initialInputData.setInputReceiptItems(dbInput.getInputReceiptItems())
        this.inputDataLiveData2.value = initialInputData
    }

    private fun emitEvent() {
        // isCopy is checked first, so a copy that is also an edit emits Delete, not Close.
        val event = when {
            uiState.value.isCopy -> Event.Delete
            uiState.value.isEdit -> Event.Close
            else -> Event.Reset
        }
        // Events are appended, so several can queue until consumed.
        events.update { it + event }
    }

    private fun bindInput(
        inputData: InputData
    ) {
        viewModelScope.launch {
            try {
                // isSaving is reset in the finally block, so it returns to false on both success
                // and failure.
                uiState.update { it.copy(isSaving = true) }

                val savedId = withContext(Dispatchers.IO) { saveInputData(inputData) }
                triggerInputAnalytics()
                triggerScreenReturn()

                // The receipt upload and receipt analytics run only when receiptInfo is set.
                receiptInfo?.let { receipt ->
                    val imagePath = preferences.saveReceipt(receipt)
                    // A worker is queued only when saveReceipt returns a path.
                    if (imagePath != null) {
                        WorkManager.getInstance(getApplication())
                            .enqueue(RegisterReceiptWorker.createRequest(imagePath))
                    }

                    // Throws if no input data is published; the catch below records it and emits
                    // Event.Submit instead of crashing.
                    val liveData = requireNotNull(inputDataLiveData2.value)

                    // FirebaseAnalytics送信
                    var isCorrect = false
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                    liveData.getInputReceiptItems().forEach {
                        val name = it.getName()
                        val receiptItemName = it.getOriginalName()
                        // An item counts as corrected only when both names are present and differ;
                        // one such item makes isCorrect true.
                        if (name != null && receiptItemName != null && name != receiptItemName) {
                            isCorrect = true
                            AnalyticsHelper.logReceiptCorrection(
                                firebaseAnalytics,
                                inputData.receiptId,
                                receiptItemName,
                                name,
                                inputData.getAmount()
                            )
                        }
                    }

                    // The flag passed for input type is true only when inputType is exactly
                    // "long".
                    AnalyticsHelper.logReceiptInputRecord(
                        FirebaseAnalytics.getInstance(getApplication()),
                        liveData.getReceiptId(),
                        storageSettingRepository.getReceiptRetakeTapCount(),
                        isCorrect,
                        "long" == inputType,
                        liveData.getInputReceiptItems().size,
                        liveData.getEditReceiptItemCount(),
                        liveData.getOcrAdjustCount()
                    )
                }

                // A null savedId throws here, after analytics and the receipt upload have already
                // run; the catch then emits Event.Submit.
                dispatchLoadById(savedId!!)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                events.update { it + Event.Submit }
            } finally {
                uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    companion object {
        private val DEFAULT_ITEMS: kotlin.collections.List<Item> = emptyList()
        private val DEFAULT_ACCOUNTS: kotlin.collections.List<Account> = emptyList()
    }
}
