/*
 * Holds the composable content lambdas for the onboarding balance payment step as object-level
 * values, so each lambda is created once and the same instance is reused. The public ones supply
 * button labels, the "other" item text and an error message. The private ones render fixed sample
 * content, using payment tiles and a payment screen wired to empty callbacks.
 */
package payment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import net.obsavan.android.ui.onboarding.balance.house.HouseType
import res.R
import strings.stringResource
import text.Text
import app.theme.ThemeAccessor

object OnboardingBalancePaymentSingletons {
  /**
   * The RowScope receiver lets this be passed directly as a button's row content.
   */
  val fixedButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
      text = stringResource(id = R.string.onboarding_balance_payment_add),
      style = ThemeAccessor.typography.displaySmall,
    )
  }

  val textButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(id = R.string.common_skip))
  }

  val textItemContent: @Composable (() -> Unit) = {
    Text(text = stringResource(id = R.string.onboarding_balance_payment_other))
  }

  /**
   * The message is a fixed literal, not a string resource, so it does not follow the device
   * locale.
   */
  val errorMessageContent: @Composable (() -> Unit) = {
    Text(text = "通信エラーが発生しました。電波の良いところで再度お試しください。")
  }

  private val expenseRowContent: @Composable (() -> Unit) = {
    Column {
      // The labels and amounts are hard-coded sample values, and the amounts are passed as Long.
      PaymentTile(label = "家賃", amount = 80000L)
      PaymentTile(label = "管理費", amount = 5000L)
    }
  }

  /**
   * The state sets only the house type to RENT, and every callback does nothing.
   */
  private val paymentScreenContent: @Composable (() -> Unit) = {
    PaymentScreen(
      uiState =
        OnboardingBalancePaymentUiState(
          houseType = HouseType.RENT,
        ),
      onAddPaymentClick = {},
      onBalanceNavigationButtonClick = {},
      onPaymentSkipClick = {},
      onPaymentSelected = {},
      onDismissPaymentDialog = {},
      onOtherClick = {},
    )
  }
}
