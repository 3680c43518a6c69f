package net.obsavan.android.ui.history.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import logging.LogoInfo
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.AccountModel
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
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.presentation.view.fragment.ReceiptAnalyzeFragment
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.history.detail.HistoryDetailActivity
import net.obsavan.android.ui.history.input.select.SelectIncomeActivity
import net.obsavan.android.ui.history.input.select.SelectPaymentActivity
import net.obsavan.android.ui.history.input.select.SelectTransferActivity
import net.obsavan.android.ui.home.HomeScreenFragment
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.snansnap.ScanSnapActivity
import app.money.CurrencyFormatter
import app.money2.InputDataUiMapper
import app.permission.ReceiptCache
import res.ResourceIds
import app.inputdata.InputReceiptItem
import app.calendar.OftenUsedFragment
import app.input.viewmodel.SimpleInputFragment
import ui.input.InputTabFragment

class EditInputViewModel(
    application: Application,
    private val userRepository: UserRepository,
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
) : AndroidViewModel(application) {

    private val uiState = MutableStateFlow(UiState())
    private val inputDataLiveData = MutableLiveData<InputData>()
    private val inputDataState: LiveData<InputData> = inputDataLiveData

    private var receiptInfo: ReceiptInfo? = null
    private var inputType: String? = null
    private var callerScreen: String? = null
    private var dirty = false
    private var removedItemIds = HashSet<Long>()

    private suspend fun applyCopyMode(mode: Mode.OftenUsed) {
        // 入力内容の取得
        uiState.update { it.copy(isOftenUsedInput = true) }
        // The fetch runs on IO. Control comes back to the caller's dispatcher, so the LiveData
        // assignment below stays on the caller's thread.
        val inputData = withContext(Dispatchers.IO) {
            inputDataRepository.getInputDataByOftenUsedId(mode.id).await()
        }
        // An empty or null date keeps the date stored with the often-used entry.
        if (mode.date.isNullOrEmpty().not()) {
            inputData.dateTime = mode.date
        }

        inputType = inputData.mode
        inputDataLiveData.value = inputData
    }

    /**
     * 明細と合計金額の差が0であれば調整項目は不要なので削除する
     * 差額が発生した場合、調整項目を再計算する
     */
    private fun adjustLastItemAmount(inputData: InputData) {
        val items = inputData.inputReceiptItems
        // endsWithAdjustmentItem calls last(), which throws on an empty list, so the empty check
        // must come first.
        if (items.isEmpty() || !endsWithAdjustmentItem(items)) return

        // sumAmounts covers every item, including the adjustment item itself. With amount 1000 and
        // items that sum to exactly 1000, diff is 0.0 and the adjustment item is dropped. Any
        // non-zero diff is written into the adjustment item instead.
        val diff = inputData.amount - sumAmounts(items)
        if (diff == 0.0) {
            // The removed item's id is recorded in removedItemIds before the entry leaves the
            // list.
            removedItemIds.add(items.removeAt(items.lastIndex).id)
        } else {
            items.last().amount = diff
        }
    }

    /**
     * This overwrites amount with the item sum, which is 0.0 for an empty list. It mutates and
     * returns the same instance.
     */
    private fun recalculateTotal(inputData: InputData): InputData {
        var total = 0.0
        for (item in inputData.inputReceiptItems) {
            total += item.amount
        }
        inputData.amount = total
        uiState.update { it.copy(isUpdateReceiptItem = true) }
        return inputData
    }

    /**
     * An item counts as the adjustment item only when it is last and carries the adjustment label.
     */
    private fun isAdjustmentItemAt(items: List<InputReceiptItem>, index: Int): Boolean =
        index == items.size - 1 && items[index].name == getStringById(ResourceIds.adjustmentItem)

    private suspend fun applyPaymentMode(mode: Mode.PaymentMode) {
        val inputData = withContext(Dispatchers.IO) {
            inputDataRepository.getDefaultInputData("payment").await()
        }
        inputData.apply {
            amount = amountConverter.parseLocalized(mode.amount)
            currency = mode.currencyCode
            categoryId = mode.categoryId
            genreId = mode.genreId
            when {
                // An account id of 0 means none was given, so the default account stays.
                mode.fromAccountId != 0L -> fromAccountId = mode.fromAccountId
            }
            when {
                // The hour is taken only together with a date. Without a date, both keep their
                // defaults.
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
            // Unlike the optional fields above, calcFlag is always copied.
            calcFlag = mode.calcFlag
            applyStoredNote()
        }
        inputType = "payment"
        uiState.update { it.copy(isFetchCurrency = true) }
        inputDataLiveData.value = inputData
    }

    private fun applyTextIfEmpty(placeUid: String, placeName: String, tel: String) {
        val latestData = inputDataState.value ?: return
        // The place is replaced only when none is set or the name matches, so a different place
        // already chosen is kept.
        if (latestData.placeName.isNullOrEmpty() || latestData.placeName == placeName) {
            with(latestData) {
                this.placeUid = placeUid
                this.placeName = placeName
                this.telephoneNumber = tel
            }
            // The same object was mutated, so it is posted again to notify observers.
            inputDataLiveData.value = latestData
        }
    }

    /**
     * The caller must pass a non-empty list. Only the final item's name is compared against the
     * adjustment label.
     */
    private fun endsWithAdjustmentItem(items: List<InputReceiptItem>): Boolean =
        items.last().name == getStringById(ResourceIds.adjustmentItem)

    /**
     * An unknown category id yields false.
     */
    private suspend fun isPaymentCategory(categoryRemoteId: Long): Boolean =
        withContext(Dispatchers.IO) { categoryRepository.findByRemoteIdSync(categoryRemoteId) }
            ?.let { it.mode == "payment" } == true

    private fun isCardOrEcAccount(account: AccountModel?): Boolean =
        account?.run { accountGroup == "card" || accountGroup == "ec" } == true

    private fun isNonNullOnlineAccount(account: AccountModel?): Boolean =
        account != null && account.isOnlineAccount

    private fun isReceiptInputRequired(inputData: InputData): Boolean =
        "payment" == inputData.mode && when {
            inputData.inputId == -1L -> when {
                inputData.receiptId != 0L -> true
                inputData.isNewInputModeOne || inputData.isNewInputModeTwo -> false
                else -> storageSettingRepository.alwaysReceiptInput
            }
            else -> inputData.receiptId != 0L
        }

    private fun logScreenReturn() {
        // Edit mode logs no return event.
        if (uiState.value.isEdit) return
        // Callers are matched by simple class name. A null or unlisted caller logs nothing.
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

    private fun logInputAnalytics() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication())

        // This local shadows the property. Receipt input logs the stored inputType, which may be
        // null.
        val inputType = when {
            uiState.value.isReceiptInput -> {
                AnalyticsHelper.logReceiptSuccessRate(firebaseAnalytics, "record_succeed")
                this.inputType
            }
            storageSettingRepository.alwaysReceiptInput -> {
                "receipt"
            }
            else -> "manual"
        }

        inputDataState.value?.run {
            val isPlaceInput = placeName.isNullOrEmpty().not() || placeUid.isNullOrEmpty().not()
            val isAccountInput = fromAccountId != 0L || toAccountId != 0L
            // A missing caller is logged as an empty string.
            AnalyticsHelper.logSaveRecord(firebaseAnalytics, inputType, callerScreen ?: "", isPlaceInput, isAccountInput)
            // A zero adjustment count is not logged.
            if (manualAdjustCount > 0) {
                AnalyticsHelper.logManualAdjustmentMoneyCount(firebaseAnalytics, manualAdjustCount)
            }
        }
    }

}
