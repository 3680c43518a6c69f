package net.obsavan.android.ui.history.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.category.CategoryGenreHelper
import app.inputdata.InputDataLoader
import app.inputdata.InputDataSaver
import app.inputdata.InputReceiptItem
import app.money.CurrencyFormatter
import app.money2.InputDataUiMapper
import app.permission.ReceiptCache
import app.res.ResourceIds2
import app.storage.PremiumRemoteConfig
import java.io.File
import java.util.HashSet
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.obsavan.android.data.model.UserModel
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
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.analytics.AnalyticsService

class EditInputViewModel(application: Application) : AndroidViewModel(application) {

    private var receiptInfo: ReceiptInfo? = null
    private var inputType: String? = null
    private var dirty: Boolean = false
    private val userRepository: UserRepository
    private val placeRepository: PlaceRepository
    private val genreRepository: GenreRepository
    private val accountRepository: AccountRepository
    private val settingRepository: SettingRepository
    private val moneyRepository: MoneyRepository
    private val categoryRepository: CategoryRepository
    private val yahooPlaceRepository: YahooPlaceRepository
    private val storageSettingRepository: StorageSettingRepository
    private val moneyTagRepository: MoneyTagRepository
    private val amountConverter: CurrencyFormatter
    private val apiClient: InputDataUiMapper
    private val analyticsService: AnalyticsService
    private val preferences: ReceiptCache
    private val inputApi: InputDataLoader
    private val inputDataStore: InputDataSaver
    private val categoryGenreHelper: CategoryGenreHelper
    private val uiState: MutableStateFlow<UiState>
    private val inputDataLiveData2: MutableLiveData<InputData>
    private val inputDataLiveData3: LiveData<InputData>
    private val eventLiveData2: LiveData<Event>
    private val events: MutableStateFlow<List<Event>>
    private val currencyLiveData: LiveData<String>
    private var removedItemIds: HashSet<Long>

    private suspend fun loadPaymentMode(h: Mode.Edit) {
        val inputData = withContext(Dispatchers.IO) {
            dj.c_2.c(inputApi.getInputDataByHistoryId(h.id))
        } as InputData
        // Snapshot amount and both accounts as loaded, so the values from before the user's edit
        // stay available next to the edited ones.
        inputData.beforeAmount = inputData.amount
        inputData.beforeFromAccountId = inputData.fromAccountId
        inputData.beforeToAccountId = inputData.toAccountId
        inputType = inputData.mode
        uiState.update { it.copy(isPaymentLoaded = true) }
        inputDataLiveData2.setValue(inputData)
    }

    private fun checkPhotoHint() {
        // Removes the directory from getTempMoneyFile along with everything under it.
        getTempMoneyFile().deleteRecursively()
    }

    private suspend fun loadNewTransfer(h: Mode.EditTransfer) {
        val inputData = withContext(Dispatchers.IO) {
            dj.c_2.c(inputApi.getInputDataByHistoryId(h.id))
        } as InputData
        // A positive fromAccountId picks the "from" side; zero or a negative id falls to "to".
        if (inputData.fromAccountId > 0L) {
            inputData.mode = "new_transfer_from"
        } else {
            inputData.mode = "new_transfer_to"
        }
        // originalDateTime keeps the loaded date, so dateTime can change later while this copy
        // stays as loaded.
        inputData.originalDateTime = inputData.dateTime
        inputData.calcFlag = 0
        inputType = inputData.mode
        inputDataLiveData2.setValue(inputData)
    }

    private suspend fun loadTransfer(f2: Mode.DefaultMode) {
        val inputData = withContext(Dispatchers.IO) {
            dj.c_2.c(inputApi.getDefaultInputData("transfer"))
        } as InputData
        inputData.amount = amountConverter.parseLocalized(f2.amount)
        inputData.currency = f2.currencyCode
        inputData.fromAccountId = f2.fromAccountId
        inputData.toAccountId = f2.toAccountId
        // A null or empty date keeps the dateTime from the default transfer data.
        if (!f2.date.isNullOrEmpty()) {
            inputData.dateTime = f2.date
        }
        applyStoredNote()
        inputType = "transfer"
        uiState.update { it.copy(isTransferLoaded = true) }
        inputDataLiveData2.setValue(inputData)
    }

