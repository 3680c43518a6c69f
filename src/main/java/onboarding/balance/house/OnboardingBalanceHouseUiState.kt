/*
 * Immutable state for the house onboarding screen; its defaults give an idle, error-free state
 * with RENT selected and no navigation requested.
 */
package onboarding.balance.house

import net.obsavan.android.ui.onboarding.balance.house.HouseType

data class OnboardingBalanceHouseUiState(val isLoading: Boolean = false, val houseType: HouseType = HouseType.RENT, val shouldShowUpdateFailedMessage: Boolean = false, val navigateToBalancePayment: Boolean = false, val navigateToBalancePreparation: Boolean = false)
