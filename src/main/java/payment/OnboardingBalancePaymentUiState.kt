/*
 * Immutable state for the onboarding housing-payment step: progress flags, house type defaulting
 * to rent, two monthly amounts, and flags requesting a failure message or navigation.
 */
package payment

import net.obsavan.android.ui.onboarding.balance.house.HouseType

data class OnboardingBalancePaymentUiState(
    val isInitializing: Boolean = false,
    val isSaving: Boolean = false,
    val houseType: HouseType = HouseType.RENT,
    val houseMainMonthAmount: Long = 0,
    val houseSubMonthAmount: Long = 0,
    val shouldShowUpdateFailedMessage: Boolean = false,
    val navigateToBalanceCar: Boolean = false,
    val navigateToBalancePreparation: Boolean = false,
)
