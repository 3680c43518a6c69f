/*
 * Screen state for history detail: either Loading with no data, or Loaded holding the money
 * record, the detail model and a busy flag.
 */
package net.obsavan.android.ui.history.detail

import onboarding.course.model.DetailModel
import net.obsavan.android.data.model.MoneyModel

sealed interface HistoryDetailUiState {
    data object Loading : HistoryDetailUiState
    data class Loaded(
        val isLoading: Boolean,
        val money: MoneyModel,
        val history: DetailModel,
    ) : HistoryDetailUiState
}
