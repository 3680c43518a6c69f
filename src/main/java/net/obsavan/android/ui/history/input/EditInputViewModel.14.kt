package net.obsavan.android.ui.history.input

import androidx.lifecycle.a_2
import jp.co.torvora.receipt.data.ReceiptInfo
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

@Suppress("TooManyFunctions")
class EditInputViewModel(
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
) : a_2() {

    companion object

    /**
     * Sealed, so a `when` over Event with no else branch must name every case; adding an event
     * breaks each such site until it handles the new case.
     */
    sealed interface Event {
        object ShowCalculator : Event
        data class ShowHourPicker(val hour: Int) : Event
        object ShowDatePicker2 : Event
        object ShowImagePicker : Event
        object ShowReceiptScanner : Event
        object ResetEvent : Event
        object ShowAccountSelector : Event
        object ShowGenreSelector : Event
        object ShowDeleteConfirmation : Event
        /**
         * amount and currency may each be null, so the receiver must cope with a selector opened
         * without an amount.
         */
        data class ShowFromAccountSelectorWithAmount(val amount: String?, val currency: String?) : Event
        data class ShowToAccountSelectorWithAmount(val amount: String?, val currency: String?) : Event
        /**
         * Carries the same fields as ShowPlaceSelector plus the nullable amount and currency; keep
         * the two in step when a field is added.
         */
        data class ShowPlaceSelectorWithAmount(
            val currentCategoryId: Long,
            val currentGenreId: Long,
            val mode: String?,
            val amount: String?,
            val currency: String?
        ) : Event
        data class ShowPlaceSelector(val currentCategoryId: Long, val currentGenreId: Long, val mode: String?) : Event
        object BackPressed : Event
        object Loading : Event
        object Finish2 : Event
    }

    /**
     * Sealed, so each case carries only the data it needs, and an exhaustive `when` must cover
     * every case.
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
         * Here amount and currencyCode are never null, unlike in Event; date and the text fields
         * may be null, while hour and calcFlag always hold a value.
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

}
