/*
 * Loads, edits and saves one money entry (a payment, an income or a transfer) for an input screen.
 * applyMode picks a loader by Mode case, and each loader fetches an InputData on the IO dispatcher
 * and sets it on inputDataLiveData2; inputDataLiveData3, itemsLiveData and eventLiveData2 are all
 * derived from that one source. Editors read the entry from inputDataLiveData3, change that same
 * instance in place, set it again and raise isDataChanged in UiState. Item edits keep a trailing
 * adjustment item so that the items add up to the total. submitInput validates the entry and hands
 * it to bindInput, which saves it, logs analytics and queues the closing Event. saveState and
 * restoreArguments carry the flags, receipt, mode and removed item ids across recreation under
 * keys with matching strings.
 */
package net.obsavan.android.ui.history.input

import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import app.calendar.OftenUsedFragment
import app.input.viewmodel.SimpleInputFragment
import app.inputdata.InputDataLoader
import hashtag.ActionSequence
import app.inputdata.InputDataSaver
import app.inputdata.InputReceiptItem
import app.money.CurrencyFormatter
import app.money2.InputDataUiMapper
import app.permission.ReceiptCache
import app.res.ResourceIds2
import app.storage.hasSupplementary
import app.storage.PremiumRemoteConfig
import category.CategoryGenreHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import feature.FeatureFlags
import java.io.File
import java.util.HashSet
import jp.co.torvora.receipt.data.ItemInfo
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import logging.LogoInfo
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.MoneyModel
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
import net.obsavan.android.domain.inputData.InputDataRepository
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.presentation.view.fragment.ReceiptAnalyzeFragment
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.history.detail.HistoryDetailActivity
import net.obsavan.android.ui.home.HomeScreenFragment
import net.obsavan.android.ui.history.input.select.SelectIncomeActivity
import net.obsavan.android.ui.history.input.select.SelectPaymentActivity
import net.obsavan.android.ui.history.input.select.SelectTransferActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.snansnap.ScanSnapActivity
import net.obsavan.android.worker.RegisterReceiptWorker
import onboarding.course.model.ItemModel
import org.joda.time.DateTime
import app.preferences.ReceiptJsonBuilder.buildReceiptJson
import res.ResourceIds
import tracking.logGenreAppliedFromHistory
import tracking.logGenreAppliedFromPrediction
import tracking.logShowCoachMarkOnInput
import tracking.logTapCoachMarkOnInput
import ui.input.InputTabFragment

