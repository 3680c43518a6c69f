package net.obsavan.android.ui.share.top

import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel
import org.joda.time.YearMonth

sealed interface ShareGroupTopUiState {
    data object Loading : ShareGroupTopUiState
    data class Loaded(
        val currentUserId: Long,
        val shareGroup: ShareGroupModel,
        val totalBalance: Double?,
        val hasAllowedAccounts: Boolean,
        val thisMonth: YearMonth,
        val periods: List<*>,
        val currentPeriods: Pair<*, *>,
        val histories: Map<*, *>,
        val periodsData: Map<*, *>
    ) : ShareGroupTopUiState {
        /**
         * False when currentUserId is not among the members. With duplicate entries for that user,
         * only the first one's role counts.
         */
        val isCurrentUserOwner: Boolean
            get() = shareGroup.members.firstOrNull { it.userId == currentUserId }?.role == ShareGroupMemberModel.Role.OWNER
    }
}
