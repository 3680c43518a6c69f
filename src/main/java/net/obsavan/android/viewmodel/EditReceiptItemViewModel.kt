/*
 * Backs a screen for editing one receipt line item, holding its display state in a
 * SavedStateHandle so it survives process death. initialize builds a DetailState from an
 * InputReceiptItem, and the update methods change that same DetailState object in place, then
 * reassign it so observers are notified. The update methods also set the changed flag. User
 * intents and one-off UI actions are queued as Event values in a StateFlow list, which the screen
 * reads from eventLiveData and must remove with consumeEvent once handled. Hashtag suggestions
 * come from an ActionSequence built over the setting and money-tag repositories.
 */
package net.obsavan.android.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.money.CurrencyFormatter
import hashtag.ActionSequence
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import app.inputdata.InputReceiptItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.SettingRepository
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyTagRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.storage.UiUtils
import onboarding.course.model.DetailState

class EditReceiptItemViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
    settingRepository: SettingRepository,
    moneyTagRepository: MoneyTagRepository,
    private val currencyHelper: CurrencyFormatter
) : AndroidViewModel(application) {

    /**
     * Exposes uiModel read-only; it is null until initialize finishes its coroutine, and every
     * updater returns early while it is null.
     */
    val uiModelLiveData: LiveData<DetailState?>
    /**
     * Starts false and is set true by any edit; onCloseRequested reads it with !!, which relies on
     * this default.
     */
    private val dataChanged: MutableLiveData<Boolean>
    /**
     * Defaults to -1, the value onDeleteClicked treats as an item that has no list position.
     */
    private val selectedPosition: MutableLiveData<Int?>
    val validPosition: LiveData<Boolean>
    /**
     * Combines the setting and money-tag repositories; its observe() flow feeds hashtags.
     */
    private val settingAndTagSource: ActionSequence
    /**
     * Holds the saved preload array until the upstream first emits; those preloaded entries are
     * not passed through HashtagFlow, so they get no '#' prefix.
     */
    val hashtags: LiveData<List<String>>

    /**
     * Pending events in order of arrival; each producer appends with update so concurrent appends
     * are not lost.
     */
    private val events: MutableStateFlow<List<Event>>
    val eventLiveData: LiveData<List<Event>>

    private val uiModel: MutableLiveData<DetailState?>

    private var selectedCategory: CategoryModel? = null
    private var selectedGenre: GenreModel? = null
    /**
     * The delayed calculator launch from initialize, kept so cancelJob can stop it before it
     * fires.
     */
    private var job: Job? = null

    /**
     * Wraps a flow without operators so that every emitted list is mapped element by element, e.g.
     * ["food", "taxi"] becomes ["#food", "#taxi"].
     */
    private class HashtagFlow(private val source: Flow<List<String>>) : Flow<List<String>> {

        override suspend fun collect(collector: FlowCollector<List<String>>) {
            source.collect(HashtagCollector(collector))
        }

        // prefixes each tag name with '#'
        private class HashtagCollector(private val collector: FlowCollector<List<String>>) : FlowCollector<List<String>> {
            override suspend fun emit(value: List<String>) {
                collector.emit(value.map { "#$it" })
            }
        }
    }

    init {
        settingAndTagSource = ActionSequence(settingRepository, moneyTagRepository)
        uiModel = savedStateHandle.getLiveData(KEY_UI_MODEL)
        uiModelLiveData = uiModel

        dataChanged = savedStateHandle.getLiveData(KEY_DATA_CHANGED, false)
        selectedPosition = savedStateHandle.getLiveData(KEY_POSITION, -1)
        validPosition = selectedPosition.map(::isValidPosition)
        val tags = savedStateHandle.get<Array<String>>(KEY_PRELOAD_HASHTAG_CANDIDATES)?.toList() ?: emptyList()
        // WhileSubscribed(5000) keeps the upstream collection alive for five seconds after the
        // last observer leaves, so a configuration change does not restart it.
        hashtags = HashtagFlow(settingAndTagSource.observe())
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = tags
            )
            .asLiveData()
        events = MutableStateFlow(emptyList())
        eventLiveData = events.asLiveData()
    }

    /**
     * Fills the category fields of detail. Lookups run on Dispatchers.IO and the UI fields are
     * written after them.
     */
    private suspend fun bindItemDetails(detail: DetailState, categoryId: Long, genreId: Long) {
        // Non-positive ids mean no category was chosen, so title, icon and color are left as they
        // are.
        if (categoryId <= 0 || genreId <= 0) {
            return
        }

        detail.categoryId = categoryId
        detail.genreId = genreId

        selectedCategory = withContext(Dispatchers.IO) {
            categoryRepository.findByRemoteIdSync(categoryId)
        }
        selectedGenre = withContext(Dispatchers.IO) { genreRepository.findByRemoteIdSync(genreId) }

        // fall back to the default category and genre when either is missing
        if (selectedCategory == null || selectedGenre == null) {
            selectedCategory = withContext(Dispatchers.IO) { categoryRepository.findByRemoteIdSync(199) }
            selectedGenre = withContext(Dispatchers.IO) { genreRepository.findByRemoteIdSync(19905) }
            detail.categoryId = 199
            detail.genreId = 19905
            events.update { it + Event.Reset }
        }
        // Missing names become empty strings, so a null genre with category "Food" still yields
        // the title "Food > ".
        val categoryName = selectedCategory?.name ?: ""
        val genreName = selectedGenre?.name ?: ""
        val category = selectedCategory

        detail.title = "%s > %s".format(categoryName, genreName)
        detail.iconRes = UiUtils.getCategoryIconRes(getApplication(), category?.image)
        detail.color = UiUtils.getCategoryColor(category?.color)
    }

    private fun DetailState.isMemoOverLimit(): Boolean {
        // Elvis binds tighter than >, so this is (length or 0) > 100: a 101-character memo is
        // over, 100 or a null memo is not.
        return memo?.length ?: 0 > 100
    }

    private fun isValidPosition(position: Int?): Boolean {
        // Only -1 is invalid; null and any other value, including other negatives, count as valid.
        return position == null || position != -1
    }

    fun updateAmount(amount: String?, currencyCode: String?) {
        val ui = uiModelLiveData.value
        if (ui == null || amount == null) return
        // amount must parse as a Double, and it is formatted together with its currency code for
        // display.
        ui.amountText = currencyHelper.formatWithCode(amount.toDouble(), currencyCode)
        ui.currencyCode = currencyCode
        uiModel.value = ui
        events.update { it + Event.AmountUpdated }
        dataChanged.value = true
    }

    fun showCalculator() {
        val ui = uiModelLiveData.value
        if (ui == null) return

        // Converts the displayed amount back to a number so the calculator opens with the current
        // value.
        val amount = currencyHelper.parseAmount(ui.amount, ui.currencyCode)
        val currencyCode = ui.currencyCode
        events.update { it + Event.ShowCalculator(amount, currencyCode) }
    }

    /**
     * show discard confirm if any data changed. If nothing, finish.
     */
    fun onCloseRequested() {
        if (dataChanged.value!!) {
            events.update { it + Event.ShowDiscardConfirm }
        } else {
            events.update { it + Event.NavigateBack }
        }
    }

    fun showPicker() {
        events.update { it + Event.ShowPicker }
    }

    /**
     * Runs in a coroutine because bindItemDetails suspends for repository lookups; the amount is
     * applied after the category binding.
     */
    fun updateItemPrice(categoryId: Long, genreId: Long, amount: String?, currencyCode: String?) {
        viewModelScope.launch {
            // Reads the state inside the coroutine, so a call before initialize has published its
            // state does nothing.
            val detail = uiModelLiveData.value ?: return@launch
            bindItemDetails(detail, categoryId, genreId)

            if (amount != null) {
                detail.amountText = currencyHelper.formatWithCode(amount.toDouble(), currencyCode)
                detail.currencyCode = currencyCode
                events.update { it + Event.AmountUpdated }
            }

            // Reassigns even when only the category changed, since fields were mutated on the same
            // object.
            uiModel.value = detail
            dataChanged.value = true
        }
    }

    fun onHashtagClicked() {
        events.update { it + Event.HashtagClicked }
    }

    fun onDeleteClicked() {
        // The !! holds because the saved-state default is -1, never null.
        val position = selectedPosition.value!!
        if (position == -1) {
            events.update { it + Event.NavigateBack }
        } else {
            events.update { it + Event.DeleteThisItem(position) }
        }
    }

    fun cancelJob() {
        job?.cancel()
        job = null
    }

    /**
     * hashtag input, if text limit over, show limit alert
     */
    fun addHashtag(tag: String) {
        // A memo of "lunch" plus tag "#food" becomes "lunch #food"; a null memo becomes " #food"
        // with a leading space.
        val ui = uiModelLiveData.value ?: return
        ui.memo = "${ui.memo ?: ""} $tag"
        // Recomputed after appending because a tag can push the memo past 100 characters.
        ui.memoLimitVisibility = ui.isMemoOverLimit().let { if (it) View.VISIBLE else View.GONE }
        uiModel.value = ui
        dataChanged.value = true
    }

    fun updateNote(value: String) {
        val ui = uiModelLiveData.value ?: return
        // Equal text is ignored, so echoes from the text field do not mark the data as changed.
        if (value == ui.name) return
        ui.name = value
        uiModel.value = ui
        dataChanged.value = true
    }

    fun updateHashtags(value: String) {
        val ui = uiModelLiveData.value ?: return
        if (value == ui.memo) return
        ui.memo = value
        ui.memoLimitVisibility = ui.isMemoOverLimit().let { if (it) View.VISIBLE else View.GONE }
        uiModel.value = ui
        dataChanged.value = true
    }

    fun onSaveClicked() {
        val ui = uiModelLiveData.value ?: return

        // An over-long memo blocks saving and only queues the limit alert.
        if (ui.isMemoOverLimit()) {
            events.update { it + Event.ShowMemoLimit }
        } else {
            val position = selectedPosition.value
            // A null position queues nothing; -1 is not null, so an item with no position is still
            // returned with -1.
            if (position != null) {
                val categoryId = ui.categoryId
                val genreId = ui.genreId
                val currency = ui.currencyCode

                // Builds a new item from the edited fields only; other constructor values are
                // fixed zeros and nulls.
                val cloned =
                    InputReceiptItem(
                        0,
                        currencyHelper.parseAmount(ui.amount, currency),
                        currency,
                        ui.name,
                        ui.memo,
                        categoryId,
                        genreId,
                        0,
                        null,
                        null,
                        null,
                        0,
                        null,
                        null
                    )
                FirebaseCrashlytics.getInstance().log("D/EditReceiptItemViewModel [onSaveButtonClicked] position=$position")
                events.update { it + Event.ReturnToEditInput(cloned, position) }
            }
        }
    }

    fun consumeEvent(consumedEvent: Event) {
        // Removes every entry equal to the consumed one, so duplicate objects such as two
        // AmountUpdated are cleared together, and data classes match by value.
        events.update { eventList -> eventList.filter { it != consumedEvent } }
    }

    /**
     * A null position leaves the saved position unchanged, so a restored value is kept.
     */
    fun initialize(item: InputReceiptItem, position: Int?) {
        FirebaseCrashlytics.getInstance().log("D/EditReceiptItemViewModel [initialize] position=$position")
        if (position != null) {
            selectedPosition.value = position
        }
        viewModelScope.launch {
            // bindItemDetails can suspend here inside apply because the block runs within the
            // launched coroutine.
            val uiState = DetailState().apply {
                amountText = currencyHelper.formatWithCode(item.amount, item.currency)
                memo = item.memo
                memoLimitVisibility = isMemoOverLimit().let { if (it) View.VISIBLE else View.GONE }

                currencyCode = item.currency
                currencyName = currencyHelper.getCurrencyName(item.currency)

                name = item.name
                bindItemDetails(this, item.categoryId, item.genreId)
            }

            // Published only after the category lookups, so observers never see a half-filled
            // state.
            uiModel.value = uiState

            // A zero amount opens the calculator 150 ms after publishing, as a child of this
            // coroutine, and the job is stored for cancelJob.
            if (item.amount == 0.0) {
                job = launch {
                    delay(150L)
                    showCalculator()
                }
            }
        }
    }

    /**
     * Objects compare by identity and data classes by value, which is what consumeEvent matches
     * on.
     */
    sealed interface Event {
        // 金額更新
        object AmountUpdated : Event

        // 電卓表示
        data class ShowCalculator(val amount: Double, val currencyCode: String) : Event

        object ShowDiscardConfirm : Event

        // 単純終了
        object NavigateBack : Event

        object ShowPicker : Event

        object HashtagClicked : Event

        // メモ文字数制限
        object ShowMemoLimit : Event

        // 削除
        data class DeleteThisItem(val position: Int) : Event

        // 編集
        data class ReturnToEditInput(val item: InputReceiptItem, val position: Int) : Event

        object Reset : Event
    }

    companion object {

        private const val KEY_UI_MODEL = "ui_model"
        private const val KEY_DATA_CHANGED = "is_data_changed"
        private const val KEY_POSITION = "instance_key_position"
        /**
         * Public so a caller can place an Array<String> under this key for hashtags to show before
         * the repositories emit.
         */
        const val KEY_PRELOAD_HASHTAG_CANDIDATES = "key_preload_hashtags"

        /**
         * Builds a factory with one initializer, so it can create only this view model class.
         */
        val FACTORY: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder()
            .run {
                addInitializer(EditReceiptItemViewModel::class, ::createViewModel)
                build()
            }

        private fun createViewModel(extras: CreationExtras): EditReceiptItemViewModel {
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            // Fails with IllegalStateException if the extras lack the application or hold another
            // Application type, since getDataSource is needed below.
            check(application is ZaimApplication)

            val savedStateHandle = extras.createSavedStateHandle()

            return EditReceiptItemViewModel(
                application,
                savedStateHandle,
                CategoryRepositoryHolder.getRepository(
                    application,
                    application.getDataSource()
                ),
                GenreRepositoryProvider.get(application, application.getDataSource()),
                SettingRepositoryHolder.getRepository(application),
                MoneyTagRepositoryProvider.getMoneyTagRepository(application),
                CurrencyFormatter.getInstance(application)
            )
        }
    }
}