/**
 * 入力画面のアクティビティData保持用のViewModel
 *
 * Screen state is split three ways. The edited InputData lives in LiveData, UI flags live in a
 * StateFlow of UiState, and one-off events are queued as a growing list in a second StateFlow.
 */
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

    /**
     * Set by a receipt load or by restoreArguments. While it is non-null, launchReceiptItemSync
     * analyzes it, and bindInput caches it and enqueues RegisterReceiptWorker after a save. It is
     * replaced by the analyzed receipt only when the analysis returned items.
     */
    private var receiptInfo: ReceiptInfo? = null
    /**
     * Mode string of the entry, such as "payment", "income" or "transfer", or whatever mode the
     * loaded InputData reports. It feeds the selector events, the analytics labels and saveState.
     * setTransfer and setIncome write selectedInputType instead, so this keeps its earlier value
     * after either of them.
     */
    private var inputType: String? = null
    /**
     * Simple class name of the opening screen, set by applyMode. logScreenReturn matches it
     * against a fixed set of screens, and logInputAnalytics sends it, with "" when it is null.
     */
    private var callerScreen: String? = null
    /**
     * Only deleteInputData sets this, and nothing resets it for the rest of the ViewModel's life.
     */
    private var dirty: Boolean = false
    /**
     * Every InputData read here comes from this loader: mode defaults, history ids, copies,
     * often-used ids, genre ids and receipts. Each result is awaited on the IO dispatcher.
     */
    private val inputApi: InputDataLoader = InputDataLoader(inputDataRepository)
    /**
     * saveInputData and convertToTransfer both await this saver on the IO dispatcher. They take
     * its result as the id of the stored record, which loadInputById then receives.
     */
    private val inputDataStore: InputDataSaver = InputDataSaver(inputDataRepository)
    /**
     * Its observe() stream is the upstream of HashtagPrefixFlow behind the private eventLiveData.
     */
    private val analyticsTracker: ActionSequence = ActionSequence(settingRepository, moneyTagRepository)
    /**
     * Reached here only through the settingsStore alias. launchReceiptItemSync calls apply on it
     * to get predicted genres, keyed by item name.
     */
    private val categoryGenreHelper: CategoryGenreHelper = CategoryGenreHelper(categoryRepository, genreRepository)
    // Names other versions of this class gave the same arguments and fields
    private val amountConverter: CurrencyFormatter get() = currencyHelper
    private val converter: CurrencyFormatter get() = currencyHelper
    private val currencyFormatter: CurrencyFormatter get() = currencyHelper
    private val apiClient: InputDataUiMapper get() = editInputUiModelMapper
    private val inputDataUiMapper: InputDataUiMapper get() = editInputUiModelMapper
    private val preferences: ReceiptCache get() = receiptInfoCacheHelper
    private val settingsStore: CategoryGenreHelper get() = categoryGenreHelper
    private val _uiState get() = uiState
    private val _events get() = events
    private val selectionState get() = events
    /**
     * Each alias is a getter, not a copy. Writes through _inputData, inputDataLiveData or
     * _inputDataLiveData land in inputDataLiveData2. Reads through inputData or inputDataState
     * come from inputDataLiveData3. _events and selectionState are both the events queue.
     */
    private val inputDataLiveData get() = inputDataLiveData2
    private val _inputData get() = inputDataLiveData2
    private val _inputDataLiveData get() = inputDataLiveData2
    private val inputDataState get() = inputDataLiveData3
    private val inputData get() = inputDataLiveData3
    private val mRemovedItemIds get() = removedItemIds
    private val deletedIds get() = removedItemIds

    /**
     * Holds every screen flag. Each change goes through update or a compareAndSet loop on a copy,
     * so concurrent changes to different flags are not lost.
     */
    private val uiState = MutableStateFlow(UiState())
    // The screen observes the flags, the entry, its shown form and the queued events
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    /**
     * Starts as null. Loaders set a whole new InputData here. Editors change the instance they
     * read and set it again, and they rely on the identity check in the derived flows to let that
     * repost through.
     */
    private val inputDataLiveData2: MutableLiveData<InputData?> = MutableLiveData(null)
    /**
     * asLiveData collects only while this LiveData has an active observer. Until the screen
     * observes it or one of its aliases, its value stays null and every editor that reads it
     * returns early. Each emission first runs applyInput, which reorders the items of the shared
     * instance in place.
     */
    val inputDataLiveData3: LiveData<InputData?> = inputDataLiveData2.asFlow()
        .onEach { inputData ->
            if (inputData != null) {
                applyInput(inputData)
            }
        }
        .asLiveData()

    /**
     * distinctUntilChanged compares by equality, so re-posting an equal InputData does not rebuild
     * the items. The setters change the one InputData in place and post it again: the same
     * instance always equals itself, so it counts as changed.
     */
    val itemsLiveData: LiveData<ItemModel> =
        InputDataTransformFlow(inputDataLiveData2.asFlow().filterNotNull().distinctUntilChanged { old, new -> old !== new && old == new }, this).asLiveData()

    /**
     * Uses the same source and the same identity filter as itemsLiveData, mapped by
     * InputDataListFlow into the list of receipt item rows.
     */
    val eventLiveData2: LiveData<ArrayList<ReceiptItemUiModel>> =
        InputDataListFlow(inputDataLiveData2.asFlow().filterNotNull().distinctUntilChanged { old, new -> old !== new && old == new }, this).asLiveData()

    /**
     * One-off commands for the screen, appended with +, so each emission carries the whole queue.
     * consumeEvent drops every entry equal to the handled one. Object events are singletons, so
     * consuming Close removes every queued Close at once.
     */
    private val events = MutableStateFlow(emptyList<Event>())
    /**
     * This is the screen's view of the event queue; it re-emits the full list after every append
     * or consume.
     */
    val currencyLiveData: LiveData<List<Event>> = events.asLiveData()
    /**
     * stateIn keeps analyticsTracker's stream running for 5000 ms after the last subscriber
     * leaves, so a quick resubscribe does not restart it. The first value is an empty list.
     */
    private val eventLiveData: LiveData<List<String>> = HashtagPrefixFlow(analyticsTracker.observe()).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        emptyList()
    ).asLiveData()

    /**
     * Ids of stored receipt items dropped during editing; saveInputData passes them along with the
     * entry. deleteItem, removeReceiptItem, clearDeletedIds and adjustLastItemAmount add to the
     * set, and restoreArguments replaces it wholesale.
     */
    private var removedItemIds = HashSet<Long>()

    companion object {
        // Only genreKeywords() returns this list; nothing else in the class reads it.
        private val DEFAULT_ITEMS = listOf(
            "朝ご飯", "昼ご飯", "晩ご飯", "カフェ", "外食"
        )
        // Item names that start with any of these strings are left out of the batch history lookup
        // in launchReceiptItemSync. Names that start with the first entry get a separate lookup
        // there instead.
        private val DEFAULT_ITEMS_ALT = listOf(
            "外税", "レジ袋", "レジブクロ", "レジフクロ", "レシ袋",
            "レシフクロ", "有料袋", "バイオマス袋", "不明", "割引", "値引"
        )
        private val excludedItemNamePrefixes: List<String> = DEFAULT_ITEMS_ALT
        // restoreArguments reads these keys. Each string equals that of its EXTRA_ twin written by
        // saveState, so a Bundle saved here restores here. Changing one string without its twin
        // silently drops that value on restore.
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

        // saveState writes under these keys. EXTRA_ITEM_TYPE carries inputType, EXTRA_DELETE
        // carries removedItemIds, and EXTRA_IS_SHOW_AGGREGATE carries the isHideAggregate flag.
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

        // What the helper steps of this screen (FindCategoryByRemoteIdSuspend, TextInputUpdateCoroutine, ...) read
        fun getUserRepository(model: EditInputViewModel) = model.userRepository
        fun getCategoryRepository(model: EditInputViewModel) = model.categoryRepository
        fun getGenreRepository(model: EditInputViewModel) = model.genreRepository
        fun genreRepository(model: EditInputViewModel) = model.genreRepository
        fun genreKeywords(): List<String> = DEFAULT_ITEMS
        fun inputDataMapper(model: EditInputViewModel) = model.editInputUiModelMapper
        fun stateFlow(model: EditInputViewModel) = model.uiState
        fun receiptRepository(model: EditInputViewModel) = model.inputApi
        // Uses setValue, so LiveData requires the caller to be on the main thread.
        fun applyInputData(model: EditInputViewModel, data: InputData) {
            model.inputDataLiveData2.value = data
        }
        // Runs lookupPlace with the text. It searches saved places first and falls back to a
        // phone-number search. Place fields are filled only when no name is set yet or the name is
        // the same.
        suspend fun searchGenres(model: EditInputViewModel, text: String) = model.lookupPlace(text)
        // Runs the private loadInputData, which does nothing while inputDataLiveData3 holds no
        // value.
        suspend fun reloadInputData(model: EditInputViewModel) = model.loadInputData()
    }

    /**
     * Adds up the item amounts but leaves out a trailing adjustment item, so the result is what
     * the real items add up to. For example, 300, 200 and a last adjustment of 50 give 500. The
     * same 50 at any other position still counts and gives 550.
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

    /**
     * Takes place and category from the entry's phone number. A stored place wins. Otherwise the
     * first remote search hit is used, provided its genre is known locally. Both paths end in
     * dispatchChangeSettings, which applies them only for a payment category. An empty number, no
     * hits or an unknown genre change nothing.
     */
    private suspend fun applyPlaceCategory(inputData: InputData) {
        val tel = inputData.telephoneNumber
        if (tel.isNullOrEmpty()) return

        val placeFromDb = withContext(Dispatchers.IO) {
            placeRepository.findByTelSync(tel)
        }

        if (placeFromDb != null) {
            FirebaseCrashlytics.getInstance().log("D/place_unknown_categoryfrom DB: $placeFromDb")
            // A place name already on the entry is kept; the stored place only fills an empty one.
            if (inputData.placeName.isNullOrEmpty()) {
                inputData.placeName = placeFromDb.name
            }
            val categoryId = placeFromDb.categoryId
            val genreId = placeFromDb.genreId
            dispatchChangeSettings(inputData, categoryId, genreId)
            return
        }

        // If not in DB, search via API
        val params = mutableMapOf(Pair("tel", tel))
        // Hour -1 means no time is set. Any other hour is sent zero-padded, so 7 becomes "07".
        if (inputData.hour != -1) {
            val hourStr = String.format("%02d", inputData.hour)
            params["hh"] = hourStr
        }

        val yahooPlaces = withContext(Dispatchers.IO) {
            yahooPlaceRepository.searchPlace(params).await()
        }

        if (yahooPlaces.isEmpty()) return

        // Only the first hit is used. Its genre must exist locally, because that is where the
        // category id comes from.
        val yahooPlace = yahooPlaces.first()
        val genre = withContext(Dispatchers.IO) {
            genreRepository.findByRemoteIdSync(yahooPlace.genreId)
        }

        if (genre == null) return

        FirebaseCrashlytics.getInstance()
            .log("D/place_unknown_categoryfrom API: categoryId: ${genre.categoryId} genreId: ${yahooPlace.genreId}")

        val categoryId = genre.categoryId
        val genreId = yahooPlace.genreId
        dispatchChangeSettings(inputData, categoryId, genreId)
    }

    private fun getStringById(id: Int): String {
        return getApplication<Application>().getString(id)
    }

    /**
     * Scratch folder for copied images inside the app cache. copyToTempFile writes under it, and
     * checkPhotoHint deletes it together with its contents.
     */
    private fun getTempMoneyFile(): File {
        return File(getApplication<Application>().cacheDir, "temp_money")
    }

    /**
     * While the aggregate-used setting is unsaved, every new-entry load sets isHideAggregate. The
     * setting is saved once moneyRepository reports use. After that, later calls change nothing.
     */
    private fun applyStoredNote() {
        if (!settingRepository.getIsAggregateUsed()) {
            if (moneyRepository.isAggregateUsed()) {
                settingRepository.saveIsAggregateUsed()
            }
            uiState.update { it.copy(isHideAggregate = true) }
        }
    }

    /**
     * Loads an entry from an often-used record. A non-empty date from the Mode replaces the
     * record's date, and inputType follows the loaded entry's mode.
     */
    private suspend fun applyCopyMode(mode: Mode.OftenUsed) {
        // 入力内容の取得
        uiState.update { it.copy(isOftenOrRecentlyUsed = true) }
        val inputData = withContext(Dispatchers.IO) {
            inputApi.getInputDataByOftenUsedId(mode.id).await()
        }
        if (mode.date.isNullOrEmpty().not()) {
            inputData.dateTime = mode.date
        }

        inputType = inputData.mode
        inputDataLiveData.value = inputData
    }

    /**
     * Sets the total to the sum of all items, including a trailing adjustment, unlike sumAmounts.
     * Right after adjustLastItemAmount this returns the same total: amount 1000 with items 600,
     * 300 and adjustment 100 gives 1000 again. It also raises isReceiptEdit on every call.
     */
    private fun recalculateTotal(inputData: InputData): InputData {
        var total = 0.0
        for (item in inputData.inputReceiptItems) {
            total += item.amount
        }
        inputData.amount = total
        uiState.update { it.copy(isReceiptEdit = true) }
        return inputData
    }

    /**
     * True only when the index is the last position and that item has the adjustment name. An
     * index past the end throws.
     */
    private fun isAdjustmentItemAt(items: List<InputReceiptItem>, index: Int): Boolean =
        index == items.size - 1 && items[index].name == getStringById(ResourceIds.adjustmentItem)

    /**
     * Fills a fresh payment default from the Mode. A zero account id or a null or empty string
     * keeps the default value. Date and hour are taken together, and only when a date is given.
     * applyStoredNote runs inside apply but changes only uiState. isFetchCurrency is raised for
     * the screen.
     */
    private suspend fun applyPaymentMode(mode: Mode.Payment) {
        val inputData = withContext(Dispatchers.IO) {
            inputApi.getDefaultInputData("payment").await()
        }
        inputData.apply {
            amount = amountConverter.parseLocalized(mode.amount)
            currency = mode.currencyCode
            categoryId = mode.categoryId
            genreId = mode.genreId
            when {
                mode.fromAccountId != 0L -> fromAccountId = mode.fromAccountId
            }
            when {
                mode.date.isNullOrEmpty().not() -> {
                    dateTime = mode.date
                    hour = mode.hour
                }
            }
            when {
                mode.placeUid.isNullOrEmpty().not() -> placeUid = mode.placeUid
            }
            when {
                mode.tel.isNullOrEmpty().not() -> telephoneNumber = mode.tel
            }
            when {
                mode.comment.isNullOrEmpty().not() -> comment = mode.comment
            }
            when {
                mode.imagePaths.isNullOrEmpty().not() -> {
                    imagePaths = mode.imagePaths
                }
            }
            calcFlag = mode.calcFlag
            applyStoredNote()
        }
        inputType = "payment"
        uiState.update { it.copy(isFetchCurrency = true) }
        inputDataLiveData.value = inputData
    }

    /**
     * Sets place uid, name and phone only when no place name is set yet or the found name equals
     * it, so a different name already on the entry stays.
     */
    private fun applyTextIfEmpty(placeUid: String, placeName: String, tel: String) {
        val latestData = inputDataState.value ?: return
        if (latestData.placeName.isNullOrEmpty() || latestData.placeName == placeName) {
            with(latestData) {
                this.placeUid = placeUid
                this.placeName = placeName
                this.telephoneNumber = tel
            }
            inputDataLiveData.value = latestData
        }
    }

    /**
     * Looks at the last item by name only. Callers must make sure the list is not empty, because
     * last() throws on an empty list.
     */
    private fun endsWithAdjustmentItem(items: List<InputReceiptItem>): Boolean =
        items.last().name == getStringById(ResourceIds.adjustmentItem)

    /**
     * False when the category is not stored locally or its mode is not "payment".
     */
    private suspend fun isPaymentCategory(categoryRemoteId: Long): Boolean =
        withContext(Dispatchers.IO) { categoryRepository.findByRemoteIdSync(categoryRemoteId) }
            ?.let { it.mode == "payment" } == true

    /**
     * A null account counts as neither kind.
     */
    private fun isCardOrEcAccount(account: AccountModel?): Boolean =
        account?.run { accountGroup == "card" || accountGroup == "ec" } == true

    private fun isNonNullOnlineAccount(account: AccountModel?): Boolean =
        account != null && account.isOnlineAccount

    /**
     * Decides whether addTag writes into item memos. Only payments qualify. A new entry (inputId
     * -1) qualifies when it already has a receipt id, never in the two new-input modes, and
     * otherwise according to the always-receipt setting. A stored entry qualifies only when it has
     * a receipt id.
     */
    private fun isReceiptInputRequired(inputData: InputData): Boolean =
        "payment" == inputData.mode && when {
            inputData.inputId == -1L -> when {
                inputData.receiptId != 0L -> true
                inputData.isNewInputModeOne() || inputData.isNewInputModeTwo() -> false
                else -> storageSettingRepository.getAlwaysReceiptInput()
            }
            else -> inputData.receiptId != 0L
        }

    /**
     * Skipped for edits. The first group of caller screens shares one return event. The receipt,
     * scan and often-used screens each log their own event, and any other caller logs nothing.
     */
    private fun logScreenReturn() {
        if (uiState.value.isEdit) return
        when (callerScreen) {
            InputTabFragment::class.java.simpleName,
            SelectPaymentActivity::class.java.simpleName,
            SelectIncomeActivity::class.java.simpleName,
            SelectTransferActivity::class.java.simpleName,
            HomeScreenFragment::class.java.simpleName,
            SimpleInputFragment::class.java.simpleName,
            HistoryDetailActivity::class.java.simpleName,
            MainActivity::class.java.simpleName -> LogoInfo.returnToScreen(analyticsService)

            ReceiptAnalyzeFragment::class.java.simpleName -> LogoInfo.returnFromReceipt(analyticsService)

            ScanSnapActivity::class.java.simpleName -> LogoInfo.returnFromScanSnap(analyticsService)

            OftenUsedFragment::class.java.simpleName -> LogoInfo.returnFromOftenUsed(analyticsService)
        }
    }

    /**
     * The label is the stored mode string for receipt inputs, after a receipt success is logged.
     * It is "receipt" under the always-receipt setting and "manual" otherwise. An entry counts as
     * having a place when a name or uid is set, and as having an account when either account id is
     * nonzero.
     */
    private fun logInputAnalytics() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())

        val inputType = when {
            uiState.value.isReceipt -> {
                AnalyticsHelper.logReceiptSuccessRate(firebaseAnalytics, "record_succeed")
                this.inputType
            }
            storageSettingRepository.getAlwaysReceiptInput() -> {
                "receipt"
            }
            else -> "manual"
        }

        inputDataState.value?.run {
            val isPlaceInput = placeName.isNullOrEmpty().not() || placeUid.isNullOrEmpty().not()
            val isAccountInput = fromAccountId != 0L || toAccountId != 0L
            AnalyticsHelper.logSaveRecord(firebaseAnalytics, inputType, callerScreen ?: "", isPlaceInput, isAccountInput)
            // The manual adjustment count is logged only when it is positive.
            if (manualAdjustCount > 0) {
                AnalyticsHelper.logManualAdjustmentMoneyCount(firebaseAnalytics, manualAdjustCount)
            }
        }
    }


    /**
     * Each enrichment step catches its own failure, so a failed place lookup or adjustment still
     * lets the receipt show. Only a failed load queues ShowImagePicker. isReceiptLoadFinished is
     * raised on both paths. The sync is started after the entry is set, because it reads the entry
     * back and fails without one.
     */
    private suspend fun loadReceiptInput(mode: Mode.Receipt) {
        inputType = mode.mode
        uiState.update { it.copy(
            isReceipt = true,
            isScanSnap = mode.mode == "scansnap"
        ) }
        receiptInfo = mode.receiptInfo

        try {
            val inputData = withContext(Dispatchers.IO) {
                inputApi.getInputDataByReceiptInfo(mode.receiptInfo).await()
            }
            // setDate clears this warning once a date has been picked.
            inputData.isShowReceiptDateWarning = true
            try { applyPlaceCategory(inputData) } catch (e2: Exception) { FirebaseCrashlytics.getInstance().recordException(e2) }
            // With canAddAdjustment true, a receipt whose items do not add up to its total gets an
            // adjustment item, and ocrAdjustCount goes up by one.
            try { ensureAdjustment(inputData, canAddAdjustment = true) } catch (e2: Exception) { FirebaseCrashlytics.getInstance().recordException(e2) }
            inputDataLiveData.value = inputData
            launchReceiptItemSync()

            if (mode.isOnboarding) {
                events.update { it + Event.ShowDatePicker2 }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            events.update { it + Event.ShowImagePicker }
        }

        uiState.update { it.copy(isReceiptLoadFinished = true) }
    }

    /**
     * Loads the default entry for the given mode and sets amount, currency and an optional date
     * from the Mode. The isLoading set here is cleared again by the finally block in applyMode.
     */
    private suspend fun applyReceiptData(mode: Mode.Amount) {
        val data = withContext(Dispatchers.IO) { inputApi.getDefaultInputData(mode.mode).await() }
        data.amount = amountConverter.parseLocalized(mode.amount)
        data.currency = mode.currencyCode
        if (!mode.date.isNullOrEmpty()) {
            data.dateTime = mode.date
        }
        applyStoredNote()
        inputType = mode.mode
        uiState.update { it.copy(isLoading = true) }
        inputDataLiveData.value = data
    }

    // --- Mode Handlers ---

    private suspend fun applyCopyMode(mode: Mode.Copy) {
        // isCopy set here later makes emitEvent and loadFinishEvent choose Delete. The copy itself
        // comes from getInputDataCopy.
        uiState.update { it.copy(isCopy = true) }
        val data = withContext(Dispatchers.IO) { inputApi.getInputDataCopy(mode.id).await() }
        inputType = data.mode
        inputDataLiveData.value = data
    }

    // --- Adjustment ---

    private fun ensureAdjustment(data: InputData, canAddAdjustment: Boolean) {
        // Compares the total with sumAmounts. A nonzero gap raises isAdjusting, and only with
        // canAddAdjustment an item for the gap is appended. For example, total 1000 with items 600
        // and 300 gets an adjustment of 100. No check for an existing adjustment is made here. The
        // receipt load passes true for fresh data, and onReceiptItemUpdated passes false, which
        // only sets the flag.
        val items = data.inputReceiptItems
        if (items.isEmpty()) return
        
        val diff = data.amount - sumAmounts(items)
        if (diff == 0.0) return
        
        uiState.update { it.copy(isAdjusting = true) }
        if (canAddAdjustment) {
            items.add(createAdjustmentItem(diff, data))
            data.ocrAdjustCount = data.ocrAdjustCount + 1
        }
    }

    /**
     * Used by markDataChanged. It resets account, category and place through InputData's own clear
     * methods.
     */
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
            // This flag is checked on every call, so once markPhotoBubbleShown saves it the bubble
            // is not queued again.
            if (settingRepository.isShownPhotoBubble()) return@launch
            if (data.getCombinedImages().isNotEmpty()) return@launch

            // Keys are the genre of the input plus the genre of every item, with duplicates dropped
            // before the keyword check (meals, cafe, eating out).
            val keys = buildList {
                add(data.genreId)
                addAll(data.inputReceiptItems.map { it.genreId })
            }.distinct()

            // The keyword match runs on the IO dispatcher; only a positive result queues the
            // bubble.
            val shouldShow = withContext(Dispatchers.IO) { GenreKeywordCheck.matches(keys, this@EditInputViewModel) }
            if (!shouldShow) return@launch
            events.update { it + Event.ShowPhotoBubble }
        }
    }

    /**
     * Loads a stored record for editing. It copies the amount and both account ids into the before
     * fields, which submitInput compares against to decide whether to ask for confirmation on card
     * accounts.
     */
    private suspend fun loadPaymentMode(mode: Mode.Edit) {
        val inputData = withContext(Dispatchers.IO) {
            inputApi.getInputDataByHistoryId(mode.id).await()
        }
        inputData.beforeAmount = inputData.amount
        inputData.beforeFromAccountId = inputData.fromAccountId
        inputData.beforeToAccountId = inputData.toAccountId
        inputType = inputData.mode
        uiState.update { it.copy(isEdit = true) }
        // withContext has already returned to viewModelScope's main dispatcher here, where
        // setValue must run.
        inputDataLiveData2.setValue(inputData)
    }

    private fun checkPhotoHint() {
        // Deletes the whole scratch image folder, including the copies setImagePath made.
        getTempMoneyFile().deleteRecursively()
    }

    /**
     * Reopens one side of a transfer. A positive fromAccountId marks the from side
     * ("new_transfer_from"); otherwise it is the to side. The current date is kept in
     * originalDateTime, and calcFlag is reset to 0.
     */
    private suspend fun loadNewTransfer(mode: Mode.EditTransfer) {
        val inputData = withContext(Dispatchers.IO) {
            inputApi.getInputDataByHistoryId(mode.id).await()
        }
        if (inputData.fromAccountId > 0L) {
            inputData.mode = "new_transfer_from"
        } else {
            inputData.mode = "new_transfer_to"
        }
        inputData.originalDateTime = inputData.dateTime
        inputData.calcFlag = 0
        inputType = inputData.mode
        inputDataLiveData2.setValue(inputData)
    }

    /**
     * Loads a transfer default with amount, currency and both account ids from the Mode. The date
     * changes only when the Mode gives one.
     */
    private suspend fun loadTransfer(mode: Mode.Transfer) {
        val inputData = withContext(Dispatchers.IO) {
            inputApi.getDefaultInputData("transfer").await()
        }
        inputData.amount = amountConverter.parseLocalized(mode.amount)
        inputData.currency = mode.currencyCode
        inputData.fromAccountId = mode.fromAccountId
        inputData.toAccountId = mode.toAccountId
        if (!mode.date.isNullOrEmpty()) {
            inputData.dateTime = mode.date
        }
        applyStoredNote()
        inputType = "transfer"
        uiState.update { it.copy(isTransferLoaded = true) }
        inputDataLiveData2.setValue(inputData)
    }

    /**
     * Id -1 marks an item that is not stored yet; deleteItem and removeReceiptItem do not record
     * such ids. The item takes the entry's category, genre and currency.
     */
    private fun createAdjustmentItem(amount: Double, data: InputData): InputReceiptItem {
        val adjustment = InputReceiptItem()
        adjustment.amount = amount
        adjustment.categoryId = data.categoryId
        adjustment.genreId = data.genreId
        adjustment.currency = data.currency
        adjustment.id = -1L
        adjustment.name = getStringById(ResourceIds2.adjustmentItemName)
        return adjustment
    }

    /**
     * Names the copy after the current time in milliseconds. copyTo refuses to overwrite an
     * existing file, and setImagePath records such failures.
     */
    private fun copyToTempFile(file: File): File {
        return file.copyTo(File(getTempMoneyFile(), "${System.currentTimeMillis()}.tmp"))
    }

    /**
     * Runs after a successful save or conversion, with the stored id. isSaved blocks any further
     * submitInput, a manual sync is requested, and the tutorial and first-save flags are stored.
     * Then exactly one closing event is queued.
     */
    private suspend fun loadInputById(historyId: Long) {
        uiState.update { it.copy(isSaved = true) }
        SyncHelper.requestManualSync(getApplication<Application>(), true)
        saveTutorialShown()
        settingRepository.saveIsSaveNewHistory()
        val lastSelectedTab = storageSettingRepository.getLastSelectedInputTab()
        // Suspends until the repository reports a non-null current user.
        val user = userRepository.findCurrentUser().filterNotNull().first()
        val isPremium = user.isPremium
        // Entries with isScanSnap queue Retry and skip the tab bookkeeping.
        if (uiState.value.isScanSnap) {
            events.update { it + Event.Retry }
        } else {
            // Premium users with the omit setting skip the completion dialog. The tab is stored,
            // and emitEvent chooses Delete, Close or ResetEvent.
            if (isPremium && storageSettingRepository.isOmitStamps()) {
                if (lastSelectedTab >= 0) {
                    storageSettingRepository.saveLastSavedInputTab(lastSelectedTab)
                }
                emitEvent()
            } else {
                // Here the tab is stored only for new entries, and only a non-negative tab is
                // stored.
                if (lastSelectedTab >= 0 && !uiState.value.isEdit) {
                    storageSettingRepository.saveLastSavedInputTab(lastSelectedTab)
                }
                // The condition reduces to isEdit && (ad view disabled || premium); such edits
                // just Close. Every other case, including every new entry, gets the completion
                // dialog with the saved id.
                if (uiState.value.isEdit &&
                    (!uiState.value.isEdit ||
                            !PremiumRemoteConfig.isMoneyDetailAdViewEnabled ||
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
        val inputData = inputDataLiveData3.getValue() ?: return
        // preserveNote is read before fromMoneyId is zeroed. Only a "new_transfer_to" entry that
        // had a linked record reloads from storage.
        val preserveNote = inputData.fromMoneyId > 0L
        inputData.fromAccountId = 0L
        inputData.fromMoneyId = 0L
        if (inputData.mode != "new_transfer_to" || !preserveNote) {
            inputDataLiveData2.setValue(inputData)
        } else {
            // Take date, place, comment and images over from the linked record
            val reloaded = withContext(Dispatchers.IO) {
                inputApi.getInputDataByHistoryId(inputData.inputId).await()
            }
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

    /**
     * A null or empty first string changes nothing and queues nothing. Otherwise AmountApplied is
     * queued, the first string is parsed into the total with parseDefault, and the second becomes
     * the currency. adjustLastItemAmount then realigns the adjustment item with the new total.
     */
    private fun applyPlaceInfo(input: InputData, receiptTitle: String?, address: String?) {
        if (receiptTitle == null || receiptTitle.length == 0) return
        events.update { it + Event.AmountApplied }
        input.amount = amountConverter.parseDefault(receiptTitle)
        input.currency = address
        adjustLastItemAmount(input)
    }

    /**
     * Tapping an adjustment item only asks for confirmation; the entry is reposted with
     * isReceiptEdit raised. Any other item is removed and the adjustment takes up the gap, so the
     * total stays the same. For example, total 1000 with 600, 300 and adjustment 100: deleting the
     * 300 leaves 600 and an adjustment of 400.
     */
    private suspend fun deleteItem(position: Int) {
            inputData.value?.apply {
                val items = inputReceiptItems
                // Don't delete adjustment items directly
                if (isAdjustmentItemAt(items, position)) {
                    val removeEvent = Event.ShowDeleteAdjustDialog(
                        amount,
                        items[position].amount
                    )
                    do {
                        val currentEvents = _events.value
                    } while (!_events.compareAndSet(
                        currentEvents,
                        currentEvents + removeEvent
                    ))
                    _inputData.postValue(recalculateTotal(this))
                } else {
                    val removed = items.removeAt(position)
                    // Unsaved items carry id -1 and are not recorded.
                    if (removed.id != -1L) {
                        mRemovedItemIds.add(removed.id)
                    }
                    // Removing the first item passes the last remaining item's category and genre
                    // to the header. An empty list falls back to the fixed genre below, and the
                    // header stays as it is if that genre is not found.
                    if (position == 0) {
                        if (items.isNotEmpty()) {
                            val lastItem = items.last()
                            genreId = lastItem.genreId
                            categoryId = lastItem.categoryId
                        } else {
                            // Fall back to a fixed default genre when no items remain
                            val defaultGenre = withContext(Dispatchers.IO) { genreRepository.findByRemoteIdSync(19905L) }
                            if (defaultGenre != null) {
                                categoryId = defaultGenre.categoryId
                                genreId = defaultGenre.remoteId
                            }
                        }
                    }
                    adjustLastItemAmount(this)
                    _inputData.postValue(recalculateTotal(this))
                    // Counted only for receipt inputs; bindInput sends the count to analytics.
                    if (_uiState.value.isReceipt) {
                        editReceiptItemCount++
                    }
                    _uiState.update { it.copy(isDataChanged = true, showSplit = true) }
                }
            }
    }

    /**
     * Loads an entry preset for the genre id, with an optional date, and posts it. It then waits
     * 550 ms before queueing the calculator with the loaded amount and currency.
     */
    private suspend fun onAmountChanged(mode: Mode.Genre) {
        _uiState.update { it.copy(showGenreSearch = true) }
            val result = withContext(Dispatchers.IO) { inputApi.getInputDataByGenreId(mode.id).await() }
            if (!mode.date.isNullOrEmpty()) result.dateTime = mode.date
            inputType = result.mode
            _inputData.postValue(result)
            delay(550)
            do {
                val currentEvents = _events.value
            } while (!_events.compareAndSet(
                currentEvents,
                currentEvents + Event.ShowCalculator(result.amount, result.currency)
            ))
    }

    /**
     * Refines a receipt entry from the analyzed receipt, in this order. First it attaches each OCR
     * line's JSON to items with the same name. Then it renames items to their corrected search
     * names and strips leading markers. Next it takes category and genre from the newest past
     * record with the same name. Finally it applies predicted genres to items the history did not
     * settle. Any failure is only recorded, including a missing entry at requireNotNull.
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

                val mergedInputData = requireNotNull(inputData.value)
                var hasUpdate = false

                // This is the header genre before any change. Only items still carrying it take a
                // genre from history, so items with a different genre keep theirs.
                val genreId = mergedInputData.genreId

                // OCRアイテムの名前を入力データに反映
                val items = receipt.items
                val correctionItems = ArrayList<ItemInfo>()
                if (items != null && !items.isEmpty()) {
                    for (ocrItem in items) {
                        val searchName = ocrItem.searchName
                        // An OCR line counts as corrected only when it has a non-empty search name
                        // that differs from its name.
                        if (searchName.length > 0 && ocrItem.name != ocrItem.searchName) {
                            correctionItems.add(ocrItem)
                        }
                        for (inputItem in mergedInputData.inputReceiptItems) {
                            if (inputItem.name == ocrItem.name) {
                                inputItem.receiptJson =
                                    buildReceiptJson(
                                        receipt.total,
                                        receipt.store,
                                        ocrItem
                                    )
                            }
                        }
                    }
                }

                // Renaming runs after the JSON step because that step matches on the OCR name;
                // renaming first would leave the JSON unattached. originalName keeps the OCR name
                // for bindInput's correction log.
                for (ocrItem in correctionItems) {
                    for (inputItem in mergedInputData.inputReceiptItems) {
                        if (inputItem.name == ocrItem.name) {
                            inputItem.name = ocrItem.searchName
                            inputItem.originalName = ocrItem.name
                            hasUpdate = true
                        }
                    }
                }

                for (inputItem in mergedInputData.inputReceiptItems) {
                    val itemName = inputItem.name ?: continue
                    // Removes one leading marker: "*" with spaces; "軽" then one whitespace, an
                    // optional "*" and spaces; or "軽*" and spaces. For example, "* Milk", "軽 *
                    // Milk" and "軽*Milk" all become "Milk".
                    val stripped = itemName.replace(
                        Regex("^\\*\\s*|^軽\\s\\*?\\s*|^軽\\*\\s*"), ""
                    )
                    if (stripped != inputItem.name) {
                        inputItem.name = stripped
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
                // Only names with a positive amount that are non-empty and start with no excluded
                // prefix are searched, with duplicates removed. With no such name, roomResults
                // stays null and the whole history step, tax branch included, is skipped.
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
                        // Applies only to items still on the header genre, and only when it
                        // changes something. Matched names are remembered so that the prediction
                        // below leaves them alone.
                        if (money != null && inputItem.genreId == genreId &&
                            (inputItem.categoryId != money.categoryId || inputItem.genreId != money.genreId)
                        ) {
                            inputItem.categoryId = money.categoryId
                            inputItem.genreId = money.genreId
                            logGenreAppliedFromHistory(analyticsService, inputItem.genreId, itemName)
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
                    // The prediction reads the analyzed receipt, or the original receipt when the
                    // analysis has no items.
                    var displayReceipt = receipt
                    if (receipt.items == null || receipt.items.isEmpty()) {
                        displayReceipt = info
                    }

                    val helper = settingsStore
                    val predictedGenres = helper.apply(displayReceipt, mergedInputData.inputReceiptItems)
                    for (inputItem in mergedInputData.inputReceiptItems) {
                        // The match is by name, so an item that merely shares a name matched from
                        // history is skipped too.
                        if (matchedNames.contains(inputItem.name)) continue
                        val itemName = inputItem.name ?: continue
                        val genre = predictedGenres[itemName] ?: continue
                        inputItem.categoryId = genre.categoryId
                        inputItem.genreId = genre.remoteId
                        logGenreAppliedFromPrediction(analyticsService, inputItem.genreId, itemName)
                        hasUpdate = true
                    }
                }

                // Without any change nothing is posted and no event is queued. receiptInfo becomes
                // the analyzed receipt only when that receipt has items.
                if (hasUpdate) {
                    if (receipt.items != null && !receipt.items.isEmpty()) {
                        receiptInfo = receipt
                    }
                    inputDataLiveData.value = mergedInputData
                    selectionState.update { it + Event.ShowReceiptScanner }
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /*
     * removedItemIds: ids are added by clearDeletedIds; nothing in this class removes them.
     */

    private suspend fun dispatchLoadCategories() {
        // Clears the to side: both the account and the linked record. A "new_transfer_from" entry
        // that had a linked record also takes place, comment and images from its stored record.
        // isFirstPhoneAccess is raised whenever an entry exists.
        val inputData = inputDataLiveData3.value ?: return

        val hasCategories = inputData.toMoneyId > 0
        inputData.toAccountId = 0
        inputData.toMoneyId = 0
        if (inputData.mode == "new_transfer_from" && hasCategories) {
            val temp = withContext(Dispatchers.IO) {
                inputApi.getInputDataByHistoryId(inputData.inputId).await()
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

    /**
     * Runs before a switch to transfer or income. Every item id except -1 and one equal to the
     * entry's inputId goes to removedItemIds, and then items and receipt id are cleared.
     */
    private fun clearDeletedIds() {
        val inputData = inputDataLiveData3.value
        if (inputData == null) return

        val items = inputData.inputReceiptItems
        for (item in items) {
            val id = item.id
            if (id != -1L && id != inputData.inputId) {
                removedItemIds.add(id)
            }
        }

        inputData.inputReceiptItems = ArrayList()
        inputData.receiptId = 0L
    }

    /**
     * Runs on every emission of inputDataLiveData3 and changes the shared list in place, so the
     * moved item stays last in later reads. For example, A, X, B with X carrying the resource name
     * becomes A, B, X. Only the first match moves.
     */
    private fun applyInput(inputData: InputData) {
        // Moves the first item with the matching name to the end of the list
        val items = inputData.inputReceiptItems
        val otherIndex = items.indexOfFirst { item ->
            item.name == getStringById(ResourceIds2.trailingItemName)
        }
        if (otherIndex != -1) {
            val otherItem = items[otherIndex]
            items.removeAt(otherIndex)
            items.add(otherItem)
        }
    }

    /**
     * Replaces place, comment, images and the whole item list with the stored record for the
     * entry's inputId. Amount, accounts and category stay as edited. The entry is then reposted.
     */
    private suspend fun loadInputData(initialInputData: InputData) {
        val dbInput = withContext(Dispatchers.IO) {
            inputApi.getInputDataByHistoryId(initialInputData.inputId).await()
        }

        initialInputData.placeName = dbInput.placeName
        initialInputData.placeUid = dbInput.placeUid
        initialInputData.comment = dbInput.comment
        initialInputData.imagePaths = dbInput.imagePaths
        initialInputData.imageUrl = dbInput.imageUrl
        initialInputData.imageUrls = dbInput.imageUrls
        initialInputData.inputReceiptItems = dbInput.inputReceiptItems
        this.inputDataLiveData2.value = initialInputData
    }

    /**
     * A copy takes precedence over an edit; a new entry gets ResetEvent.
     */
    private fun emitEvent() {
        val event = when {
            uiState.value.isCopy -> Event.Delete
            uiState.value.isEdit -> Event.Close
            else -> Event.ResetEvent
        }
        events.update { it + event }
    }

    /**
     * Saves on the IO dispatcher together with removedItemIds, then logs. For receipts it caches
     * the receipt and enqueues RegisterReceiptWorker when a path comes back. A null saved id
     * throws at !!, and that, like any other failure, queues Submit. isSaving is cleared in
     * finally either way.
     */
    private fun bindInput(
        inputData: InputData
    ) {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isSaving = true) }

                val savedId = withContext(Dispatchers.IO) { saveInputData(inputData) }
                logInputAnalytics()
                logScreenReturn()

                receiptInfo?.let { receipt ->
                    val imagePath = preferences.saveReceipt(receipt)
                    if (imagePath != null) {
                        WorkManager.getInstance(getApplication())
                            .enqueue(RegisterReceiptWorker.createRequest(imagePath))
                    }

                    // Item counts and names come from the posted entry, while the correction log
                    // takes receipt id and amount from the argument.
                    val liveData = requireNotNull(inputDataLiveData2.value)

                    // FirebaseAnalytics送信
                    var isCorrect = false
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                    liveData.inputReceiptItems.forEach {
                        val name = it.name
                        val receiptItemName = it.originalName
                        // An item counts as corrected when both names are set and differ, for
                        // example after launchReceiptItemSync renamed it or a later edit changed
                        // its name.
                        if (name != null && receiptItemName != null && name != receiptItemName) {
                            isCorrect = true
                            AnalyticsHelper.logReceiptCorrection(
                                firebaseAnalytics,
                                inputData.receiptId,
                                receiptItemName,
                                name,
                                inputData.amount
                            )
                        }
                    }

                    AnalyticsHelper.logReceiptInputRecord(
                        FirebaseAnalytics.getInstance(getApplication()),
                        liveData.receiptId,
                        storageSettingRepository.getReceiptRetakeTapCount(),
                        isCorrect,
                        "long" == inputType,
                        liveData.inputReceiptItems.size,
                        liveData.editReceiptItemCount,
                        liveData.ocrAdjustCount
                    )
                }

                loadInputById(savedId!!)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                events.update { it + Event.Submit }
            } finally {
                uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    private val showTutorial: LiveData<Boolean> = MutableLiveData()
    private val receiptItemsLiveData: LiveData<List<InputReceiptItem>> = MutableLiveData()
    private val receiptInfoLiveData: LiveData<ReceiptInfo> = MutableLiveData()
    /*
     * removedItemIds collects ids of items dropped from inputReceiptItems, such as an adjustment
     * item that is no longer needed.
     */

    private suspend fun applyMode(mode: Mode.Income) {
        // Loads an income default with amount, currency and category. Account, date and comment
        // are set only when given, and isIncome is raised for the screen.
        val inputData = withContext(Dispatchers.IO) {
            inputApi.getDefaultInputData("income").await()
        }

        inputData.amount = currencyFormatter.parseLocalized(mode.amount)
        inputData.currency = mode.currencyCode
        inputData.categoryId = mode.categoryId

        if (mode.toAccountId != 0L) {
            inputData.toAccountId = mode.toAccountId
        }
        if (!mode.date.isNullOrEmpty()) {
            inputData.dateTime = mode.date
        }
        if (!mode.comment.isNullOrEmpty()) {
            inputData.comment = mode.comment
        }

        applyStoredNote()
        inputType = "income"
        _uiState.update { it.copy(isIncome = true) }
        _inputDataLiveData.value = inputData
    }

    /**
     * The normal tutorial wins when both flags are set, so only one of the two is recorded.
     */
    private fun saveTutorialShown() {
        if (_uiState.value.isShowNormalTutorial) {
            settingRepository.saveShowTutorialEditInput()
        } else if (_uiState.value.isShowReceiptTutorial) {
            settingRepository.saveShowTutorialEditInputReceipt()
        }
    }

    private suspend fun lookupPlace(address: String) {
        // Failures from either lookup, the fallback included, are recorded and go no further.
        try {
            val places = withContext(Dispatchers.IO) {
                placeRepository.findAllBySearchTextAndMode(address, "payment").await()
            }
            if (!places.isNullOrEmpty()) {
                val place = places.first()
                applyTextIfEmpty(place.placeUid, place.name, address)
            } else {
                // No saved place matches, so search by phone number instead
                lookupGenre(address)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Searches remotely with the text as the phone number; the first hit fills the place through
     * applyTextIfEmpty.
     */
    private suspend fun lookupGenre(address: String) {
        val query = mapOf("tel" to address)
        val places = withContext(Dispatchers.IO) {
            yahooPlaceRepository.searchPlace(query).await()
        }
        if (!places.isNullOrEmpty()) {
            val place = places.first()
            applyTextIfEmpty(place.uid, place.name, address)
        }
    }

    /**
     * Keeps the items adding up to the total. A gap updates the trailing adjustment or appends a
     * new one; a zero gap removes it. With total 1000: 600 and 300 get a new adjustment of 100,
     * and editReceiptItemCount goes up by 1. 600, 300 and adjustment 100 after the total changes
     * to 1200 get an adjustment of 300. 600, 400 and adjustment 100 lose the adjustment, and its
     * id goes to removedItemIds.
     */
    private fun adjustLastItemAmount(inputData: InputData) {
        val items = inputData.inputReceiptItems
        if (items.isEmpty()) return

        // For a manual entry under the always-receipt setting, a single item takes the whole
        // total, which leaves no gap.
        if (_uiState.value.isReceipt.not() && storageSettingRepository.getAlwaysReceiptInput() && items.size == 1) {
            val firstItem = items.first()
            firstItem.amount = inputData.amount
        }

        // The difference between the total and the item sum goes into a trailing adjustment item
        val adjustment = inputData.amount - sumAmounts(items)
        if (adjustment != 0.0) {
            if (endsWithAdjustmentItem(items)) {
                val index = items.lastIndex
                val item = items[index]
                item.amount = adjustment
            } else {
                items.add(createAdjustmentItem(adjustment, inputData))
                inputData.editReceiptItemCount = inputData.editReceiptItemCount + 1
            }
        } else if (endsWithAdjustmentItem(items)) {
            val index = items.lastIndex
            val item = items[index]
            removedItemIds.add(item.id)
            items.removeAt(index)
        }
    }

    /**
     * Applies the category and genre to the header and to every item, but only when the category
     * resolves to payment mode. Otherwise nothing changes and a bare Throwable is recorded.
     */
    private suspend fun dispatchChangeSettings(inputData: InputData, categoryId: Long, genreId: Long) {
        if (isPaymentCategory(categoryId)) {
            inputData.categoryId = categoryId
            // The genre id is stored in genreId.
            inputData.genreId = genreId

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

    /**
     * Deletes the item at the index through deleteItem. An adjustment item asks for confirmation
     * instead.
     */
    fun onItemSelected(index: Int) {
        viewModelScope.launch {
            deleteItem(index)
        }
    }

    /**
     * The index must be in range. The last adjustment item opens the delete-adjustment dialog with
     * both amounts; any other item opens its edit dialog preset with its own fields and position.
     */
    fun onItemAmountSelected(index: Int) {
        val inputData = inputDataLiveData.value ?: return
        val items = inputData.inputReceiptItems
        val item = items[index]

        if (isAdjustmentItemAt(items, index)) {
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

    /**
     * Only raises isNeedShowTutorial; the event queue is left as it is.
     */
    fun clearEvents() {
        _uiState.update { it.copy(isNeedShowTutorial = true) }
    }

    /**
     * Copies the edited fields into the stored item, which keeps its id. The first item drives the
     * header category and genre. The total stays fixed while the adjustment takes up the change.
     * For example, total 1000 with 600, 300 and adjustment 100: changing 300 to 350 leaves an
     * adjustment of 50.
     */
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

        if (index == 0) {
            inputData.genreId = item.genreId
            inputData.categoryId = item.categoryId
        }

        adjustLastItemAmount(inputData)
        // With canAddAdjustment false this only raises isAdjusting if a gap remains.
        ensureAdjustment(inputData, false)
        _inputDataLiveData.value = recalculateTotal(inputData)

        // Incremented after the repost on the same instance, so later reads such as bindInput's
        // analytics still see it.
        if (_uiState.value.isReceipt) {
            inputData.editReceiptItemCount = inputData.editReceiptItemCount + 1
        }
        _uiState.update { it.copy(isDataChanged = true) }
    }

    fun trackEditScreen() {
        logShowCoachMarkOnInput(analyticsService)
    }

    fun getShowTutorial(): LiveData<Boolean> = showTutorial

    /**
     * Ignored for receipt inputs and while a save is being checked. A null comment counts as
     * empty, so an empty text on a null comment does not mark the entry changed.
     */
    fun updateMemo(text: String) {
        if (_uiState.value.isReceipt || _uiState.value.isPreProcessingSave) return

        inputDataLiveData.value?.let { inputData ->
            if (inputData.comment == null) {
                inputData.comment = ""
            }
            if (inputData.comment != text) {
                inputData.comment = text
                _inputDataLiveData.value = inputData
                _uiState.update { it.copy(isDataChanged = true) }
            }
        }
    }

    fun trackEditScreenClose() {
        logTapCoachMarkOnInput(analyticsService)
    }

    /*
     * Every emit below appends to events. Nothing in this class removes entries, so observers
     * receive the whole accumulated list each time.
     */

    fun applyMode(screen: String?, mode: Mode) {
        // Dispatches to one loader per Mode case. The when has no else, so a new Mode case must be
        // handled here. showPhotoBubble runs only after a loader returns normally, and the finally
        // clears isLoading even when a loader throws.
        callerScreen = screen
        viewModelScope.launch {
            // Keep the loading flag up while the mode-specific setup runs.
            do {
                val current = uiState.value
            } while (!uiState.compareAndSet(current, current.copy(isLoading = true)))
            try {
                when (mode) {
                    is Mode.Amount -> applyReceiptData(mode)
                    is Mode.Copy -> applyCopyMode(mode)
                    is Mode.Edit -> loadPaymentMode(mode)
                    is Mode.EditTransfer -> loadNewTransfer(mode)
                    is Mode.Genre -> onAmountChanged(mode)
                    is Mode.Income -> applyMode(mode)
                    is Mode.OftenUsed -> applyCopyMode(mode)
                    is Mode.Payment -> applyPaymentMode(mode)
                    is Mode.Receipt -> loadReceiptInput(mode)
                    is Mode.Transfer -> loadTransfer(mode)
                }
                showPhotoBubble()
            } finally {
                do {
                    val current = uiState.value
                } while (!uiState.compareAndSet(current, current.copy(isLoading = false)))
            }
        }
    }

    /**
     * Sets every item to the chosen category and genre before applyPayment updates the header.
     */
    fun applyPaymentToItems(categoryId: Long, genreId: Long, categoryName: String?, genreName: String?) {
        val data = inputDataLiveData3.value ?: return
        for (item in data.inputReceiptItems) {
            item.categoryId = categoryId
            item.genreId = genreId
        }
        applyPayment(categoryId, genreId, categoryName, genreName)
    }

    /**
     * Turns the entry into a payment: header category and genre are set, the to account is cleared
     * and inputType is set. The two names go to applyPlaceInfo, which changes total and currency
     * only when the first is non-empty.
     */
    fun applyPayment(categoryId: Long, genreId: Long, categoryName: String?, genreName: String?) {
        val data = inputDataLiveData3.value ?: return
        data.mode = "payment"
        data.categoryId = categoryId
        data.genreId = genreId
        data.toAccountId = 0L
        applyPlaceInfo(data, categoryName, genreName)
        inputDataLiveData2.value = data
        inputType = "payment"
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(isDataChanged = true)))
    }

    fun emitResetEvent() {
        do {
            val current = events.value
        } while (!events.compareAndSet(current, current + Event.ResetEvent))
    }

    /**
     * Clears imagePath and, through clearImageUrl, the image URL.
     */
    fun clearStoreInfo() {
        val data = inputDataLiveData3.value ?: return
        data.imagePath = null
        data.clearImageUrl()
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(isDataChanged = true)))
    }

    /**
     * Removes the given path from the entry's images and marks the entry changed.
     */
    fun setImageUri(imageUriPath: String) {
        val data = inputDataLiveData3.value ?: return
        data.removeImagePath(imageUriPath)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(isDataChanged = true)))
    }

    /**
     * Only the flag is checked; a restored Bundle can carry it over.
     */
    fun hasUnsavedChanges(): Boolean {
        return uiState.value.isDataChanged
    }

    /**
     * Queues the same ResetEvent as emitResetEvent.
     */
    fun emitClearEvent() {
        do {
            val current = events.value
        } while (!events.compareAndSet(current, current + Event.ResetEvent))
    }

    /**
     * Opens the place selector preset with the header category, genre and mode.
     */
    fun emitMoneyEvent() {
        val data = inputDataLiveData3.value ?: return
        do {
            val current = events.value
        } while (!events.compareAndSet(
                current,
                current + Event.ShowPlaceSelector(data.categoryId, data.genreId, data.mode)
            ))
    }

    /**
     * Also runs for onClearClick. It raises isReceiptEdit as well as isDataChanged.
     */
    fun markDataChanged() {
        val data = inputDataLiveData3.value ?: return
        clearInputData(data)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(
                current,
                current.copy(isDataChanged = true, isReceiptEdit = true)
            ))
    }

    /**
     * The phone number goes through updatePhoneNumber rather than a plain field write.
     */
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
                current.copy(isDataChanged = true, isReceiptEdit = true)
            ))
    }

    /**
     * Captures the entry now and passes the two numbers as the account and money id arguments of
     * ApplyInputDataCoroutine.
     */
    fun updateDateTime(amount: Long, totalAmount: Long) {
        val data = inputDataLiveData3.value ?: return
        viewModelScope.launch {
            dispatchApplyInputData(data, amount, totalAmount)
        }
    }

    /**
     * BackPressed is queued before the null check, so it is sent even when no entry is loaded.
     */
    fun updateInfoAndNotify(
        placeUid: String?,
        placeName: String?,
        phoneNumber: String?,
        categoryName: String?,
        genreName: String?
    ) {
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
        } while (!uiState.compareAndSet(current, current.copy(isDataChanged = true)))
    }

    /**
     * dirty keeps onCleared from reloading the deleted record. The sync receives id > 0 as its
     * isLocalSyncOnly argument, and Close follows either way.
     */
    fun deleteInputData() {
        val data = inputDataLiveData3.value ?: return
        dirty = true
        viewModelScope.launch {
            dispatchDeleteInputData(data.id)
            dispatchRefreshAccounts(data.id > 0L)
        }
    }

    /**
     * Opens the add-item dialog preset with the header's category, genre and currency.
     */
    fun emitEditEvent() {
        val data = inputDataLiveData3.value ?: return
        val categoryId = data.categoryId
        val genreId = data.genreId
        val currency = data.currency
        do {
            val current = events.value
        } while (!events.compareAndSet(
                current,
                current + Event.ShowAddReceiptItem(categoryId, genreId, currency)
            ))
    }

    /**
     * bindInput logs this count with each receipt save, and resetRetakeCount sets it back to 0.
     */
    fun incrementRetakeCount() {
        storageSettingRepository.saveReceiptRetakeTapCount(
            storageSettingRepository.getReceiptRetakeTapCount() + 1
        )
    }

    /**
     * Opens the aggregate selector with the current calcFlag; setAmount stores the choice.
     */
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
        } while (!uiState.compareAndSet(current, current.copy(isDataChanged = true)))
    }

    /**
     * Reverse of saveState. The entry is restored only when present and non-null. Missing flags
     * read as false, and flags not listed keep their current values. API 33 and above use the
     * typed getSerializable, older versions a cast. removedItemIds is replaced, by an empty set
     * when absent.
     */
    fun restoreArguments(args: Bundle) {
        if (args.containsKey(KEY_INPUT_DATA)) {
            val inputData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(KEY_INPUT_DATA, InputData::class.java)
            } else {
                args.getSerializable(KEY_INPUT_DATA) as InputData?
            }
            if (inputData != null) {
                inputDataLiveData2.value = inputData
            }
        }
        do {
            val current = uiState.value
        } while (
            !uiState.compareAndSet(
                current,
                current.copy(
                    isEdit = args.getBoolean(KEY_IS_EDIT),
                    isCopy = args.getBoolean(KEY_IS_COPY),
                    isReceipt = args.getBoolean(KEY_IS_RECEIPT),
                    isOftenOrRecentlyUsed = args.getBoolean(KEY_IS_OFTEN_OR_RECENTLY_USED),
                    isScanSnap = args.getBoolean(KEY_IS_SCAN_SNAP),
                    isHideAggregate = args.getBoolean(KEY_IS_SHOW_AGGREGATE),
                    isShowNormalTutorial = args.getBoolean(KEY_IS_SHOW_NORMAL_TUTORIAL),
                    isShowReceiptTutorial = args.getBoolean(KEY_IS_SHOW_RECEIPT_TUTORIAL),
                    isDataChanged = args.getBoolean(KEY_IS_DATA_CHANGED, false),
                    isReceiptEdit = args.getBoolean(KEY_IS_RECEIPT_EDIT, false)
                )
            )
        )
        receiptInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable(KEY_RECEIPT_INFO, ReceiptInfo::class.java)
        } else {
            args.getSerializable(KEY_RECEIPT_INFO) as ReceiptInfo?
        }
        inputType = args.getString(KEY_RECEIPT_MODE)
        @Suppress("UNCHECKED_CAST")
        val deleteIds = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable(KEY_DELETE_IDS, HashSet::class.java)
        } else {
            args.getSerializable(KEY_DELETE_IDS)
        }) as HashSet<Long>?
        removedItemIds = deleteIds ?: HashSet()
    }

    /**
     * Parses the amount with its currency, realigns the adjustment item, raises both change flags
     * and queues BackPressed after the update.
     */
    fun applyItemName(amount: String?, currency: String?) {
        val data = inputDataLiveData3.value ?: return
        data.amount = amountConverter.parseAmount(amount, currency)
        data.currency = currency
        adjustLastItemAmount(data)
        inputDataLiveData2.value = data
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(
                current,
                current.copy(isDataChanged = true, isReceiptEdit = true)
            ))
        do {
            val current = events.value
        } while (!events.compareAndSet(current, current + Event.BackPressed))
    }

    private var pendingScript: String? = null

    private var shouldReloadWebView = false

    /**
     * The checks run in order, and the first failure queues its event and stops. return@launch
     * still passes through finally, which clears isPreProcessingSave. An entry that passes goes to
     * bindInput.
     */
    fun submitInput() {
        // A second tap while checking, while saving or after a save does nothing.
        if (uiState.value.isPreProcessingSave || uiState.value.isSaving || uiState.value.isSaved) return
        val inputData = inputDataLiveData3.value ?: return
        uiState.update { it.copy(isPreProcessingSave = true) }
        viewModelScope.launch {
            try {
                // 金額チェック
                val amountString = converter.formatTruncated(inputData.amount, inputData.currency)
                // A formatted amount longer than 9 characters stops the save with a Loading event.
                if (amountString.length > 9) {
                    events.update { it + Event.Loading }
                    return@launch
                }

                // コメントチェック
                val comment = inputData.comment
                if (comment != null && comment.length > 100) {
                    events.update { it + Event.CommentTooLong }
                    return@launch
                }

                // 場所名の絵文字チェック
                val placeName = inputData.placeName
                // A place name for which hasSupplementary is true stops the save with
                // InvalidPlaceName.
                if (placeName != null && placeName.hasSupplementary()) {
                    events.update { it + Event.InvalidPlaceName }
                    return@launch
                }

                // 項目コメントチェック
                for (item in inputData.inputReceiptItems) {
                    val memo = item.memo
                    if (memo != null && memo.length > 100) {
                        events.update { it + Event.CommentTooLong }
                        return@launch
                    }
                }

                // 残高追加チェック
                var isCreditCard = false
                var isOnlineCreditCard = false
                // 口座が編集前から変わっていないか
                var isSameAccount = false
                // Accounts are looked up per mode. Any other mode leaves all three flags false and
                // goes straight to saving.
                when (inputData.mode) {
                    "transfer" -> {
                        val toAccount = accountRepository.findByRemoteId(inputData.toAccountId)
                        val fromAccount = accountRepository.findByRemoteId(inputData.fromAccountId)
                        isCreditCard = isCardOrEcAccount(toAccount) || isCardOrEcAccount(fromAccount)
                        isOnlineCreditCard = isNonNullOnlineAccount(toAccount) || isNonNullOnlineAccount(fromAccount)
                        isSameAccount = inputData.toAccountId == inputData.beforeToAccountId &&
                            inputData.fromAccountId == inputData.beforeFromAccountId
                    }
                    "payment" -> {
                        val fromAccount = accountRepository.findByRemoteId(inputData.fromAccountId)
                        val beforeFromAccount = accountRepository.findByRemoteId(inputData.beforeFromAccountId)
                        isCreditCard = isCardOrEcAccount(fromAccount) || isCardOrEcAccount(beforeFromAccount)
                        isOnlineCreditCard = isNonNullOnlineAccount(fromAccount)
                        isSameAccount = inputData.fromAccountId == inputData.beforeFromAccountId
                    }
                    "income" -> {
                        val toAccount = accountRepository.findByRemoteId(inputData.toAccountId)
                        val beforeToAccount = accountRepository.findByRemoteId(inputData.beforeToAccountId)
                        isCreditCard = isCardOrEcAccount(toAccount) || isCardOrEcAccount(beforeToAccount)
                        isOnlineCreditCard = isNonNullOnlineAccount(toAccount)
                        isSameAccount = inputData.toAccountId == inputData.beforeToAccountId
                    }
                }
                // Only accounts in group "card" or "ec" need care. A new entry with items on an
                // online account is marked isBalanceInsert and saved. Otherwise an edit asks
                // first: an amount change, such as 1000 to 1200, queues ConfirmAmountChanged, and
                // the same amount with a changed account queues ConfirmAccountChanged.
                if (isCreditCard) {
                    if (isOnlineCreditCard && inputData.inputReceiptItems.isNotEmpty() && !uiState.value.isEdit) {
                        inputData.isBalanceInsert = true
                    } else {
                        if (uiState.value.isEdit && inputData.amount != inputData.beforeAmount) {
                            events.update { it + Event.ConfirmAmountChanged(inputData) }
                            return@launch
                        }
                        if (uiState.value.isEdit && !isSameAccount && inputData.amount == inputData.beforeAmount) {
                            events.update { it + Event.ConfirmAccountChanged(inputData) }
                            return@launch
                        }
                    }
                }

                bindInput(inputData)
            } finally {
                uiState.update { it.copy(isPreProcessingSave = false) }
            }
        }
    }

    /*
     * inputDataLiveData2: every editor writes the mutated InputData here, while reads go through
     * inputDataLiveData3. The same instance is reposted so observers are notified.
     * dirty: when true, onCleared skips the reload.
     */

    fun showCalculator() {
        // Opens the calculator with the entry's current amount and currency.
        val data = inputDataLiveData3.value
        if (data == null) return
        events.getAndUpdate {
            it + Event.ShowCalculator(amount = data.amount, currency = data.currency)
        }
    }

    /**
     * Writes under EXTRA_ keys whose strings match restoreArguments' KEY_ keys. Flags not written
     * here, such as isSaved or isFirstPhoneAccess, are not carried over.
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
        args.putString(EXTRA_ITEM_TYPE, inputType)
        args.putSerializable(EXTRA_DELETE, removedItemIds)

        args.putBoolean(EXTRA_IS_DATA_CHANGED, uiState.value.isDataChanged)
        args.putBoolean(EXTRA_IS_RECEIPT_EDIT, uiState.value.isReceiptEdit)
    }

    /**
     * Saves the given entry through bindInput, without submitInput's checks or its re-entry guard.
     */
    fun onInputDataReceived(inputData: InputData) {
        bindInput(inputData)
    }

    /**
     * Unsaved changes queue Clear, otherwise Save; onSaveTapped does the same.
     */
    fun onBottomAction() {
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

    /**
     * Same as onInputDataReceived: a direct save without the checks.
     */
    fun onInputDataUpdated(inputData: InputData) {

        bindInput(inputData)
    }

    /**
     * existMultiReceipt is true only with more than one item.
     */
    fun showBulkCategorySelector() {
        val data = inputDataLiveData3.value
        if (data == null) return
        events.getAndUpdate {
            it + Event.ShowCategorySelectorForBulkEdit(
                    mode = inputType, existMultiReceipt = data.inputReceiptItems.size > 1)
        }
    }

    /**
     * For edits, copies and often-used entries, a number equal to the one shown in itemsLiveData
     * is ignored; that value exists only while itemsLiveData is observed. Otherwise the number is
     * stored and TextInputUpdateCoroutine runs with it.
     */
    fun updateTelephoneNumber(telephone: String) {
        val data = inputDataLiveData3.value
        if (data == null) return
        if (uiState.value.isEdit || uiState.value.isCopy || uiState.value.isOftenOrRecentlyUsed) {
            if (itemsLiveData.value?.phoneNumber == telephone) return
        }

        data.telephoneNumber = telephone
        inputDataLiveData2.value = data
        viewModelScope.launch { TextInputUpdateCoroutine(telephone, this@EditInputViewModel).run() }
    }

    /**
     * itemId and itemName go into the events' amount and currency fields. Unlisted codes do
     * nothing, and code 7 without an entry neither queues nor logs. Under the always-receipt
     * setting, code 1 opens the bulk-edit variant.
     */
    fun onItemSelected(requestCode: Int, itemId: String?, itemName: String?) {
        // Request codes: 1 category, 4 account, 5 from account, 6 to account, 7 place.
        when (requestCode) {
            1 ->
            {
                if (storageSettingRepository.getAlwaysReceiptInput()) {
                    val data = inputDataLiveData3.value ?: return
                    events.getAndUpdate {
                        it + Event.ShowCategorySelectorForBulkEditWithAmount(
                                mode = inputType,
                                existMultiReceipt = data.inputReceiptItems.size > 1,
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
                AnalyticsHelper.logInputEvent(firebaseAnalytics, "select_category_tap")
                return
            }
            4 ->
            {
                events.getAndUpdate {
                    it + Event.ShowAccountSelector(amount = itemId, currency = itemName)
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                AnalyticsHelper.logInputEvent(firebaseAnalytics, "other")
                return
            }
            5 -> {
                events.getAndUpdate {
                    it + Event.ShowFromAccountSelectorWithAmount(
                            amount = itemId, currency = itemName)
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                AnalyticsHelper.logInputEvent(firebaseAnalytics, "from_account_tap")
                return
            }
            6 -> {
                events.getAndUpdate {
                    it + Event.ShowToAccountSelectorWithAmount(
                            amount = itemId, currency = itemName)
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                AnalyticsHelper.logInputEvent(firebaseAnalytics, "to_account_tap")
                return
            }
            7 ->
            {
                val data = inputDataLiveData3.value
                if (data != null) {
                    events.getAndUpdate {
                        it + Event.ShowPlaceSelectorWithAmount(
                                currentCategoryId = data.categoryId,
                                currentGenreId = data.genreId,
                                mode = data.mode,
                                amount = itemId,
                                currency = itemName)
                    }
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())
                    AnalyticsHelper.logInputEvent(firebaseAnalytics, "select_place_tap")
                }
            }
        }
    }

    /**
     * Only the phone number changes: "" when a place uid is set, null otherwise. The uid and the
     * name stay.
     */
    fun clearPlace() {
        val data = inputDataLiveData3.value
        if (data == null) return
        data.telephoneNumber = if (data.placeUid != null) "" else null
        inputDataLiveData2.value = data
        uiState.update { it.copy(isDataChanged = true, isReceiptEdit = true) }
    }

    /**
     * isEdit here comes from a positive inputId, not from the UiState flag.
     */
    fun showCategorySelector() {
        val data = inputDataLiveData3.value
        if (data == null) return
        events.getAndUpdate {
            it + Event.ShowCategorySelector(inputType, isEdit = data.inputId > 0)
        }
    }

    fun finishWithEvent() {
        events.getAndUpdate {
            it + Event.Finish2
        }
    }

    /**
     * showPhotoBubble reads this saved flag before queueing the bubble.
     */
    fun markPhotoBubbleShown() {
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
        onBottomAction()
    }

    /**
     * Runs dispatchLoadCategories in viewModelScope.
     */
    fun loadCategories() {
        viewModelScope.launch { dispatchLoadCategories() }
    }

    override fun onCleared() {
        super.onCleared()
        // When dirty is set, the reload below is skipped entirely. An entry with no stored record
        // (a new one, inputId -1) has nothing to reload: its lookup would throw outside any scope.
        if (dirty) return
        if ((inputDataLiveData3.value?.inputId ?: -1L) <= 0L) return

        // viewModelScope is already cancelled here, so the work runs in the global scope.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // The global coroutine keeps this ViewModel referenced until
                // ReloadInputDataSuspend finishes on the main dispatcher.
                ReloadInputDataSuspend(this@EditInputViewModel).execute()
            }
        }
    }

    /**
     * Receipt inputs confirm, often-used entries cancel, and others continue amount input with
     * inputType. Receipt wins when both flags are set.
     */
    fun onConfirmOrCancel() {
        val e = when {
            uiState.value.isReceipt -> Event.Confirm
            uiState.value.isOftenOrRecentlyUsed -> Event.Cancel
            else -> Event.ContinueAmountInput(inputType)
        }
        events.getAndUpdate { it + e }
    }

    /**
     * Sets the to account and marks the entry changed; without an entry nothing happens.
     */
    fun updateToAccount(accountId: Long) {
        val data = inputDataLiveData3.value
        if (data != null) {
            data.toAccountId = accountId
            inputDataLiveData2.value = data
            uiState.update { it.copy(isDataChanged = true) }
        }
    }

    /**
     * BackPressed is queued first, even without an entry. The to account is set, and the two
     * strings go to applyPlaceInfo as amount and currency text.
     */
    fun onAccountSelected(accountId: Long, itemId: String?, itemType: String?) {
        events.getAndUpdate { it + Event.BackPressed }
        val data = inputDataLiveData3.value
        if (data != null) {
            data.toAccountId = accountId
            applyPlaceInfo(data, itemId, itemType)

            inputDataLiveData2.value = data
            uiState.update { it.copy(isDataChanged = true) }
        }
    }

    /**
     * Builds the date without zero padding, so month 3 and day 5 give a string ending in "-3-5".
     * Picking a date also drops the receipt date warning.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        val data = inputDataLiveData3.value
        if (data != null) {
            data.isShowReceiptDateWarning = false
            data.dateTime = "$year-$month-$day"
            inputDataLiveData2.value = data
            uiState.update { it.copy(isDataChanged = true) }
        }
    }

    /**
     * Chooses in order: a copy gives Delete, an unedited receipt gives the review finish, an edit
     * gives Close. Otherwise the review finish is chosen when there are at least 3 records without
     * online history, and Refresh when there are fewer.
     */
    fun loadFinishEvent() {
        viewModelScope.launch {
            var appReview = false
            val e = when {
                uiState.value.isCopy -> Event.Delete

                uiState.value.isReceipt && !uiState.value.isReceiptEdit -> {
                    Event.FinishInputAmountToHistoryShowInAppReview(isReceipt = true)
                }

                uiState.value.isEdit -> Event.Close

                else -> {
                    // In App Review 発生のロジックとして、入力数が3つ以上になったらとする
                    try {
                        // A null list counts as 0, and any failure means no review.
                        val count: Int = moneyRepository.getMoneyListWithoutOnlineHistory()?.size ?: 0

                        appReview = count >= 3
                    } catch (e: Exception) {
                        appReview = false
                    }

                    if (appReview) {
                        Event.FinishInputAmountToHistoryShowInAppReview(isReceipt = false)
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

    /**
     * Expects year, month and day separated by "-". Nothing here catches a missing part or a
     * non-number, which throw IndexOutOfBounds and NumberFormatException.
     */
    fun showDatePicker() {
        val data = inputDataLiveData3.value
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

	val accountData: LiveData<*> = MutableLiveData<Any>()

	val categoryData: LiveData<*> = MutableLiveData<Any>()

	val genreData: LiveData<*> = MutableLiveData<Any>()

	private var selectedInputType: String? = null

	private var initialInputType: String? = null

	private var isInputStarted = false

	/**
	 * Reasons that getChangeCurrencyWarning can return; NONE when no condition holds.
	 */
	enum class ChangeCurrencyWarning {
		NONE,
		ALWAYS_RECEIPT_INPUT,
		RECEIPT_INPUT,
		ONLINE_ACCOUNT,
		EXIST_RECEIPT_ITEM
	}

	/**
	 * 複数明細の最後尾の要素を削除する
	 */
	fun removeReceiptItem() {
		// Removes the last item as it is, even an adjustment item, without realigning.
		// recalculateTotal then sets the total to what remains, so 600, 300 and adjustment 100
		// become 600 and 300 with a total of 900.
		viewModelScope.launch {
			val data = inputData.value ?: return@launch

			val currentList = data.inputReceiptItems
			val index = currentList.lastIndex
			val removedItem = currentList.removeAt(index)
			// 一時的なIDの明細は削除対象に含めない
			if (removedItem.id != -1L) {
				deletedIds.add(removedItem.id)
			}

			// Index 0 means the list held a single item and is now empty, so the default genre
			// from LoadFixedCategorySuspend applies when one is found.
			if (index == 0) { // 全削除されてしまった場合
				if (currentList.size > 0) {
					// 先頭の明細のカテゴリ/ジャンルを設定
					currentList[0].let {
						data.genreId = it.genreId
						data.categoryId = it.categoryId
					}
				} else {
					// デフォルトのgenreを設定
					val genre: GenreModel? = withContext(Dispatchers.IO) {
						LoadFixedCategorySuspend(this@EditInputViewModel).execute()
					}
					genre?.let {
						data.categoryId = it.categoryId
						data.genreId = it.remoteId
					}
				}
			}

			_inputDataLiveData.value = recalculateTotal(data)
			_uiState.update { it.copy(isDataChanged = true) }
		}
	}

	/**
	 * The current setting is read at tap time and travels in the event.
	 */
	fun showAlwaysReceiptInputSetting() {
		val alwaysReceiptInput = storageSettingRepository.getAlwaysReceiptInput()
		_events.update { it + Event.ShowAlwaysReceiptInputSetting(alwaysReceiptInput) }
	}

	fun onClearClick() {
		markDataChanged()
	}

	fun onInputStarted() {
		isInputStarted = true
	}

	/**
	 * Records the stored item ids for removal before setTransfer clears the items.
	 */
	fun changeToTransfer(fromAccountId: Long, toAccountId: Long, place: String?, placeId: String?) {
		clearDeletedIds()
		setTransfer(fromAccountId, toAccountId, place, placeId)
	}

	/**
	 * Removes every queued entry equal to the event, so one call clears all copies of an object
	 * event, or of a data event with the same fields.
	 */
	fun consumeEvent(event: Event) {
		_events.update { events -> events.filter { it != event } }
	}

	fun showCurrencySelect() {
		_events.update { it + Event.ShowCurrencySelect }
	}

	/**
	 * Refused while saving or deleting. The saver converts the entry and returns the new record's
	 * id. On success the usual post-save path runs through loadInputById; on failure
	 * ShowConvertError is queued. isProcessing is cleared in finally.
	 */
	fun convertToTransfer() {
		if (_uiState.value.isSaving || _uiState.value.isDeleting) return
		val data = inputData.value ?: return

		_uiState.update { it.copy(isProcessing = true) }
		viewModelScope.launch {
			try {
				val moneyId = withContext(Dispatchers.IO) {
					inputDataStore.transferInputData(data).await()
				}
				AnalyticsHelper.logEvent(
					FirebaseAnalytics.getInstance(getApplication<Application>()),
					"transferFunctionConvert"
				)
				_uiState.update { it.copy(isConvertedToTransfer = true) }
				loadInputById(moneyId!!)
			} catch (e: Exception) {
				FirebaseCrashlytics.getInstance().recordException(e)
				_events.update { it + Event.ShowConvertError }
			} finally {
				_uiState.update { it.copy(isProcessing = false) }
			}
		}
	}

	/**
	 * Runs the private loadInputData in viewModelScope.
	 */
	fun reloadInputData() {
		viewModelScope.launch {
			loadInputData()
		}
	}

	/**
	 * 振替設定時の入力データ設定をする
	 */
	fun setTransfer(fromAccountId: Long, toAccountId: Long, place: String?, placeId: String?) {
		// Items and receipt are dropped and category and genre zeroed, while the accounts are set
		// as given. applyPlaceInfo changes total and currency only for a non-empty place string.
		val data = inputData.value ?: return

		clearReceiptItems(data)
		data.mode = "transfer"
		data.categoryId = 0L
		data.genreId = 0L
		data.fromAccountId = fromAccountId
		data.toAccountId = toAccountId
		applyPlaceInfo(data, place, placeId)

		_inputDataLiveData.value = data
		selectedInputType = "transfer"
		_uiState.update { it.copy(isDataChanged = true) }
	}

	/**
	 * Sets the from account and marks the entry changed.
	 */
	fun setFromAccount(accountId: Long) {
		val data = inputData.value ?: return
		data.fromAccountId = accountId
		_inputDataLiveData.value = data
		_uiState.update { it.copy(isDataChanged = true) }
	}

	/**
	 * 口座変更
	 */
	fun setAccount(accountId: Long, place: String?, placeId: String?) {
		// CloseAccountSelect is queued before the null check, so it is sent even without an entry.
		_events.update { it + Event.CloseAccountSelect }
		val data = inputData.value ?: return
		data.fromAccountId = accountId
		applyPlaceInfo(data, place, placeId)

		_inputDataLiveData.value = data
		_uiState.update { it.copy(isDataChanged = true) }
	}

	/**
	 * Appends a space and the tag to every item memo when isReceiptInputRequired holds, and to the
	 * comment otherwise. A null memo or comment starts empty, so tag "a" gives " a".
	 */
	fun addTag(tag: String) {
		val data = inputData.value ?: return
		if (isReceiptInputRequired(data)) {
			for (item in data.inputReceiptItems) {
				val comment = item.memo ?: ""
				item.memo = "$comment $tag"
			}
		} else {
			data.comment = (data.comment ?: "") + " " + tag
		}
		_inputDataLiveData.value = data
		_uiState.update { it.copy(isDataChanged = true) }
	}

	fun hideKeyboard() {
		_uiState.update { it.copy(isKeyboardVisible = false) }
	}

	fun showTimePicker() {
		val data = inputData.value ?: return
		// 時刻未設定の場合は現在時刻を初期値にする
		val hour = if (data.hour > -1) data.hour else DateTime.now().hourOfDay
		_events.update { it + Event.ShowHourPicker(hour) }
	}

	fun showKeyboard() {
		_uiState.update { it.copy(isKeyboardVisible = true) }
	}

	fun setHour(hour: Int) {
		val data = inputData.value ?: return
		data.hour = hour
		_inputDataLiveData.value = data
		_uiState.update { it.copy(isDataChanged = true) }
	}

	/**
	 * Stores a copy in the scratch folder, not the given path. Any copy failure is recorded and
	 * leaves the entry unchanged.
	 */
	fun setImagePath(imageUriPath: String) {
		try {
			val data = inputData.value ?: return
			val path = copyToTempFile(File(imageUriPath)).path
			data.addImagePath(path)
			_inputDataLiveData.value = data
			_uiState.update { it.copy(isDataChanged = true) }
		} catch (e: Exception) {
			FirebaseCrashlytics.getInstance().recordException(e)
		}
	}

	fun saveAlwaysReceiptInput(alwaysReceiptInput: Boolean) {
		storageSettingRepository.saveAlwaysReceiptInput(alwaysReceiptInput)
	}

	/**
	 * The checks run in order and the first hit wins. When editing: an online account on either
	 * side, then existing items. When new: a receipt input, then a payment under the
	 * always-receipt setting, then existing items. A missing entry throws at requireNotNull.
	 */
	fun getChangeCurrencyWarning(): ChangeCurrencyWarning {
		val data = requireNotNull(inputData.value)
		if (_uiState.value.isEdit) {
			if (isNonNullOnlineAccount(accountRepository.findByRemoteIdSync(data.fromAccountId)) ||
				isNonNullOnlineAccount(accountRepository.findByRemoteIdSync(data.toAccountId))) {
				return ChangeCurrencyWarning.ONLINE_ACCOUNT
			}
			if (data.inputReceiptItems.isNotEmpty()) {
				return ChangeCurrencyWarning.EXIST_RECEIPT_ITEM
			}
		} else {
			if (_uiState.value.isReceipt) {
				return ChangeCurrencyWarning.RECEIPT_INPUT
			}
			if (data.mode == "payment" && storageSettingRepository.getAlwaysReceiptInput()) {
				return ChangeCurrencyWarning.ALWAYS_RECEIPT_INPUT
			}
			if (data.inputReceiptItems.isNotEmpty()) {
				return ChangeCurrencyWarning.EXIST_RECEIPT_ITEM
			}
		}
		return ChangeCurrencyWarning.NONE
	}

	/**
	 * Unlike setIncome alone, this first clears the items and receipt and records their stored
	 * ids.
	 */
	fun changeToIncome(categoryId: Long, place: String?, placeId: String?) {
		clearDeletedIds()
		setIncome(categoryId, place, placeId)
	}

	/**
	 * Items and to account are left as they are; genre and from account are zeroed.
	 */
	fun setIncome(categoryId: Long, place: String?, placeId: String?) {
		val data = inputData.value ?: return
		data.mode = "income"
		data.categoryId = categoryId
		data.genreId = 0L
		data.fromAccountId = 0L
		applyPlaceInfo(data, place, placeId)
		_inputDataLiveData.value = data
		selectedInputType = "income"
		_uiState.update { it.copy(isDataChanged = true) }
	}

	/**
	 * A new item goes before a trailing adjustment, so the adjustment stays last. For example,
	 * total 1000 with 600 and adjustment 400, adding 250, gives 600, 250 and adjustment 150, and
	 * the total is still 1000.
	 */
	fun addReceiptItem(inputReceiptItem: InputReceiptItem) {
		val data = inputData.value ?: return
		val list = data.inputReceiptItems
		if (list.isNotEmpty() && endsWithAdjustmentItem(list)) {
			// 末尾の明細の手前に挿入する
			list.add(list.lastIndex, inputReceiptItem)
		} else {
			list.add(inputReceiptItem)
		}
		adjustLastItemAmount(data)
		_inputDataLiveData.value = recalculateTotal(data)
		if (_uiState.value.isReceipt) {
			data.editReceiptItemCount = data.editReceiptItemCount + 1
		}
		_uiState.update { it.copy(isDataChanged = true, isReceiptEdit = true) }
	}

    /**
     * The positions must be ascending for the reverse order to keep the rest valid. Each removal
     * runs through deleteItem, so a selected adjustment item opens its dialog instead of being
     * removed.
     */
    fun applyPositions(selectedPositionList: List<Long>) {
        // Removed from the last position first so the remaining positions stay valid
        for (i in selectedPositionList.indices.reversed()) {
            removeReceiptItem(selectedPositionList[i].toInt())
        }
    }

    /**
     * Positions must be in range. After the items are set, applyPayment with null names sets the
     * header to the same category and genre, leaving total and currency as they are.
     */
    fun updateSelectedItems(categoryId: Long, genreId: Long, selectedPositionList: List<Long>) {
        val inputData = inputDataLiveData.value ?: return
        val inputReceiptItems = inputData.inputReceiptItems
        for (position in selectedPositionList) {
            val inputReceiptItem = inputReceiptItems[position.toInt()]
            inputReceiptItem.categoryId = categoryId
            inputReceiptItem.genreId = genreId
        }

        applyPayment(categoryId, genreId, null, null)
    }

    private suspend fun loadEncryptedUserId(): String = LoadEncryptedUserIdSuspend(this).execute()

    /**
     * Returns the analyzed receipt; launchReceiptItemSync calls it on the IO dispatcher.
     */
    private suspend fun analyzeReceipt(info: ReceiptInfo, encryptedUserId: String): ReceiptInfo =
        AnalyzeReceiptSuspend(this, info, encryptedUserId).execute()

    private suspend fun findCategory(money: MoneyModel): CategoryModel? = FindCategoryByRemoteIdSuspend(this, money).execute()

    private suspend fun findGenre(money: MoneyModel): GenreModel? = FindGenreByRemoteIdSuspend(this, money).execute()

    /** A transfer or an income carries no receipt items: they go, and with them the receipt. */
    private fun clearReceiptItems(data: InputData) {
        data.inputReceiptItems = ArrayList()
        data.receiptId = 0L
    }

    /**
     * The two ids pass through unchanged from updateDateTime.
     */
    private suspend fun dispatchApplyInputData(data: InputData, accountId: Long, moneyId: Long) {
        ApplyInputDataCoroutine(data, accountId, moneyId, this).run()
    }

    /**
     * Deletes the stored history on the IO dispatcher; deleteInputData follows it with a sync and
     * Close.
     */
    private suspend fun dispatchDeleteInputData(historyId: Long) {
        withContext(Dispatchers.IO) { moneyRepository.deleteHistory(historyId) }
    }

    /**
     * The flag goes to requestManualSync as given, and Close is queued right after the request.
     */
    private fun dispatchRefreshAccounts(isLocalSyncOnly: Boolean) {
        SyncHelper.requestManualSync(getApplication<Application>(), isLocalSyncOnly)
        events.update { it + Event.Close }
    }

    /** Saves the input with the ids of the receipt items removed while editing; the saved record's id. */
    private suspend fun saveInputData(inputData: InputData): Long? =
        inputDataStore.saveInputData(inputData, removedItemIds).await()

    /**
     * Launches one deleteItem per call; applyPositions depends on these running in call order.
     */
    private fun removeReceiptItem(position: Int) {
        viewModelScope.launch { deleteItem(position) }
    }

    /** Reloads place, comment, images and items of the input shown from its stored record. */
    private suspend fun loadInputData() {
        val data = inputDataLiveData3.value ?: return
        loadInputData(data)
    }

    /**
     * These are the values posted through eventLiveData. Object cases carry no data.
     *
     * Sealed, so a `when` over Event with no else branch must name every case; adding an event
     * breaks each such site until it handles the new case.
     */
    sealed interface Event {
        /**
         * Data-class events compare by their fields in consumeEvent, so two calculator events with
         * the same amount and currency are consumed together.
         */
        data class ShowCalculator(val amount: Double, val currency: String?) : Event
        data class ShowCategorySelector(val mode: String?, val isEdit: Boolean) : Event
        data class ShowCategorySelectorWithAmount(val mode: String?, val amount: String?, val currency: String?) : Event
        data class ShowCategorySelectorForBulkEdit(val mode: String?, val existMultiReceipt: Boolean) : Event
        data class ShowCategorySelectorForBulkEditWithAmount(val mode: String?, val existMultiReceipt: Boolean, val amount: String?, val currency: String?) : Event
        data class ShowAccountSelector(val amount: String?, val currency: String?) : Event
        data class ShowForTransferAccountSelector(val accountId: Long, val dateTime: String?, val amount: Long, val isFrom: Boolean) : Event
        data class ShowDatePicker(val year: Int, val month: Int, val day: Int) : Event
        data class ShowAddReceiptItem(val categoryId: Long, val genreId: Long, val currency: String?) : Event
        data class ShowEditReceiptItem(val categoryId: Long, val genreId: Long, val amount: Double, val currency: String?, val name: String?, val comment: String?, val position: Int) : Event
        data class ShowAggregateSelector(val initCalcFlag: Int) : Event
        data class ShowDeleteAdjustDialog(val totalAmount: Double, val adjustAmount: Double) : Event
        data class ShowCompletionDialog(val historyId: Long, val isEdit: Boolean, val isFromTutorial: Boolean) : Event
        data class ContinueAmountInput(val mode: String?) : Event
        data class FinishInputAmountToHistoryShowInAppReview(val isReceipt: Boolean) : Event
        data class ShowChoiceInputModeDialog(val isReceipt: Boolean) : Event
        data class ShowConfirmTargetOfSupport(val inputData: InputData) : Event
        data class ShowConfirmTargetOfSupportWithAmount(val inputData: InputData) : Event

        object Close : Event
        object Confirm : Event
        object Dismiss : Event
        object Retry : Event
        object Cancel : Event
        object Delete : Event
        object Loading : Event
        object Finish : Event
        object Refresh : Event
        object Save : Event
        object ShowProgress : Event
        object HideProgress : Event
        object ShowKeyboard : Event
        object HideKeyboard : Event
        object ShowPhotoBubble : Event
        object AmountApplied : Event
        object Submit : Event
        object Clear : Event
        object CommentTooLong : Event
        object InvalidPlaceName : Event
        data class ConfirmAmountChanged(val inputData: InputData) : Event
        data class ConfirmAccountChanged(val inputData: InputData) : Event
        data class ShowAlwaysReceiptInputSetting(val alwaysReceiptInput: Boolean) : Event
        object CloseAccountSelect : Event
        object ShowCurrencySelect : Event
        object ShowConvertError : Event
        data class ShowHourPicker(val hour: Int) : Event
        object ShowDatePicker2 : Event
        object ShowImagePicker : Event
        object ShowReceiptScanner : Event
        object ResetEvent : Event
        object ShowGenreSelector : Event
        object ShowDeleteConfirmation : Event
        data class ShowFromAccountSelectorWithAmount(val amount: String?, val currency: String?) : Event
        data class ShowToAccountSelectorWithAmount(val amount: String?, val currency: String?) : Event
        data class ShowPlaceSelectorWithAmount(
            val currentCategoryId: Long,
            val currentGenreId: Long,
            val mode: String?,
            val amount: String?,
            val currency: String?
        ) : Event
        data class ShowPlaceSelector(val currentCategoryId: Long, val currentGenreId: Long, val mode: String?) : Event
        object BackPressed : Event
        object Finish2 : Event
    }

    /**
     * Each case selects one loader in applyMode: Receipt, Copy, OftenUsed, Edit, EditTransfer,
     * Genre, and the Income, Payment, Transfer and Amount defaults.
     */
    sealed interface Mode {
        data class Receipt(
            val receiptInfo: ReceiptInfo,
            val mode: String?,
            val isOnboarding: Boolean
        ) :
            Mode

        data class Copy(val id: Long) : Mode
        data class Edit(val id: Long) : Mode
        data class EditTransfer(val id: Long) : Mode
        data class OftenUsed(val id: Long, val date: String?) : Mode

        /**
         * amount is text parsed by parseLocalized. A zero fromAccountId and null or empty strings
         * keep the loaded defaults, and hour applies only together with a date.
         */
        data class Payment(
            val amount: String,
            val currencyCode: String,
            val categoryId: Long,
            val genreId: Long,
            val fromAccountId: Long,
            val date: String?,
            val hour: Int,
            val placeUid: String?,
            val tel: String?,
            val comment: String?,
            val imagePaths: String?,
            val calcFlag: Int,
        ) : Mode

        data class Income(
            val amount: String,
            val currencyCode: String,
            val categoryId: Long,
            val toAccountId: Long,
            val date: String?,
            val comment: String?,
        ) : Mode

        data class Transfer(
            val amount: String,
            val currencyCode: String,
            val fromAccountId: Long,
            val toAccountId: Long,
            val date: String?,
        ) : Mode

        data class Amount(
            val amount: String,
            val currencyCode: String,
            val mode: String,
            val date: String?,
        ) : Mode

        data class Genre(val id: Long, val date: String?) : Mode
    }

    /**
     * Immutable; every change copies it through update or compareAndSet, and the copy reaches
     * uiStateLiveData. Only the flags that saveState writes survive recreation, and
     * isFirstPhoneAccess is the only flag that defaults to true besides isTapEnabled.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val isPreProcessingSave: Boolean = false,
        val isSaving: Boolean = false,
        val isSaved: Boolean = false,
        val isTapEnabled: Boolean = true,
        val isEdit: Boolean = false,
        val isFromTutorial: Boolean = false,
        val isCopy: Boolean = false,
        val isReceipt: Boolean = false,
        val isOftenOrRecentlyUsed: Boolean = false,
        val isScanSnap: Boolean = false,
        val isHideAggregate: Boolean = false,
        val isShowNormalTutorial: Boolean = false,
        val isShowReceiptTutorial: Boolean = false,
        val isDataChanged: Boolean = false,
        val isReceiptEdit: Boolean = false,
        val isFirstPhoneAccess: Boolean = true,
        val errorMessage: String? = null,
        val isPermissionError: Boolean = false,
        val isFetchCurrency: Boolean = false,
        val isReceiptLoadFinished: Boolean = false,
        val isAdjusting: Boolean = false,
        val isTransferLoaded: Boolean = false,
        val isAccountsRefreshed: Boolean = false,
        val showSplit: Boolean = false,
        val showGenreSearch: Boolean = false,
        val isIncome: Boolean = false,
        val isNeedShowTutorial: Boolean = false,
        val isProcessing: Boolean = false,
        val isDeleting: Boolean = false,
        val isConvertedToTransfer: Boolean = false,
        val isKeyboardVisible: Boolean = false,
        val isImageEnabled: Boolean = false,
        val isReady: Boolean = false,
        val isRxMonthEnabled: Boolean = false,
        val isInstallmentCountEnabled: Boolean = false,
    )
}
