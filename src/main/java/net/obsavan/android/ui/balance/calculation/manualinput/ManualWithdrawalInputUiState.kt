/*
 * UI state for the manual withdrawal input form: Loading until data is ready, then Loaded with the
 * form's currency, amount and name, its mode (default PAYMENT), and flags for saving and editing.
 */
package net.obsavan.android.ui.balance.calculation.manualinput

import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.network.entity.Currency

sealed interface ManualWithdrawalInputUiState {
    data object Loading : ManualWithdrawalInputUiState

    data class Loaded(
        val isSaving: Boolean,
        val isEdit: Boolean,
        val mode: AccountManualWithdrawalBillModel.Mode = AccountManualWithdrawalBillModel.Mode.PAYMENT,
        val currency: Currency,
        val amount: String,
        val name: String,
    ) : ManualWithdrawalInputUiState
}
