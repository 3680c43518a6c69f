/*
 * Describes what the share group screen can show. It is either loading, reports that the group was
 * not found, or holds the loaded data. Each variant overrides toString with a short readable name.
 */
package net.obsavan.android.ui.share

import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.ShareGroupMemberModel

internal sealed interface ShareGroupUiState {

    data object LoadingState : ShareGroupUiState {
        override fun toString(): String {
            return "Loading"
        }
    }

    data object ShareGroupNotFoundState : ShareGroupUiState {
        override fun toString(): String {
            return "ShareGroupNotFound"
        }
    }

    /**
     * Holds the two expanded flags, the chosen total view, the member list and per-key account
     * lists. The map is keyed by member user id in the preview data. The total balance and
     * difference are nullable and may be absent.
     */
    data class LoadedState(
        val isOtherExpanded: Boolean,
        val isSelfExpanded: Boolean,
        val displayState: ShareGroupDisplayState,
        val currentUserId: Long,
        val members: List<ShareGroupMemberModel>,
        val allowedAccounts: Map<Long, List<ShareGroupAllowedAccountModel>>,
        val totalBalance: Double?,
        val diffAmount: Double?,
        val groupGoal: String,
    ) : ShareGroupUiState {
        /**
         * Keeps the data-class style field listing but labels it Loaded, matching the short names
         * of the other states.
         */
        override fun toString(): String {
            return "Loaded(isOtherExpanded=$isOtherExpanded, isSelfExpanded=$isSelfExpanded, " +
                "displayState=$displayState, currentUserId=$currentUserId, members=$members, " +
                "allowedAccounts=$allowedAccounts, totalBalance=$totalBalance, diffAmount=$diffAmount, " +
                "groupGoal=$groupGoal)"
        }
    }
}
