/*
 * Draws the money-spent card from an untyped map. The payment total and the period's start and end
 * strings are pulled out with as? casts and fallbacks. They are then shown in a white rounded box
 * with setting, budget and new-entry buttons, and tapping the total opens the period's payments.
 */
package home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.ui.home.component.MoneySpentDisplayType
import net.obsavan.android.ui.home.component.MoneySpentGraphType
import res.R

/**
 * The money spent card: this period's payment total, with the way to the payments of the period,
 * the budget, a new entry and the card's setting. paymentAndBudgetData holds "payment" (the total)
 * and the period as "start_date" / "end_date".
 */
@Composable
fun HomeMoneySpent(
    user: UserModel,
    paymentAndBudgetData: Map<*, *>,
    moneySpentDisplayType: MoneySpentDisplayType,
    moneySpentGraphType: MoneySpentGraphType,
    moneySpentSelectedCategories: List<*>,
    categoryLimit: Int,
    modifier: Modifier = Modifier,
    onSettingClick: () -> Unit,
    onCreateNewHistoryClick: () -> Unit,
    onBudgetClick: () -> Unit,
    onCategoryHistoryClick: (categoryId: Long, startDateString: String, endDateString: String, periodType: String) -> Unit,
    onPaymentHistoryClick: (startDate: String, endDate: String, period: String) -> Unit,
) {
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)
    // A payment held as another type, such as an Int or Long, fails the as? Double cast and shows
    // as 0, the same as a missing key.
    val payment = paymentAndBudgetData["payment"] as? Double ?: 0.0
    // Missing or non-string dates become empty strings, and these are still passed to
    // onPaymentHistoryClick.
    val start = paymentAndBudgetData["start_date"] as? String ?: ""
    val end = paymentAndBudgetData["end_date"] as? String ?: ""
    // The background comes before the padding, so the rounded white box includes the 16dp inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(16.dp),
    ) {
        Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.home_widget_title_money_spent))
            TextButton(onClick = onSettingClick) { Text(stringResource(R.string.home_money_spent_setting)) }
        }
        // Tapping the total always asks for the "month" period, whatever dates the map holds.
        Text(
            formatter.formatWithSymbolAndExcludeFloat(payment),
            modifier = Modifier.clickable { onPaymentHistoryClick(start, end, "month") },
        )
        // The budget and new-entry buttons sit side by side under the total.
        Row {
            TextButton(onClick = onBudgetClick) { Text(stringResource(R.string.home_money_spent_budget)) }
            TextButton(onClick = onCreateNewHistoryClick) { Text(stringResource(R.string.home_money_spent_input)) }
        }
    }
}
