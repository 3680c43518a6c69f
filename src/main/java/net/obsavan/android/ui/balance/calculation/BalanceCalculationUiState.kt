package net.obsavan.android.ui.balance.calculation

import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountWithdrawalBillModel

/**
 * What the balance calculation page of an account shows: its balance, the withdrawals due from it
 * (linked card bills and the user's manual entries) and the balance left after them.
 */
sealed interface BalanceCalculationUiState {

    object Loading : BalanceCalculationUiState

    data class Content(
        val accountModel: AccountModel,
        /** When the linked account was last fetched (epoch millis), null for a manual account. */
        val lastFetchedAt: Long?,
        val accountWithdrawals: List<AccountWithdrawalBillModel>,
        val manualWithdrawals: List<AccountManualWithdrawalBillModel>,
        /** The bills plus the manual payments, less the manual incomes. */
        val totalAmount: Double,
        /** True while the user has no card set to withdraw from any account. */
        val isManual: Boolean,
    ) : BalanceCalculationUiState {
        val currentBalance: Double get() = accountModel.balance
        val currentBalanceLabel: Long? get() = lastFetchedAt
        val withdrawals: Content get() = this
        val withdrawalBalance: Double get() = currentBalance
        val withdrawalTotal: Double get() = totalAmount
        val balanceAfterWithdrawal: Double get() = currentBalance - totalAmount
        val balanceAfterWithdrawalLabel: Long? get() = lastFetchedAt
        val showCardAccountSetup: Boolean get() = isManual
    }
}
