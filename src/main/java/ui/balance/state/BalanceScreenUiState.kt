/*
 * Immutable state for the balance screen, with loading, fetching and syncing flags, masking,
 * premium status, balance data, banner and manual-update indicator.
 */
package ui.balance.state

import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.ui.balance.Balance
import net.obsavan.android.ui.balance.BalanceScreenBannerType

/**
 * showEmptyBalanceGuide is true only when the card is not closed and accountGroups is an empty
 * list, so a null balance gives false; copy() recomputes it, and equals ignores it.
 */
data class BalanceScreenUiState(
    val isLoading: Boolean = false,
    val isFetching: Boolean = false,
    val isSyncing: Boolean = false,
    val isMask: Boolean = false,
    val isCardPaymentScheduleExpanded: Boolean = true,
    val premiumStatus: PremiumStatusModel? = null,
    val isAddAccountGroupCardClosed: Boolean = false,
    val balance: Balance? = null,
    val balanceScreenBanner: BalanceScreenBannerType? = null,
    val hasManualUpdateAccount: Boolean = false,
) {
    // Evaluated once when the state is created.
    val showEmptyBalanceGuide: Boolean =
        !isAddAccountGroupCardClosed && balance?.accountGroups?.isEmpty() == true
}