    private fun createAdjustmentItem(amount: Double, data: InputData): InputReceiptItem {
        val adjustment = InputReceiptItem()
        adjustment.amount = amount
        adjustment.categoryId = data.categoryId
        adjustment.genreId = data.genreId
        adjustment.currency = data.currency
        // Every adjustment item gets the fixed id -1L; category, genre and currency are copied
        // from data.
        adjustment.id = -1L
        adjustment.name = getStringById(ResourceIds2.adjustmentItemName)
        return adjustment
    }

    private fun copyToTempFile(file: File): File {
        // The name is the current time in milliseconds; copyTo without overwrite throws
        // FileAlreadyExistsException if two copies get the same millisecond.
        return file.copyTo(File(getTempMoneyFile(), "${System.currentTimeMillis()}.tmp"))
    }

    private suspend fun loadInputById(historyId: Long) {
        uiState.update { it.copy(isSaved = true) }
        SyncHelper.requestManualSync(getApplication<Application>(), true)
        saveTutorialShown()
        settingRepository.saveIsSaveNewHistory()
        val lastSelectedTab = storageSettingRepository.getLastSelectedInputTab()
        val user = kotlinx.coroutines.flow.e_2.x(
            kotlinx.coroutines.flow.e_2.w(userRepository.findCurrentUser())
        ) as UserModel
        val isPremium = user.isPremium()
        // The ScanSnap flow always gets Retry, whatever the premium or stamp settings.
        if (uiState.value.isScanSnap) {
            // Events are appended to the list, never replaced, so several can be pending at once.
            events.update { it + Event.Retry }
        } else {
            if (isPremium && storageSettingRepository.isOmitStamps()) {
                if (lastSelectedTab >= 0) {
                    storageSettingRepository.saveLastSavedInputTab(lastSelectedTab)
                }
                emitEvent()
            } else {
                // A negative tab index is never saved, and on this branch an edit never overwrites
                // the last saved tab; the premium branch above saves it even when editing.
                if (lastSelectedTab >= 0 && !uiState.value.isEdit) {
                    storageSettingRepository.saveLastSavedInputTab(lastSelectedTab)
                }
                // This reduces to isEdit && (ad flag off || premium): an edit by a premium user,
                // or with the ad flag off, just closes; a new record, or a non-premium edit with
                // the flag on, gets the completion dialog.
                if (uiState.value.isEdit &&
                    (!uiState.value.isEdit ||
                            !PremiumRemoteConfig.isMoneyDetailAdViewEnabled() ||
                            isPremium)
                ) {
                    events.update { it + Event.Close }
                } else {
                    events.update {
                        it + Event.ShowCompletionDialog(
                            historyId,
                            uiState.value.isEdit,
                            uiState.value.isFromTutorial
                        )
                    }
                }
            }
        }
    }

    private suspend fun refreshAccounts() {
        // With no current value this returns before isAccountsRefreshed is set.
        val inputData = inputDataLiveData3.getValue() ?: return
        // Read fromMoneyId before it is zeroed below; reversing these lines would make
        // preserveNote always false.
        val preserveNote = inputData.fromMoneyId > 0L
        inputData.fromAccountId = 0L
        inputData.fromMoneyId = 0L
        // The linked record is reloaded only for "new_transfer_to" with a positive fromMoneyId;
        // every other case keeps the current fields and only clears the from side.
        if (inputData.mode != "new_transfer_to" || !preserveNote) {
            inputDataLiveData2.setValue(inputData)
        } else {
            // Take date, place, comment and images over from the linked record
            val reloaded = withContext(Dispatchers.IO) {
                dj.c_2.c(inputApi.getInputDataByHistoryId(inputData.inputId))
            } as InputData
            inputData.dateTime = reloaded.dateTime
            inputData.placeName = reloaded.placeName
            inputData.placeUid = reloaded.placeUid
            inputData.comment = reloaded.comment
            inputData.imagePaths = reloaded.imagePaths
            inputData.imageUrl = reloaded.imageUrl
            inputData.imageUrls = reloaded.imageUrls
            inputDataLiveData2.setValue(inputData)
        }
        uiState.update { it.copy(isAccountsRefreshed = true) }
    }

    private fun applyPlaceInfo(input: InputData, receiptTitle: String?, address: String?) {
        // Null or empty titles return before any event is sent or the amount is touched.
        if (receiptTitle == null || receiptTitle.length == 0) return
        // AmountApplied is queued before the amount and currency are set.
        events.update { it + Event.AmountApplied }
        input.amount = amountConverter.parseDefault(receiptTitle)
        input.currency = address
        adjustReceiptItems(input)
    }

    companion object
}
