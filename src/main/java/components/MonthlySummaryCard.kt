/*
 * Shows two label and amount rows, income above payment, with each amount formatted with the
 * currency symbol. SummaryRow lays out one full-width row with the label at the start and the
 * amount at the end.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import app.theme.ThemeAccessor
import net.obsavan.android.R
import summary.IncomePaymentSummary

/** A month's income and payment totals; a month without a summary shows placeholders. */
@Composable
fun MonthlySummaryCard(summary: IncomePaymentSummary?, modifier: Modifier = Modifier) {
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // A null summary or a null amount skips formatting and passes null, which SummaryRow shows
        // as the placeholder; the payment row below follows the same rule.
        SummaryRow(stringResource(R.string.share_group_summary_income), summary?.income?.let(formatter::formatWithSymbol))
        SummaryRow(stringResource(R.string.share_group_summary_payment), summary?.payment?.let(formatter::formatWithSymbol))
    }
}

@Composable
private fun SummaryRow(label: String, amount: String?) {
    // SpaceBetween pushes the label to the start edge and the amount to the end edge, whatever
    // their lengths.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(text = label, style = ThemeAccessor.typography.body)
        // Three dashes stand in for any amount that arrives as null.
        Text(text = amount ?: "---", style = ThemeAccessor.typography.body)
    }
}
