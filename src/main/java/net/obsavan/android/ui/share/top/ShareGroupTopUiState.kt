package net.obsavan.android.ui.share.top

import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.model.ShareGroupHistoryModel
import org.joda.time.DateTime
import org.joda.time.YearMonth
import summary.IncomePaymentSummary

sealed interface ShareGroupTopUiState {
    data object Loading : ShareGroupTopUiState
    data class Loaded(
        val currentUserId: Long,
        val shareGroup: ShareGroupModel,
        val totalBalance: Double?,
        val hasAllowedAccounts: Boolean,
        val thisMonth: YearMonth,
        val periods: List<YearMonth>,
        val currentPeriods: Pair<DateTime, DateTime>,
        val histories: Map<YearMonth, List<ShareGroupHistoryModel>>,
        val periodsData: Map<YearMonth, IncomePaymentSummary>
    ) : ShareGroupTopUiState {
        /** The group top screen's names for the months it pages through, starting at this month. */
        val availableMonths: List<YearMonth> get() = periods
        val selectedMonth: YearMonth get() = thisMonth

        /** The first and last day of the selected month's period. */
        val period: Pair<DateTime, DateTime> get() = currentPeriods

        /** Income and payment of each loaded month. */
        val monthlySummaries: Map<YearMonth, IncomePaymentSummary> get() = periodsData

        /** The graph has data only when the group has allowed accounts. */
        val isGraphDataVisible: Boolean get() = hasAllowedAccounts

        /**
         * False when currentUserId is not among the members. With duplicate entries for that user,
         * only the first one's role counts.
         */
        val isCurrentUserOwner: Boolean
            get() = shareGroup.members.firstOrNull { it.userId == currentUserId }?.role == ShareGroupMemberModel.Role.OWNER
    }
}
