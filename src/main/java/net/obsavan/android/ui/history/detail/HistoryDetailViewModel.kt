/*
 * Shows and edits one stored money history entry, whose local id comes from saved state. The entry
 * is read from the repository and mapped to a display model, and both are combined with a loading
 * flag into the screen state. One-off events go into a list that the screen drains with
 * consumeEvent. Refresh, delete and receipt replace share the loading flag so that only one runs
 * at a time, and each one asks for a sync after its write.
 */
package net.obsavan.android.ui.history.detail

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.viewModelFactory
import app.res.ResourceIds2
import app.firebase.AppContextHolder
import app.money2.MoneyDetailMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.usecase.history.AddFavoriteUseCase
import app.repository.provider.FavoriteRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import onboarding.course.model.DetailModel
import logging.Logger
import usecase.DeleteHistoryUseCase
import usecase.ReceiptMoneyReplaceUseCase

class HistoryDetailViewModel(
    private val application: Application,
    savedStateHandle: SavedStateHandle,
    private val moneyRepository: MoneyRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val addFavoriteUseCase: AddFavoriteUseCase,
    private val deleteHistoryUseCase: DeleteHistoryUseCase,
    private val receiptMoneyReplaceUseCase: ReceiptMoneyReplaceUseCase,
    mapper: MoneyDetailMapper,
    private val syncHelper: SyncHelper,
) : ViewModel() {

    companion object {
        val FACTORY: ViewModelProvider.Factory =
            viewModelFactory {
                // Builds one money repository and passes it to the favorite, delete and replace
                // use cases. The check throws if the application is not a ZaimApplication, because
                // its userId is needed by every provider.
                addInitializer(HistoryDetailViewModel::class) {
                    val application =
                        (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                    check(application is ZaimApplication)
                    val moneyRepository = MoneyRepositoryProvider.get(application, application.userId)
                    HistoryDetailViewModel(
                        application = application,
                        savedStateHandle = this.createSavedStateHandle(),
                        moneyRepository = moneyRepository,
                        storageSettingRepository = StorageSettingRepositoryProvider.get(application),
                        addFavoriteUseCase = AddFavoriteUseCase(
                            moneyRepository,
                            FavoriteRepositoryProvider.get(application, application.userId),
                        ),
                        deleteHistoryUseCase = DeleteHistoryUseCase(moneyRepository),
                        receiptMoneyReplaceUseCase = ReceiptMoneyReplaceUseCase(moneyRepository),
                        mapper = MoneyDetailMapper(application, application.userId),
                        syncHelper = SyncHelper(application, application.userId),
                    )
                }
            }
    }

    /**
     * Throws at construction if the screen was opened without this id, so the rest of the class
     * can treat it as non-null.
     */
    val historyId: Long = requireNotNull(savedStateHandle["key_history_id"])

    /**
     * True while refresh, delete or replace is running. Those three return early while it is set,
     * and each clears it in finally.
     */
    private val loadingState = MutableStateFlow(false)

    /**
     * The flow reads the row on the IO dispatcher and emits it once (nothing for a missing row),
     * and each collector runs the read again.
     */
    private val historyItemFlow: Flow<MoneyModel> = flow {
        emit(withContext(Dispatchers.IO) { moneyRepository.getItemByLocalId(historyId) })
    }.filterNotNull()

    /**
     * Collecting this runs the repository read again on its own, separate from other collectors of
     * historyItemFlow.
     */
    private val historyItemMapped: Flow<DetailModel> = historyItemFlow
        .map {
            withContext(Dispatchers.IO) {
                // Mapping and reordering run on IO, off the main thread.
                mapper.toDetailModel(it).reorderItems()
            }
        }

    /**
     * Combine only emits once all three sources have emitted, so a missing row leaves the state at
     * Loading. WhileSubscribed keeps the reads alive for 5 seconds after the last subscriber
     * leaves, which keeps them running through a short gap such as a configuration change.
     */
    val uiState: StateFlow<HistoryDetailUiState> = combine(
        loadingState,
        historyItemFlow,
        historyItemMapped,
    ) { loading, history, detail ->
        HistoryDetailUiState.Loaded(
            isLoading = loading,
            money = history,
            history = detail,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        HistoryDetailUiState.Loading,
    )

    /**
     * Events pile up in a list until consumed, so an event sent while no one is collecting is not
     * lost.
     */
    private val eventsState = MutableStateFlow<List<HistoryDetailEvent>>(emptyList())
    val events: StateFlow<List<HistoryDetailEvent>> = eventsState.asStateFlow()

    init {
        historyItemMapped
            .onEach {
                // The flag is saved before the event is queued, so the tutorial is shown at most
                // once, and only for an entry that has no receipts.
                if (it.receiptCount == 0 && !storageSettingRepository.isReceiptReplaceTutorialShow()) {
                    storageSettingRepository.saveReceiptReplaceTutorialShow()
                    eventsState.update { it + HistoryDetailEvent.ShowReceiptReplaceTutorial }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * 特定のカテゴリ名の項目を末尾に移動する
     */
    private fun DetailModel.reorderItems(): DetailModel {
        // A null item list, or one with no matching category, returns the model unchanged.
        val receiptItems = items ?: return this
        val item = receiptItems.find {
            it.categoryName == application.getString(ResourceIds2.trailingCategoryName)
        } ?: return this
        // The list is changed in place and only the first match is moved. For example, [A, X, B]
        // with X matching becomes [A, B, X].
        receiptItems.remove(item)
        receiptItems.add(item)
        return this
    }

    fun consumeEvent(consumeEvent: HistoryDetailEvent) {
        // Removes every entry equal to the given event, so duplicates of the same event are all
        // cleared together.
        eventsState.update { it.filter { it != consumeEvent } }
    }

    fun refresh() {
        if (loadingState.value) return
        viewModelScope.launch {
            try {
                loadingState.value = true
                withContext(Dispatchers.IO) {
                    // The CancelTransferFinish event is only queued if this call returns without
                    // an exception.
                    moneyRepository.cancelTransfer(historyId)
                }
                eventsState.update { it + HistoryDetailEvent.CancelTransferFinish }

                // 同期を強制実行する
                val bundle = Bundle().apply {
                    putBoolean("force", true)
                    putBoolean("down_load_only", false)
                }
                // The sync runs even when nothing changed locally. Any failure in this block is
                // logged and swallowed, so the screen gets no error event.
                syncHelper.performSync(bundle, null)
            } catch (e: Exception) {
                Logger.get(AppContextHolder).e(e)
            } finally {
                loadingState.value = false
            }
        }
    }

    fun deleteHistory() {
        if (loadingState.value) return
        viewModelScope.launch {
            try {
                loadingState.value = true
                // Finish is only queued after the delete and the sync request both return. There
                // is no catch, so an exception skips the event, and finally still clears the
                // loading flag.
                deleteHistoryUseCase.delete(historyId)
                SyncHelper.requestManualSync(application, true)
                eventsState.update { it + HistoryDetailEvent.Finish }
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * This does not check or set the loading flag. The Show and Hide loading events are paired by
     * finally, so the indicator is hidden whatever the result.
     */
    fun addFavorite() {
        viewModelScope.launch {
            try {
                eventsState.update { it + HistoryDetailEvent.ShowAddFavoriteLoading }
                when (addFavoriteUseCase.addFavoriteByLocalId(historyId)) {
                    AddFavoriteUseCase.Result.AlreadyExists -> {
                        eventsState.update { it + HistoryDetailEvent.ShowAlreadyExistsMessage }
                    }
                    AddFavoriteUseCase.Result.Success -> {
                        eventsState.update { it + HistoryDetailEvent.ShowAddFavoriteMessage }
                    }
                    AddFavoriteUseCase.Result.NotFound -> {
                        // NOP なにもしない
                    }
                    AddFavoriteUseCase.Result.Failed -> {
                        eventsState.update { it + HistoryDetailEvent.ShowFailedAddFavoriteMessage }
                    }
                }
            } finally {
                eventsState.update { it + HistoryDetailEvent.HideAddFavoriteLoading }
            }
        }
    }

    /**
     * 指定した入力で履歴を置き換える
     *
     * @param moneyId 置き換えに使う入力のID
     */
    fun replaceReceiptMoney(moneyId: Long) {
        if (loadingState.value) return

        viewModelScope.launch {
            try {
                loadingState.value = true
                // Replaces the shown history with the entry moneyId. The event then carries
                // moneyId so the next screen knows which entry took its place.
                receiptMoneyReplaceUseCase.replace(historyId, moneyId)
                SyncHelper.requestManualSync(application, true)
                eventsState.update { it + HistoryDetailEvent.ShowReceiptReplacedScreen(moneyId) }
            } finally {
                loadingState.value = false
            }
        }
    }
}
