/*
 * Holds the editing state for one manual withdrawal of an account, either a new entry or an
 * existing one, and turns it into screen state and queued one-shot events. The bill, the saving
 * flag and the currency are combined into a Loaded state while the UI collects it, with Loading
 * shown until then. The UI calls load() first to fill the bill from the repository when an id was
 * given. The update methods then change the bill and mark it as edited. save() and delete() share
 * the saving flag as a guard, and their results go into the event list, which the UI clears entry
 * by entry through consumeEvent.
 */
package net.obsavan.android.ui.balance.calculation.manualinput

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.repository.AccountWithdrawalRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.money.CurrencyFormatter
import repositories.accountWithdrawalRepository
import repositories.settingRepository
import app.analytics.FirebaseAnalyticsService
import app.analytics.events.trackAddManualInput
import app.analytics.events.trackDeleteManualInput
import app.analytics.events.trackEditManualInputEvent
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

class ManualWithdrawalInputViewModel(
    savedStateHandle: SavedStateHandle,
    private val settingRepository: SettingRepository,
    private val accountWithdrawalRepository: AccountWithdrawalRepository,
    private val currencyHelper: CurrencyFormatter,
    private val analyticsService: AnalyticsService
) : ViewModel() {

    companion object {
        /**
         * Requires the application to be a ZaimApplication, because its repositories are read from
         * it; check throws IllegalStateException otherwise.
         */
        val factory = viewModelFactory {
            initializer {
                val app = get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as Application

                check(app is ZaimApplication)

                ManualWithdrawalInputViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    settingRepository = app.settingRepository,
                    accountWithdrawalRepository = app.accountWithdrawalRepository,
                    currencyHelper = CurrencyFormatter.getInstance(app),
                    analyticsService = FirebaseAnalyticsService(Firebase.analytics)
                )
            }
        }
    }

    /**
     * A missing id falls back to -1L. load() skips the lookup only for -1L, while isEdit and
     * isForEdit test for an id above 0.
     */
    private val manualWithdrawalId: Long = savedStateHandle["key_manual_withdrawal_id"] ?: -1L
    /**
     * requireNotNull throws IllegalArgumentException when the account id is absent, so the screen
     * cannot open without one.
     */
    private val accountId: Long = requireNotNull(savedStateHandle["key_account_id"])
    private val _inSaving = MutableStateFlow(false)
    private val _bill = MutableStateFlow<AccountManualWithdrawalBillModel>(AccountManualWithdrawalBillModel.createEmpty(accountId))

    private val _currency = MutableStateFlow(currencyHelper.currency)

    /**
     * The bill stores its amount in minor units, as produced by updateAmount. It is turned back
     * into a scaled value by parseDefaultScaled before being formatted with the currency symbol.
     */
    val uiState = combine(_inSaving, _bill, _currency) { inSaving, bill, currency ->
        val amount = currencyHelper.formatWithCurrency(bill.amount.toString().run(currencyHelper::parseDefaultScaled))
        ManualWithdrawalInputUiState.Loaded(
            isSaving = inSaving,
            isEdit = manualWithdrawalId > 0L,
            mode = bill.mode,
            currency = currency,
            amount = amount,
            name = bill.name
        )
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = ManualWithdrawalInputUiState.Loading
        )

    /**
     * Events pile up in a list until consumed, so several can be pending at once.
     */
    private val _events = MutableStateFlow<List<ManualWithdrawalInputEvent>>(emptyList())
    val events: StateFlow<List<ManualWithdrawalInputEvent>> = _events.asStateFlow()
    /**
     * Set only after a load succeeds, so a lookup that returns null leaves it false and a later
     * load() call tries again.
     */
    private var loaded: Boolean = false
    private var edited: Boolean = false

    private val isForEdit get() = manualWithdrawalId > 0L

    fun load() {
        if (loaded) return
        viewModelScope.launch {
            // A new entry has nothing to fetch, so the calculator opens at once with the empty
            // bill's amount.
            if (manualWithdrawalId == -1L) {
                loaded = true
                emitAmountEvent()
                return@launch
            }

            // The stored user id is narrowed to Int and then widened back to Long before it is
            // used.
            val userId = settingRepository.getCurrentUserIdAsync().toInt().toLong()

            val withdrawal = accountWithdrawalRepository.findManualWithdrawalById(
                userId = userId,
                withdrawalId = manualWithdrawalId
            ) ?: return@launch

            _bill.value = withdrawal
            loaded = true
            // An existing entry with a zero amount also opens the calculator straight away.
            if (withdrawal.amount == 0L) {
                emitAmountEvent()
            }
        }
    }

    fun updateMode(mode: AccountManualWithdrawalBillModel.Mode) {
        _bill.update {
            it.copy(mode = mode)
        }
        edited = true
    }

    fun updateName(text: String) {
        _bill.update {
            it.copy(name = text)
        }
        edited = true
    }

    fun updateAmount(amountStr: String) {
        // The typed text is parsed in the default currency and converted to minor units, matching
        // how uiState reads the amount back.
        val value = amountStr.run(currencyHelper::parseDefault).run(currencyHelper::toMinorUnit)
        _bill.update {
            it.copy(amount = value)
        }
        edited = true
    }

    fun emitAmountEvent() {
        _events.update {
            it + ManualWithdrawalInputEvent.ShowCalculator(
                amount = _bill.value.amount.toString().run { currencyHelper.parseScaled(this, _currency.value.code) },
                currencyCode = _currency.value.code
            )
        }
    }

    fun save() {
        viewModelScope.launch {
            // The check and set run inside the coroutine, so a second tap while saving or deleting
            // is ignored.
            if (_inSaving.value) return@launch

            _inSaving.value = true

            // finally resets the flag even if the repository throws; the exception still escapes
            // the coroutine, and no Dismiss is queued.
            try {
                val bill = _bill.value
                val userId = settingRepository.getCurrentUserIdAsync().toInt().toLong()

                accountWithdrawalRepository.saveManualWithdrawal(userId, bill)

                // The analytics event depends on whether an existing entry was edited or a new one
                // was added.
                if (isForEdit) {
                    analyticsService.trackEditManualInputEvent()
                } else {
                    analyticsService.trackAddManualInput()
                }

                _events.update { it + ManualWithdrawalInputEvent.Dismiss }
            } finally {
                _inSaving.value = false
            }
        }
    }

    /**
     * 削除
     */
    fun delete() {
        viewModelScope.launch {
            if (_inSaving.value) return@launch

            _inSaving.value = true
            try {
                val userId = settingRepository.getCurrentUserIdAsync().toInt().toLong()
                accountWithdrawalRepository.deleteManualWithdrawal(userId, manualWithdrawalId)

                analyticsService.trackDeleteManualInput()

                _events.update { events ->
                    events + ManualWithdrawalInputEvent.Dismiss
                }
            } finally {
                _inSaving.value = false
            }
        }
    }

    fun consumeEvent(consumedEvent: ManualWithdrawalInputEvent) {
        _events.update {
            // Removes every entry equal to the consumed one, not only the first.
            it.filter { it != consumedEvent }
        }
    }

    fun emitCloseEvent() {
        // Any change made through the update methods asks for confirmation before closing;
        // otherwise the screen is dismissed directly.
        if (edited) {
            _events.update {
                it + ManualWithdrawalInputEvent.ShowCancelConfirm
            }
        } else {
            _events.update {
                it + ManualWithdrawalInputEvent.Dismiss
            }
        }
    }
}
