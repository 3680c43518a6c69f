package net.obsavan.android.ui.account.detail

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.PremiumStatusModel

/** The account detail screen: nothing until the account and the premium status are read. */
sealed interface AccountDetailUiState {
    data object Empty : AccountDetailUiState

    data class Loaded(
        val account: AccountModel,
        /** Whether the account is linked online, so that it can be updated from the bank. */
        val enableUpdateOnlineAccount: Boolean,
        val premiumStatus: PremiumStatusModel,
    ) : AccountDetailUiState
}
