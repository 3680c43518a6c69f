package net.obsavan.android.ui.history.input

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import calendar.CalendarUtils
import currency.CurrencyRepository
import inputdata.InputDataReducer
import java.util.HashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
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
import store.InputDataStore

class EditInputViewModel(
    private val userRepository: UserRepository,
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    private val settingRepository: SettingRepository,
    private val moneyRepository: MoneyRepository,
    private val categoryRepository: CategoryRepository,
    private val yahooPlaceRepository: YahooPlaceRepository,
    private val moneyTagRepository: MoneyTagRepository,
    private val inputDataStore: InputDataStore,
    private val currencyRepository: CurrencyRepository,
    private val calendarUtils: CalendarUtils,
    private val inputDataReducer: InputDataReducer,
) : androidx.lifecycle.a_2() {

    companion object

    private var inputType: String? = null

    // Receipt-specific fields
    private var mRemovedItemIds = HashSet<Long>()

    // --- States ---
    private val _uiState = MutableStateFlow<EditInputUiState>(
        EditInputUiState()
    )
    private val _inputData = MutableLiveData<InputData>()
    val inputData: LiveData<InputData> = _inputData

    private val _events = MutableStateFlow<List<Event>>(emptyList())

    private suspend fun deleteItem(position: Int) {
            // Does nothing while no input data has been posted.
            inputData.value?.apply {
                val items = inputReceiptItems
                // Don't delete adjustment items directly
                if (isAdjustmentItemAt(items, position)) {
                    // An adjustment item is not removed; an event carrying the total and that
                    // item's amount is queued instead.
                    val removeEvent = Event.ItemAmountEvent(
                        amount,
                        items[position].amount
                    )
                    // Appends with compare-and-set and retries if another coroutine changed the
                    // list in between, so a concurrent append is never overwritten and lost.
                    do {
                        val currentEvents = _events.value
                    } while (!_events.compareAndSet(
                        currentEvents,
                        currentEvents + removeEvent
                    ))
                    // postValue applies later, so inputData.value may still hold the old data
                    // right after this call.
                    _inputData.postValue(recalculateTotal(this))
                } else {
                    val removed = items.removeAt(position)
                    // An id of -1 marks an item with no stored id, so it is not recorded as
                    // removed.
                    if (removed.id != -1L) {
                        mRemovedItemIds.add(removed.id)
                    }
                    // Removing the first item copies genre and category from the last remaining
                    // item.
                    if (position == 0) {
                        if (items.isNotEmpty()) {
                            val lastItem = items.last()
                            genreId = lastItem.genreId
                            categoryId = lastItem.categoryId
                        } else {
                            // Fall back to a fixed default genre when no items remain
                            val defaultGenre = withContext(Dispatchers.IO) { genreRepository.findByRemoteIdSync(19905L) }
                            // If the lookup finds nothing, the previous genre and category stay.
                            if (defaultGenre != null) {
                                categoryId = defaultGenre.categoryId
                                genreId = defaultGenre.remoteId
                            }
                        }
                    }
                    // Adjusts the last item before the total is recalculated, so the posted total
                    // includes that adjustment.
                    adjustLastItemAmount(this)
                    _inputData.postValue(recalculateTotal(this))
                    if (_uiState.value.isReceiptMode) {
                        editReceiptItemCount++
                    }
                    _uiState.update { it.copy(isMoneyChanged = true, showSplit = true) }
                }
            }
    }

    private suspend fun onAmountChanged(mode: Mode.Genre) {
        _uiState.update { it.copy(showGenreSearch = true) }
            val result = withContext(Dispatchers.IO) { inputDataUseCase.toInput(mode.id).await() }
            // The date from the mode replaces the loaded date only when it is non-empty.
            if (!mode.date.isNullOrEmpty()) result.dateTime = mode.date
            inputType = result.mode
            _inputData.postValue(result)
            delay(550)
            // Same compare-and-set append as in deleteItem, so a concurrently queued event
            // survives.
            do {
                val currentEvents = _events.value
            } while (!_events.compareAndSet(
                currentEvents,
                currentEvents + Event.ShowCalculator2(result.amount, result.currency)
            ))
    }

}
