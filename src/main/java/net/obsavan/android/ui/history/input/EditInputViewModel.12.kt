package net.obsavan.android.ui.history.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import editing.InputEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.analytics.AnalyticsService
import org.joda.time.DateTime
import app.inputdata.InputReceiptItem
import store.InputStore
import tracking.InputTracker
import java.io.File

/**
 * 入力画面のアクティビティData保持用のViewModel
 */
class EditInputViewModel(
	application: Application,
	private val placeRepository: PlaceRepository,
	private val genreRepository: GenreRepository,
	private val accountRepository: AccountRepository,
	private val settingRepository: SettingRepository,
	private val moneyRepository: MoneyRepository,
	private val categoryRepository: CategoryRepository,
	private val yahooPlaceRepository: YahooPlaceRepository,
	private val storageSettingRepository: StorageSettingRepository,
	private val inputEditor: InputEditor,
	private val analyticsService: AnalyticsService,
	private val inputStore: InputStore,
	private val inputTracker: InputTracker
) : AndroidViewModel(application) {

	private val _uiState = MutableStateFlow(UiState())

	private val _inputDataLiveData = MutableLiveData<InputData>()
	val inputData: LiveData<InputData> = _inputDataLiveData

	val accountData: LiveData<*>

	private val _events = MutableStateFlow<List<Event>>(emptyList())

	val categoryData: LiveData<*>

	val genreData: LiveData<*>

	private var selectedInputType: String? = null

	private var initialInputType: String? = null

	private var isInputStarted = false

	private var deletedIds = HashSet<Long>()

	enum class ChangeCurrencyWarning {
		NONE,
		ALWAYS_RECEIPT_INPUT,
		RECEIPT_INPUT,
		ONLINE_ACCOUNT,
		EXIST_RECEIPT_ITEM
	}

	companion object

	/**
	 * 複数明細の最後尾の要素を削除する
	 */
	fun removeReceiptItem() {
		viewModelScope.launch {
			val data = inputData.value ?: return@launch

			val currentList = data.inputReceiptItems
			val index = currentList.lastIndex
			// The list must not be empty: lastIndex would be -1 and removeAt would throw inside
			// the coroutine.
			val removedItem = currentList.removeAt(index)
			// 一時的なIDの明細は削除対象に含めない
			if (removedItem.id != -1L) {
				deletedIds.add(removedItem.id)
			}

			// Index 0 means the only item was removed, so the list is now empty.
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
						genreRepository.fetchDefaultGenre()
					}
					genre?.let {
						data.categoryId = it.categoryId
						data.genreId = it.remoteId
					}
				}
			}

			_inputDataLiveData.value = recalculateTotal(data)
			_uiState.update { it.copy(isEdited = true) }
		}
	}

	fun showAlwaysReceiptInputSetting() {
		val alwaysReceiptInput = storageSettingRepository.getAlwaysReceiptInput()
		_events.update { it + Event.ShowAlwaysReceiptInputSetting(alwaysReceiptInput) }
	}

	fun onClearClick() {
		clearInput()
	}

	fun onInputStarted() {
		isInputStarted = true
	}

	/**
	 * Switching type through this path drops the pending deletions. Calling setTransfer directly
	 * keeps them.
	 */
	fun changeToTransfer(fromAccountId: Long, toAccountId: Long, place: String?, placeId: String?) {
		clearDeletedIds()
		setTransfer(fromAccountId, toAccountId, place, placeId)
	}

	fun consumeEvent(event: Event) {
		// Every queued entry equal to the event is removed, so equal duplicates are consumed
		// together.
		_events.update { events -> events.filter { it != event } }
	}

	fun showCurrencySelect() {
		_events.update { it + Event.ShowCurrencySelect }
	}

	fun convertToTransfer() {
		if (_uiState.value.isSaving || _uiState.value.isDeleting) return
		val data = inputData.value ?: return

		// The processing flag is set before the launch so the UI blocks at once. The finally block
		// clears it on both success and failure.
		_uiState.update { it.copy(isProcessing = true) }
		viewModelScope.launch {
			try {
				val moneyId = withContext(Dispatchers.IO) {
					moneyRepository.convertToTransfer(data)
				}
				AnalyticsHelper.logEvent(
					FirebaseAnalytics.getInstance(getApplication<Application>()),
					"transferFunctionConvert"
				)
				_uiState.update { it.copy(isConvertedToTransfer = true) }
				// A null id throws here and goes through the catch as a convert error.
				reloadMoney(moneyId!!)
			} catch (e: Exception) {
				FirebaseCrashlytics.getInstance().recordException(e)
				_events.update { it + Event.ShowConvertError }
			} finally {
				_uiState.update { it.copy(isProcessing = false) }
			}
		}
	}

	fun reloadInputData() {
		viewModelScope.launch {
			loadInputData()
		}
	}

	/**
	 * 振替設定時の入力データ設定をする
	 */
	fun setTransfer(fromAccountId: Long, toAccountId: Long, place: String?, placeId: String?) {
		val data = inputData.value ?: return

		clearReceiptItems(data)
		// A transfer has no category or genre, so both are zeroed after its receipt items are
		// cleared.
		data.inputType = "transfer"
		data.categoryId = 0L
		data.genreId = 0L
		data.fromAccountId = fromAccountId
		data.toAccountId = toAccountId
		applyPlaceInfo(data, place, placeId)

		// The same mutated object is set again because in-place edits do not notify LiveData
		// observers.
		_inputDataLiveData.value = data
		selectedInputType = "transfer"
		_uiState.update { it.copy(isEdited = true) }
	}

	fun setFromAccount(accountId: Long) {
		val data = inputData.value ?: return
		data.fromAccountId = accountId
		_inputDataLiveData.value = data
		_uiState.update { it.copy(isEdited = true) }
	}

	/**
	 * 口座変更
	 */
	fun setAccount(accountId: Long, place: String?, placeId: String?) {
		_events.update { it + Event.CloseAccountSelect }
		val data = inputData.value ?: return
		data.fromAccountId = accountId
		applyPlaceInfo(data, place, placeId)

		_inputDataLiveData.value = data
		_uiState.update { it.copy(isEdited = true) }
	}

	fun addTag(tag: String) {
		val data = inputData.value ?: return
		if (isReceiptMode(data)) {
			for (item in data.inputReceiptItems) {
				val comment = item.comment ?: ""
				// The tag goes onto every item with a leading space. For example, "lunch" plus
				// "#a" gives "lunch #a", and a null comment gives " #a".
				item.comment = "$comment $tag"
			}
		} else {
			data.comment = (data.comment ?: "") + " " + tag
		}
		_inputDataLiveData.value = data
		_uiState.update { it.copy(isEdited = true) }
	}

	fun hideKeyboard() {
		_uiState.update { it.copy(isKeyboardVisible = false) }
	}

	fun showTimePicker() {
		val data = inputData.value ?: return
		// 時刻未設定の場合は現在時刻を初期値にする
		val hour = if (data.hour > -1) data.hour else DateTime.now().hourOfDay
		_events.update { it + Event.ShowTimePicker(hour) }
	}

	fun showKeyboard() {
		_uiState.update { it.copy(isKeyboardVisible = true) }
	}

	fun setHour(hour: Int) {
		val data = inputData.value ?: return
		// Choosing an hour also marks it as no longer omitted.
		data.isHourOmitted = false
		data.hour = hour
		_inputDataLiveData.value = data
		_uiState.update { it.copy(isEdited = true) }
	}

	fun setImagePath(imageUriPath: String) {
		try {
			val data = inputData.value ?: return
			// The image is copied before the data is touched. If the copy fails, it is only
			// recorded and the input stays unchanged.
			val path = copyImageFile(File(imageUriPath)).path
			data.addImagePath(path)
			_inputDataLiveData.value = data
			_uiState.update { it.copy(isEdited = true) }
		} catch (e: Exception) {
			FirebaseCrashlytics.getInstance().recordException(e)
		}
	}

	fun saveAlwaysReceiptInput(alwaysReceiptInput: Boolean) {
		storageSettingRepository.saveAlwaysReceiptInput(alwaysReceiptInput)
	}

	fun getChangeCurrencyWarning(): ChangeCurrencyWarning {
		// This throws IllegalArgumentException if the input data has not been loaded yet.
		val data = requireNotNull(inputData.value)
		// Checks run in priority order, and the first match wins. In edit mode, an online-linked
		// account outranks existing receipt items.
		if (_uiState.value.isEditMode) {
			if (data.accountLinkType == 1) {
				return ChangeCurrencyWarning.ONLINE_ACCOUNT
			}
			if (data.inputReceiptItems.isNotEmpty()) {
				return ChangeCurrencyWarning.EXIST_RECEIPT_ITEM
			}
		} else {
			if (_uiState.value.isReceiptInput) {
				return ChangeCurrencyWarning.RECEIPT_INPUT
			}
			// The always-receipt setting only matters while the payment type is selected.
			if (selectedInputType == "payment" && storageSettingRepository.getAlwaysReceiptInput()) {
				return ChangeCurrencyWarning.ALWAYS_RECEIPT_INPUT
			}
			if (data.inputReceiptItems.isNotEmpty()) {
				return ChangeCurrencyWarning.EXIST_RECEIPT_ITEM
			}
		}
		return ChangeCurrencyWarning.NONE
	}

	fun changeToIncome(categoryId: Long, place: String?, placeId: String?) {
		clearDeletedIds()
		setIncome(categoryId, place, placeId)
	}

	fun setIncome(categoryId: Long, place: String?, placeId: String?) {
		val data = inputData.value ?: return
		data.inputType = "income"
		data.categoryId = categoryId
		data.genreId = 0L
		// Income has no source account, so fromAccountId is zeroed.
		data.fromAccountId = 0L
		applyPlaceInfo(data, place, placeId)
		_inputDataLiveData.value = data
		selectedInputType = "income"
		_uiState.update { it.copy(isEdited = true) }
	}

	fun addReceiptItem(inputReceiptItem: InputReceiptItem) {
		val data = inputData.value ?: return
		val list = data.inputReceiptItems
		// A trailing adjustment item must stay last, so new items go before it.
		if (endsWithAdjustmentItem(list)) {
			// 末尾の明細の手前に挿入する
			list.add(list.lastIndex, inputReceiptItem)
		} else {
			list.add(inputReceiptItem)
		}
		normalizeReceiptItems(data)
		_inputDataLiveData.value = calculateReceiptTotal(data)
		// The item count only advances in receipt input mode.
		if (_uiState.value.isReceiptInput) {
			data.receiptItemCount = data.receiptItemCount + 1
		}
		_uiState.update { it.copy(isEdited = true, isReceiptItemChanged = true) }
	}
}
