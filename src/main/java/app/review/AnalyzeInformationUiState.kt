/*
 * Immutable screen state with a loading flag, optional premium status and account flags, all
 * defaulting to false or null.
 */
package app.review

import net.obsavan.android.data.model.PremiumStatusModel

data class AnalyzeInformationUiState(
    val isLoading: Boolean = false,
    val premiumStatus: PremiumStatusModel? = null,
    val isShowUpdateButton: Boolean = false,
    val isUpdateAllAccounts: Boolean = false,
    val hasManualAccount: Boolean = false,
)
