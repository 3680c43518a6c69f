/*
 * Benefit list state is either loading or loaded, and the loaded case holds the user, optional
 * income, cards and dialog flags.
 */
package net.obsavan.android.ui.benefit

import net.obsavan.android.data.model.UserModel

sealed interface BenefitListUiState {

    data object Loading : BenefitListUiState

    data class Loaded(
        val user: UserModel,
        val income: Double?,
        val items: List<BenefitCardItem>,
        val showSurveyDialog: Boolean,
        val showInterviewDialog: Boolean,
    ) : BenefitListUiState
}
