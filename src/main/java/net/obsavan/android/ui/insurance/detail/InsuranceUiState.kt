package net.obsavan.android.ui.insurance.detail

import net.obsavan.android.data.model.InsuranceAccountModel

/** What the insurance detail screen shows: nothing yet, an account's insurances, or one insurance. */
sealed interface InsuranceUiState {
    data object Loading : InsuranceUiState

    data class ListState(
        val accountName: String,
        val isPremium: Boolean,
        val insurances: List<InsuranceAccountModel.Insurance>,
    ) : InsuranceUiState

    data class DetailState(
        val title: String,
        val isPremium: Boolean,
        val insurance: InsuranceAccountModel.Insurance,
    ) : InsuranceUiState
}
