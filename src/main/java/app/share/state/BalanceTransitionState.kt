/*
 * Models the balance transition screen as either still loading or loaded with the member, premium
 * flag, selected period, account and transition UI state.
 */
package app.share.state

import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.ui.share.BalanceTransitionUiState
import net.obsavan.android.ui.share.model.TransitionPeriod

internal sealed interface BalanceTransitionState {
    data object Loading : BalanceTransitionState

    /**
     * Every field is required, so Loaded exists only once all of them are available.
     */
    data class Loaded(
        val member: ShareGroupMemberModel,
        val isExistsPremium: Boolean,
        val period: TransitionPeriod,
        val account: ShareGroupAllowedAccountModel,
        val transitionUiState: BalanceTransitionUiState,
    ) : BalanceTransitionState
}
