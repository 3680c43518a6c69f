package net.obsavan.android.ui.history.input

import androidx.lifecycle.a0_2
import androidx.lifecycle.a_2
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.domain.inputData.InputData

class EditInputViewModel(
    private val userRepository: UserRepository,
    private val placeRepository: PlaceRepository,
    private val genreRepository: GenreRepository,
    private val accountRepository: AccountRepository,
    private val settingRepository: SettingRepository,
    private val categoryRepository: CategoryRepository
) : a_2() {

    val inputDataLiveData = a0_2<InputData>()
    val eventLiveData = a0_2<Event>()

    /**
     * Positions must be in ascending order. Iterating in reverse then removes the highest index
     * first. For example, removing [1, 3] from five items drops index 3, then 1, leaving the
     * original items 0, 2 and 4. Unsorted input would shift indices that have not yet been
     * removed.
     */
    fun applyPositions(selectedPositionList: List<Long>) {
        // Removed from the last position first so the remaining positions stay valid
        for (i in selectedPositionList.indices.reversed()) {
            removeReceiptItem(selectedPositionList[i].toInt())
        }
    }

    fun updateSelectedItems(categoryId: Long, genreId: Long, selectedPositionList: List<Long>) {
        // With no input data yet, this returns before any item changes and before applyPayment
        // runs.
        val inputData = inputDataLiveData.value ?: return
        val inputReceiptItems = inputData.inputReceiptItems
        for (position in selectedPositionList) {
            // Positions arrive as Long and are narrowed to Int. Each must be a valid index into
            // inputReceiptItems or the lookup throws, which can leave earlier items already
            // changed.
            val inputReceiptItem = inputReceiptItems[position.toInt()]
            inputReceiptItem.categoryId = categoryId
            inputReceiptItem.genreId = genreId
        }

        // applyPayment is called once with the shared ids after every selected item is updated,
        // not once per item. The last two arguments are null.
        applyPayment(categoryId, genreId, null, null)
    }

    /**
     * These are the values posted through eventLiveData. Object cases carry no data.
     */
    interface Event {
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
    }

    enum class ChangeCurrencyWarning {
        NONE, ALWAYS_RECEIPT_INPUT, RECEIPT_INPUT, ONLINE_ACCOUNT, EXIST_RECEIPT_ITEM
    }

    companion object
}
