package net.obsavan.android.ui.history.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.HashSet
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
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
import app.money.CurrencyFormatter
import app.money2.InputDataUiMapper
import app.storage.EmojiDetector

@HiltViewModel
class EditInputViewModel @Inject constructor(
    application: Application,
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    private val settingRepository: SettingRepository,
    private val moneyRepository: MoneyRepository,
    private val categoryRepository: CategoryRepository,
    private val yahooPlaceRepository: YahooPlaceRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val moneyTagRepository: MoneyTagRepository,
    private val converter: CurrencyFormatter,
    private val apiClient: InputDataUiMapper,
    private val analyticsService: AnalyticsService,
) : AndroidViewModel(application) {

    data class UiState(
        val isLoading: Boolean = false,
        val isSaving: Boolean = false,
        /** 保存前処理中（重複チェック等の前処理実行中。二重実行防止用） */
        val isPreProcessingSave: Boolean = false,
        val isSaved: Boolean = false,
        val errorMessage: String? = null,
        val isEdit: Boolean = false,
        val isPermissionError: Boolean = false,
        val editTab: EditInputFormViewModel.EditTabType = EditInputFormViewModel.EditTabType.QuickInput,
    )

    private val uiState = MutableStateFlow(UiState())

    private var pendingScript: String? = null

    private var shouldReloadWebView = false
    private val events = MutableStateFlow(listOf<Event>())

    private val inputDataLiveData3: MutableLiveData<InputData?> = MutableLiveData<InputData?>(null)

    private var removedItemIds = HashSet<Long>()

    fun submitInput() {
        // Any of the three flags blocks a new run, so repeated taps cannot start a second check or
        // save while one is pending or after one has finished.
        if (uiState.value.isPreProcessingSave || uiState.value.isSaving || uiState.value.isSaved) return
        val inputData = inputDataLiveData3.value ?: return
        // The flag is set before the coroutine starts, so a second tap that arrives before the
        // first coroutine runs is already rejected.
        uiState.update { it.copy(isPreProcessingSave = true) }
        viewModelScope.launch {
            try {
                // 金額チェック
                val amountString = converter.formatTruncated(inputData.amount, inputData.currency)
                // The limit applies to the formatted, truncated text from the formatter, not to
                // the raw amount.
                if (amountString.length > 9) {
                    events.update { it + Event.Loading }
                    return@launch
                }

                // コメントチェック
                val comment = inputData.comment
                // length counts UTF-16 chars, so a character outside the BMP counts as 2 toward
                // the 100 limit.
                if (comment != null && comment.length > 100) {
                    events.update { it + Event.CommentTooLong }
                    return@launch
                }

                // 場所名の絵文字チェック
                val placeName = inputData.placeName
                if (placeName != null && EmojiDetector.hasSupplementary(placeName)) {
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
                // For any other mode all three flags stay false, so the balance checks below are
                // skipped.
                when (inputData.mode) {
                    "transfer" -> {
                        val toAccount = accountRepository.findByRemoteId(inputData.toAccountId)
                        val fromAccount = accountRepository.findByRemoteId(inputData.fromAccountId)
                        isCreditCard = isCardAccount(toAccount) || isCardAccount(fromAccount)
                        isOnlineCreditCard = isOnlineAccount(toAccount) || isOnlineAccount(fromAccount)
                        // A transfer counts as unchanged only when both the source and the
                        // destination match their previous values.
                        isSameAccount = inputData.toAccountId == inputData.beforeToAccountId &&
                            inputData.fromAccountId == inputData.beforeFromAccountId
                    }
                    "payment" -> {
                        val fromAccount = accountRepository.findByRemoteId(inputData.fromAccountId)
                        val beforeFromAccount = accountRepository.findByRemoteId(inputData.beforeFromAccountId)
                        // The previous account is included, so moving a record off a card account
                        // still triggers the checks; the online check looks only at the current
                        // account.
                        isCreditCard = isCardAccount(fromAccount) || isCardAccount(beforeFromAccount)
                        isOnlineCreditCard = isOnlineAccount(fromAccount)
                        isSameAccount = inputData.fromAccountId == inputData.beforeFromAccountId
                    }
                    "income" -> {
                        val toAccount = accountRepository.findByRemoteId(inputData.toAccountId)
                        val beforeToAccount = accountRepository.findByRemoteId(inputData.beforeToAccountId)
                        isCreditCard = isCardAccount(toAccount) || isCardAccount(beforeToAccount)
                        isOnlineCreditCard = isOnlineAccount(toAccount)
                        isSameAccount = inputData.toAccountId == inputData.beforeToAccountId
                    }
                }
                if (isCreditCard) {
                    // A new record on an online card with receipt items is marked for balance
                    // insert and skips both confirmations.
                    if (isOnlineCreditCard && inputData.inputReceiptItems.isNotEmpty() && !uiState.value.isEdit) {
                        inputData.isBalanceInsert = true
                    } else {
                        // An amount change is confirmed first; the account-change prompt below is
                        // shown only when the amount is unchanged.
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

                // Reached only when every check passed, after isBalanceInsert may have been set on
                // inputData.
                applyPlaceInfo(inputData)
            } finally {
                // Runs on every exit, including each early return and any thrown exception, so the
                // flag never stays set.
                uiState.update { it.copy(isPreProcessingSave = false) }
            }
        }
    }
}
