package net.obsavan.android.ui.history.input

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.permission.ReceiptCache
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.money.CurrencyFormatter
import feature.FeatureFlags
import genre.CategoryGenreHelper
import app.inputdata.InputDataLoader
import app.inputdata.InputDataSaver
import jp.co.torvora.receipt.data.ItemInfo
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.money2.InputDataUiMapper
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.ui.analytics.AnalyticsService
import receipt.buildReceiptJson
import sequence.ActionSequence
import tracking.logGenreAppliedFromHistory
import tracking.logGenreAppliedFromPrediction

class EditInputViewModel constructor(
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    private val settingRepository: SettingRepository,
    private val moneyRepository: MoneyRepository,
    private val categoryRepository: CategoryRepository,
    private val yahooPlaceRepository: YahooPlaceRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val moneyTagRepository: MoneyTagRepository,
    private val amountConverter: CurrencyFormatter,
    private val apiClient: InputDataUiMapper,
    private val analyticsService: AnalyticsService,
    private val preferences: ReceiptCache,
    private val inputApi: InputDataLoader,
    private val inputDataStore: InputDataSaver,
    private val analyticsTracker: ActionSequence,
    private val settingsStore: CategoryGenreHelper,
) : ViewModel() {

    private var callerScreen: String? = null

    private val uiState = MutableStateFlow<Any?>(null)

    private val itemsLiveData: LiveData<List<ItemInfo>> = MutableLiveData()

    private val inputDataLiveData = MutableLiveData<InputData>()

    val inputData: LiveData<InputData> = inputDataLiveData

    private val eventLiveData: LiveData<Event> = MutableLiveData()

    private val selectionState = MutableStateFlow<List<Event>>(emptyList())

    private var selectedIds = HashSet<Long>()

    /**
     * Runs on viewModelScope, so it stops when the ViewModel is cleared. It does nothing when
     * receiptInfo is null, and any exception is recorded to Crashlytics and then dropped.
     */
    private fun launchReceiptItemSync(): Job {
        return viewModelScope.launch {
            try {
                val info = receiptInfo ?: return@launch
                val encryptedUserId = withContext(Dispatchers.IO) {
                    loadEncryptedUserId()
                }
                val receipt: ReceiptInfo = withContext(Dispatchers.IO) {
                    analyzeReceipt(
                        info,
                        encryptedUserId
                    )
                }

                // Throws if no input data has been published yet. The catch below records that and
                // ends the sync.
                val mergedInputData = requireNotNull(inputData.value)
                var hasUpdate = false

                // Taken before any item is changed. Only items still on this top-level genre get a
                // category and genre from history.
                val genreId = mergedInputData.genreId

                // OCRアイテムの名前を入力データに反映
                val items = receipt.items
                // Renames are held until after the JSON pass, because both passes match input
                // items by the OCR name. Renaming first would stop the JSON from attaching.
                val correctionItems = ArrayList<ItemInfo>()
                if (items != null && !items.isEmpty()) {
                    for (ocrItem in items) {
                        val searchName = ocrItem.searchName
                        if (searchName.length > 0 && ocrItem.name != ocrItem.searchName) {
                            correctionItems.add(ocrItem)
                        }
                        for (inputItem in mergedInputData.inputReceiptItems) {
                            if (inputItem.name == ocrItem.name) {
                                // Attaching receipt JSON alone does not set hasUpdate, so it is
                                // not republished.
                                inputItem.setReceiptJson(
                                    buildReceiptJson(
                                        receipt.total,
                                        receipt.store,
                                        ocrItem
                                    )
                                )
                            }
                        }
                    }
                }

                for (ocrItem in correctionItems) {
                    for (inputItem in mergedInputData.inputReceiptItems) {
                        if (inputItem.name == ocrItem.name) {
                            inputItem.setName(ocrItem.searchName)
                            inputItem.setOriginalName(ocrItem.name)
                            hasUpdate = true
                        }
                    }
                }

                for (inputItem in mergedInputData.inputReceiptItems) {
                    val itemName = inputItem.name ?: continue
                    // Strips a leading "*" or a "軽" mark, with any "*" and whitespace after it.
                    // For example, "軽 *牛乳" becomes "牛乳" and "* パン" becomes "パン".
                    val stripped = itemName.replace(
                        Regex("^\\*\\s*|^軽\\s\\*?\\s*|^軽\\*\\s*"), ""
                    )
                    if (stripped != inputItem.name) {
                        inputItem.setName(stripped)
                        hasUpdate = true
                    }
                }

                // 過去の入力から同じ品目名のカテゴリ・ジャンルを引き継ぐ
                val namesForSearch = mergedInputData.inputReceiptItems
                    .asSequence()
                    .filter { it.amount > 0.0 }
                    .mapNotNull { it.name }
                    .filter { it.length > 0 }
                    .filter { name ->
                        val categories = excludedItemNamePrefixes
                        categories.none { name.startsWith(it) }
                    }
                    .distinct()
                    .toList()
                val matchedNames = ArrayList<String>()
                // With no usable names, this whole history step is skipped, including the "外税"
                // lines.
                val roomResults = if (namesForSearch.isEmpty()) null
                else moneyRepository.findNewestMoneyByItemNames(namesForSearch)

                if (roomResults != null) {
                    for (inputItem in mergedInputData.inputReceiptItems) {
                        val itemName = inputItem.name ?: continue
                        val money: MoneyModel?
                        if (itemName.startsWith("外税")) {
                            val taxMoney: MoneyModel =
                                moneyRepository.findNewestMoneyByLikeName("外税") ?: continue
                            val category: CategoryModel = withContext(Dispatchers.IO) {
                                findCategory(taxMoney)
                            } ?: continue
                            val genre: GenreModel? = withContext(Dispatchers.IO) {
                                findGenre(taxMoney)
                            }
                            if (genre == null || !(category.name == "税金" || genre.name == "消費税")) {
                                continue
                            }
                            money = taxMoney
                        } else {
                            money = roomResults[itemName]
                        }
                        // Overwrites only when category or genre actually differ, so unchanged
                        // items are not logged or counted.
                        if (money != null && inputItem.genreId == genreId &&
                            (inputItem.categoryId != money.categoryId || inputItem.genreId != money.genreId)
                        ) {
                            inputItem.setCategoryId(money.categoryId)
                            inputItem.setGenreId(money.genreId)
                            logGenreAppliedFromHistory(analyticsService, inputItem.genreId, itemName)
                            // The name recorded is the renamed, stripped one. The prediction step
                            // compares against that same name.
                            val appliedName = inputItem.name
                            if (appliedName != null) {
                                matchedNames.add(appliedName)
                            }
                            hasUpdate = true
                        }
                    }
                }

                // 過去の入力で決まらなかった品目にジャンルの推定結果を反映
                if (FeatureFlags.isGenrePredictionEnabled()) {
                    var displayReceipt = receipt
                    // If the analysis returned no items, prediction runs on the receipt info held
                    // before analysis.
                    if (receipt.items == null || receipt.items.isEmpty()) {
                        displayReceipt = info
                    }

                    val helper = settingsStore
                    val predictedGenres = helper.apply(displayReceipt, mergedInputData.inputReceiptItems)
                    for (inputItem in mergedInputData.inputReceiptItems) {
                        // Items already filled from history are skipped. Every other item takes
                        // the predicted genre, whatever genre it currently has.
                        if (matchedNames.contains(inputItem.name)) continue
                        val itemName = inputItem.name ?: continue
                        val genre = predictedGenres[itemName] ?: continue
                        inputItem.setCategoryId(genre.categoryId)
                        inputItem.setGenreId(genre.remoteId)
                        logGenreAppliedFromPrediction(analyticsService, inputItem.genreId, itemName)
                        hasUpdate = true
                    }
                }

                if (hasUpdate) {
                    // The stored receipt info is replaced only when the analysis produced items,
                    // so an empty result never overwrites earlier data.
                    if (receipt.items != null && !receipt.items.isEmpty()) {
                        receiptInfo = receipt
                    }
                    inputDataLiveData.value = mergedInputData
                    // Appends to the pending events. Events raised earlier are kept.
                    selectionState.update { it + Event.ShowReceiptScanner }
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    companion object {
        private val excludedItemNamePrefixes: List<String> = emptyList()
    }
}
