/*
 * Screen state is either loading or a loaded list of members with the chosen member ids and a
 * saving flag.
 */
package net.obsavan.android.ui.share.setting.account

import net.obsavan.android.ui.share.model.ShareGroupAccount

sealed interface ShareGroupAccountSettingUiState {
    data object LoadingState : ShareGroupAccountSettingUiState {
        override fun toString(): String = "Loading"
    }

    data class LoadedState(
        val isSaving: Boolean,
        val accounts: List<ShareGroupAccount>,
        val selectedAccountIds: List<ShareGroupAccount.ShareGroupAccountId>,
    ) : ShareGroupAccountSettingUiState {
        override fun toString(): String =
            "Loaded(isSaving=$isSaving, accounts=$accounts, selectedAccountIds=$selectedAccountIds)"
    }
}
