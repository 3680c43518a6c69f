/*
 * Backs an entry form for recording a payment or an income, keeping the whole form (mode, category
 * and genre lists, selection, amount, memo, date, premium status, submit flag) in one StateFlow.
 * One-shot instructions for the UI go into a second StateFlow holding a list, and the UI must
 * remove each one with consumeEvent after handling it. The expected order is loadInitialData
 * first, then edits through the setters, then saveInput. saveInput turns the current state into an
 * InputData, saves it and requests a sync. setSubmitted and clearInputAndNotify set and clear the
 * flag that makes a repeated save emit DoubleSubmit instead of saving again.
 */
package app.input.viewmodel

import android.app.Application

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import app.money.CurrencyFormatter

import java.util.HashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.network.CacheStore
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.domain.inputData.InputDataRepository
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.history.input.simple.InputMode
import net.obsavan.android.view.adapter.SelectInputMethodPagerAdapter

import app.preferences.ReceiptJsonBuilder
import app.format.InputDataRepositoryImpl
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.inputdata.InputDataLoader
import app.inputdata.InputDataSaver
import app.preferences.DateUtils
import logging.Logger
import premium.PremiumStatusResolver

import org.joda.time.DateTime

class InputViewModel(
    savedStateHandle: SavedStateHandle,
    private val application: Application,
    private val currencyHelper: CurrencyFormatter,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
    private val userRepository: UserRepository,
    private val storageSettingRepository: StorageSettingRepository,
    inputDataRepository: InputDataRepository
) : ViewModel() {

    /**
     * Holds only the job started by refreshCurrentUser, so a new call can cancel the one before
     * it.
     */
    private var job: Job? = null

    /**
     * Uses the "key_date" string from the saved state, parsed by DateUtils, when present;
     * otherwise uses the current time.
     */
    private val defaultDate = savedStateHandle.get<String>("key_date")?.let {
        DateTime(DateUtils.parse(it))
    } ?: DateTime.now()

    private val inputDataSource = InputDataLoader(inputDataRepository)
    private val inputDataCache = InputDataSaver(inputDataRepository)
    private val premiumRepository = PremiumStatusResolver(userRepository)
    private val mutableState = MutableStateFlow(
        SimpleInputUiState(
            currency = currencyHelper.currentCurrency,
            date = defaultDate,
        )
    )
    val state: StateFlow<SimpleInputUiState> = mutableState.asStateFlow()

    private val mutableEvents = MutableStateFlow<List<InputEvent>>(emptyList())
    val events: StateFlow<List<InputEvent>> = mutableEvents.asStateFlow()

    fun loadInitialData() {
        // Returns early once categories are loaded, so calling this again does not overwrite the
        // user's current selection with the cached one.
        if (state.value.categories.isNotEmpty()) return
        viewModelScope.launch {
            val paymentCategories = loadPaymentCategories()
            val currentUser = userRepository.findCurrentUser().first()
            // Falls back to PremiumStatusModel.DEFAULT when no current user is found.
            val premium = currentUser?.let { premiumRepository.getPremiumStatus(it.remoteId) }
                ?: PremiumStatusModel.DEFAULT

            // CacheStore にカテゴリIDがあればそれを選択し、なければ先頭を選択
            val lastCategoryId = CacheStore.getCategory()
            val lastGenreId = CacheStore.getGenre()
            // If category 5 and genre 9 are cached and category 5 is loaded but has no genre 9,
            // category 5 and its first genre are chosen. If category 5 is not loaded, restored is
            // null and nothing is selected. genres.first() cannot fail here because
            // loadPaymentCategories drops categories that have no genres.
            val restored = if (lastCategoryId > 0) {
                paymentCategories.find { it.first.remoteId == lastCategoryId }?.let { (category, genres) ->
                    category to (genres.find { it.remoteId == lastGenreId } ?: genres.first())
                }
            } else {
                paymentCategories.firstOrNull()?.let { (category, genres) ->
                    category to genres.firstOrNull()
                }
            }

            mutableState.update {
                it.copy(
                    categories = paymentCategories,
                    category = restored?.first,
                    genre = restored?.second,
                    premiumStatus = premium,
                )
            }
        }
    }

    fun setMode(mode: InputMode) {
        // Switching to the mode already shown is ignored, so the selection is kept.
        if (state.value.mode == mode) return
        viewModelScope.launch {
            val categories = when (mode) {
                InputMode.PAYMENT -> loadPaymentCategories()
                InputMode.INCOME -> loadIncomeCategories()
            }
            // The first category becomes selected. Income categories carry empty genre lists, so
            // in INCOME mode the genre becomes null.
            val first = categories.firstOrNull()
            mutableState.update {
                it.copy(
                    mode = mode,
                    categories = categories,
                    category = first?.first,
                    genre = first?.second?.firstOrNull(),
                )
            }
        }
    }

    fun selectCategory(categoryId: Long) {
        // Looks only in the categories already loaded. An unknown id is ignored, and a known one
        // resets the genre to that category's first genre.
        val found = state.value.categories.find { it.first.remoteId == categoryId } ?: return
        mutableState.update {
            it.copy(
                category = found.first,
                genre = found.second.firstOrNull(),
            )
        }
    }

    /**
     * Reads both records straight from the repositories on the IO dispatcher rather than from the
     * loaded list. The returned Job lets the caller wait until the state holds them.
     */
    fun selectCategoryAndGenre(categoryId: Long, genreId: Long): Job {
        return viewModelScope.launch {
            val category = withContext(Dispatchers.IO) { categoryRepository.findByRemoteIdSync(categoryId) }
            val genre = withContext(Dispatchers.IO) { genreRepository.findByRemoteIdSync(genreId) }
            mutableState.update {
                it.copy(
                    category = category,
                    genre = genre,
                )
            }
        }
    }

    fun updateAmount(raw: String?, currencyCode: String?) {
        // A null raw value leaves the amount unchanged. Otherwise the text is read as a number and
        // stored already formatted with the given currency code.
        raw?.let { value ->
            mutableState.update {
                val formatted = currencyHelper.formatWithCode(value.toDouble(), currencyCode)
                it.copy(amount = formatted)
            }
        }
    }

    fun setMemo(value: String) {
        mutableState.update { it.copy(memo = value) }
    }

    fun setDate(year: Int, month: Int, day: Int) {
        mutableState.update {
            it.copy(
                date = DateTime(year, month + 1, day, 0, 0)
            )
        }
    }

    fun emitCurrentInput() {
        val s = state.value
        // The shown amount text is parsed back into a number with the state's currency code before
        // it is handed to the calculator.
        val event = InputEvent.ShowCalculator(
            amount = currencyHelper.parseAmount(s.amount, s.currency.code),
            currencyCode = s.currency.code,
        )
        mutableEvents.update { it + event }
    }

    fun refreshCurrentUser() {
        // Cancels any job started by an earlier call before launching a new emission.
        job?.cancel()
        job = viewModelScope.launch {
            emitCurrentInput()
        }
    }

    fun clearInputAndNotify() {
        viewModelScope.launch {
            // The steps run in order: clear amount and memo, send the cleared amount to the
            // calculator, then allow saving again.
            resetState()
            emitCurrentInput()
            mutableState.update { it.copy(isSubmitted = false) }
        }
    }

    fun saveInput() {
        viewModelScope.launch {
            try {
                // isSubmitted is set by setSubmitted, not by this method. When it is already set,
                // only DoubleSubmit is emitted and nothing is saved.
                if (state.value.isSubmitted) {
                    mutableEvents.update { it + InputEvent.DoubleSubmit }
                    return@launch
                }

                val inputData = loadByMode()

                val savedId = withContext(Dispatchers.IO) {
                    // The Rx call blocks on the IO dispatcher, and an empty set is passed as the
                    // second argument.
                    inputDataCache.saveInputData(inputData, HashSet()).blockingGet()
                }

                val usedCamera = ReceiptJsonBuilder.isCameraAvailable(application)
                // The tab list depends on whether a camera is available, so the SIMPLE tab's
                // position is looked up instead of fixed. indexOf gives -1 if SIMPLE is absent.
                val tabType = SelectInputMethodPagerAdapter.Tabs.listTabs(usedCamera)
                val index = tabType.indexOf(SelectInputMethodPagerAdapter.Tabs.SIMPLE)
                storageSettingRepository.saveLastSavedInputTab(index)

                SyncHelper.requestManualSync(application, true)

                // プレミアムスタンプ省略チェック
                if (state.value.premiumStatus?.isPremium() == true &&
                    storageSettingRepository.isOmitStamps()) {
                    resetState()
                    mutableEvents.update { it + InputEvent.ShowCompleteSnackbar }
                } else {
                    mutableEvents.update { it + InputEvent.Complete(savedId) }
                }
            } catch (e: Exception) {
                // Any failure is only logged: no event is emitted and the state stays as it was.
                Logger.of(this).e(e)
            }
        }
    }

    fun emitInputEvent() {
        viewModelScope.launch {
            val value = state.value
            // Passes the current form to manual input. A missing category or genre is sent as 0,
            // and the date as yyyy-MM-dd.
            val event = InputEvent.LaunchManualInput(
                inputMode = value.mode.value,
                categoryId = value.category?.remoteId ?: 0L,
                genreId = value.genre?.remoteId ?: 0L,
                amount = value.amount,
                currency = value.currency,
                date = value.date.toString("yyyy-MM-dd"),
                memo = value.memo,
            )
            mutableEvents.update { it + event }
        }
    }

    fun consumeEvent(consumedEvent: InputEvent) {
        // Removes every queued event equal to the given one, so unrelated events stay queued.
        mutableEvents.update { events -> events.filter { it != consumedEvent } }
    }

    fun onCompletionDialogPrepared() {
        // Only sets the flag. Nothing in this class reads it.
        mutableState.update { it.copy(isAlreadyAdPrecached = true) }
    }

    fun setSubmitted() {
        mutableState.update { it.copy(isSubmitted = true) }
    }

    private suspend fun loadByMode(): InputData {
        return when (state.value.mode) {
            InputMode.PAYMENT -> loadPaymentData()
            InputMode.INCOME -> loadIncomeData()
        }
    }

    private suspend fun loadPaymentData(): InputData {
        val inputData = withContext(Dispatchers.IO) {
            // Starts from the repository's default record for "payment" and overwrites the form
            // fields on it.
            inputDataSource.getDefaultInputData("payment").blockingGet()
        }
        val categoryId = state.value.category?.remoteId ?: 0L
        val genreId = state.value.genre?.remoteId ?: 0L
        // The amount is parsed with the state's currency code. The stored currency is the
        // formatter's current currency.
        inputData.amount = currencyHelper.parseAmount(state.value.amount, state.value.currency.code)
        inputData.currency = currencyHelper.currentCurrency.code
        inputData.dateTime = state.value.date.toString("yyyy-MM-dd")
        // The hour is stored as -1 and both account ids as 0.
        inputData.hour = -1
        inputData.fromAccountId = 0
        inputData.toAccountId = 0
        inputData.categoryId = categoryId
        inputData.genreId = genreId
        // The memo is cut to its first 100 characters, so a 150-character memo is saved as its
        // first 100.
        inputData.comment = state.value.memo.take(100)
        return inputData
    }

    private suspend fun loadIncomeData(): InputData {
        val inputData = withContext(Dispatchers.IO) {
            inputDataSource.getDefaultInputData("income").blockingGet()
        }
        val categoryId = state.value.category?.remoteId ?: 0L
        // Same as loadPaymentData except that no genre id is set, so the default record's genre id
        // is kept.
        inputData.amount = currencyHelper.parseAmount(state.value.amount, state.value.currency.code)
        inputData.currency = currencyHelper.currentCurrency.code
        inputData.dateTime = state.value.date.toString("yyyy-MM-dd")
        inputData.hour = -1
        inputData.fromAccountId = 0
        inputData.toAccountId = 0
        inputData.categoryId = categoryId
        inputData.comment = state.value.memo.take(100)
        return inputData
    }

    private suspend fun loadPaymentCategories(): List<Pair<CategoryModel, List<GenreModel>>> {
        // Categories are fetched in the caller's context, and each category's genres on the IO
        // dispatcher, one query per category.
        val categories = categoryRepository.findAllPayment()
        return categories.map { category ->
            val genres = withContext(Dispatchers.IO) {
                genreRepository.findByCategoryIdSync(category.remoteId)
            }
            // Categories with no genres are dropped, which guarantees that every remaining
            // category has a first genre.
            category to genres
        }.filter { it.second.isNotEmpty() }
    }

    private suspend fun loadIncomeCategories(): List<Pair<CategoryModel, List<GenreModel>>> {
        val categories = withContext(Dispatchers.IO) {
            categoryRepository.findAllIncomeSync()
        }
        // Income categories are paired with empty genre lists, so they have the same shape as
        // payment entries.
        return categories.map { it to emptyList() }
    }

    private fun resetState() {
        // Only the amount and memo are cleared. Mode, category, genre, date and the submit flag
        // stay as they were.
        mutableState.update {
            it.copy(
                amount = "0",
                memo = "",
            )
        }
    }

    companion object {
        /**
         * Builds the ViewModel from CreationExtras, so the caller supplies no dependencies itself.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { createViewModel(this) }
        }

        private fun createViewModel(extras: CreationExtras): InputViewModel {
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            // Throws IllegalStateException unless the application is a ZaimApplication, whose
            // userId() scopes the category, genre and input data repositories.
            check(application is ZaimApplication)
            val savedStateHandle = extras.createSavedStateHandle()
            val currencyHelper = CurrencyFormatter.getInstance(application)
            return InputViewModel(
                savedStateHandle = savedStateHandle,
                application = application,
                currencyHelper = currencyHelper,
                categoryRepository = CategoryRepositoryHolder.getRepository(
                    application, application.userId()
                ),
                genreRepository = GenreRepositoryProvider.get(
                    application, application.userId()
                ),
                userRepository = UserRepositoryProvider.getUserRepository(application),
                storageSettingRepository = StorageSettingRepositoryProvider.get(application),
                inputDataRepository = InputDataRepositoryImpl(application, application.userId()),
            )
        }
    }
}
