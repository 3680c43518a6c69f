package net.obsavan.android.ui.history.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import category.CategoryGenreHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.money.CurrencyFormatter
import app.inputdata.InputDataLoader
import app.inputdata.InputDataSaver
import app.inputdata.InputReceiptItem
import java.io.File
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import app.money2.InputDataUiMapper
import moneytag.ActionSequence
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
import net.obsavan.android.domain.inputData.InputDataRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.permission.ReceiptCache

class EditInputViewModel(
    application: Application,
    private val userRepository: UserRepository,
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    inputDataRepository: InputDataRepository,
    private val settingRepository: SettingRepository,
    private val moneyRepository: MoneyRepository,
    private val categoryRepository: CategoryRepository,
    private val yahooPlaceRepository: YahooPlaceRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val moneyTagRepository: MoneyTagRepository,
    private val currencyHelper: CurrencyFormatter,
    private val editInputUiModelMapper: InputDataUiMapper,
    private val analyticsService: AnalyticsService,
    private val receiptInfoCacheHelper: ReceiptCache
) : AndroidViewModel(application) {

    private var receiptInfo: ReceiptInfo? = null
    private var inputType: String? = null
    private var callerScreen: String? = null
    private var dirty: Boolean = false
    private val inputApi: InputDataLoader = InputDataLoader(inputDataRepository)
    private val inputDataStore: InputDataSaver = InputDataSaver(inputDataRepository)
    private val analyticsTracker: ActionSequence = ActionSequence(settingRepository, moneyTagRepository)
    private val categoryGenreHelper: CategoryGenreHelper = CategoryGenreHelper(categoryRepository, genreRepository)

    private val uiState = MutableStateFlow(UiState())
    private val inputDataLiveData: LiveData<UiState> = uiState.asLiveData()

    private val inputDataLiveData2: MutableLiveData<InputData?> = MutableLiveData(null)
    /**
     * applyInput runs only while this LiveData is observed. The initial null is skipped.
     */
    private val inputDataLiveData3: LiveData<InputData?> = inputDataLiveData2.asFlow()
        .onEach { inputData ->
            if (inputData != null) {
                applyInput(inputData)
            }
        }
        .asLiveData()

    /**
     * distinctUntilChanged compares by equality, so re-posting an equal InputData does not rebuild
     * the items.
     */
    private val itemsLiveData: LiveData<List<InputReceiptItem>?> =
        InputDataTransformFlow(inputDataLiveData2.asFlow().distinctUntilChanged(), this).asLiveData()

    private val eventLiveData2: LiveData<List<String>> =
        InputDataListFlow(inputDataLiveData2.asFlow().distinctUntilChanged(), this).asLiveData()

    private val events = MutableStateFlow(emptyList<Long>())
    private val currencyLiveData: LiveData<List<Long>> = events.asLiveData()
    /**
     * The upstream stays active for 5 s after the last observer leaves, so a quick re-subscribe
     * reuses it. It starts as an empty list.
     */
    private val eventLiveData: LiveData<List<AccountEvent>> = HashtagPrefixFlow(analyticsTracker.observe()).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        emptyList()
    ).asLiveData()

    /**
     * A set, so removing the same id twice records it once.
     */
    private var removedItemIds = HashSet<Long>()

    companion object {
        private val DEFAULT_ITEMS = listOf(
            "朝ご飯", "昼ご飯", "晩ご飯", "カフェ", "外食"
        )
        private val DEFAULT_ITEMS_ALT = listOf(
            "外税", "レジ袋", "レジブクロ", "レジフクロ", "レシ袋",
            "レシフクロ", "有料袋", "バイオマス袋", "不明", "割引", "値引"
        )
    }

    /**
     * Entries for which isAdjustmentItemAt is true are left out. For amounts 300 and 50 where the
     * 50 entry is such an item, the sum is 300.0.
     */
    private fun sumAmounts(list: List<InputReceiptItem>): Double {
        if (list.isEmpty()) return 0.0
        var sum = 0.0
        list.forEachIndexed { index, item ->
            if (!isAdjustmentItemAt(list, index)) {
                sum += item.amount
            }
        }
        return sum
    }

    private suspend fun applyPlaceCategory(inputData: InputData) {
        val tel = inputData.telephoneNumber
        if (tel.isNullOrEmpty()) return

        val placeFromDb = withContext(Dispatchers.IO) {
            placeRepository.findByTelSync(tel)
        }

        // A local match wins and the API is never called. The existing place name is kept and only
        // filled in when empty.
        if (placeFromDb != null) {
            FirebaseCrashlytics.getInstance().log("D/place_unknown_categoryfrom DB: $placeFromDb")
            if (inputData.placeName.isNullOrEmpty()) {
                inputData.placeName = placeFromDb.name
            }
            val categoryId = placeFromDb.categoryId
            val genreId = placeFromDb.genreId
            applyDateRange(inputData, categoryId, genreId)
            return
        }

        // If not in DB, search via API
        val params = mutableMapOf(Pair("tel", tel))
        // An hour of -1 means no time is known, so "hh" is sent only for a real hour, zero-padded
        // to two digits (9 becomes "09").
        if (inputData.hour != -1) {
            val hourStr = String.format("%02d", inputData.hour)
            params["hh"] = hourStr
        }

        val yahooPlaces = withContext(Dispatchers.IO) {
            yahooPlaceRepository.searchPlace(params).await()
        }

        // With no API result the input is left unchanged. Only the first result is used when
        // several come back.
        if (yahooPlaces.isEmpty()) return

        val yahooPlace = yahooPlaces.first()
        val genre = withContext(Dispatchers.IO) {
            genreRepository.findByRemoteIdSync(yahooPlace.genreId)
        }

        // A genre with no local record gives no category, so nothing is applied.
        if (genre == null) return

        FirebaseCrashlytics.getInstance()
            .log("D/place_unknown_categoryfrom API: categoryId: ${genre.categoryId} genreId: ${yahooPlace.genreId}")

        val categoryId = genre.categoryId
        val genreId = yahooPlace.genreId
        applyDateRange(inputData, categoryId, genreId)
    }

    private fun getStringById(id: Int): String {
        return getApplication<Application>().getString(id)
    }

    /**
     * Every call returns the same fixed path in the cache directory.
     */
    private fun getTempMoneyFile(): File {
        return File(getApplication<Application>().cacheDir, "temp_money")
    }

    private fun applyStoredNote() {
        // The hide flag is set whenever the stored flag was false on entry, even when it is saved
        // during this call. Later calls then skip this block.
        if (!settingRepository.getIsAggregateUsed()) {
            if (moneyRepository.isAggregateUsed()) {
                settingRepository.saveIsAggregateUsed()
            }
            uiState.update { it.copy(isHideAggregate = true) }
        }
    }
}
