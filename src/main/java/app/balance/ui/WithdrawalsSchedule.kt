/*
 * Lays out a titled column of WithdrawalRow lines: account bills first, then the manual entries,
 * then a single total row, followed by the action buttons. Every amount becomes a display string
 * through a CurrencyFormatter for the current context. The composable holds no state of its own
 * and reports every tap through the callbacks it is given.
 */
package app.balance.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import app.theme.ThemeAccessor
import net.obsavan.android.R
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.ui.balance.calculation.BalanceCalculationUiState

/**
 * The withdrawals due from the account on its balance calculation page: each linked card's next
 * bill, then the user's manual entries (payments count against the balance, incomes for it), and
 * their total. A manual entry opens its editor with its id (onValueChange); the buttons add a card
 * (onClick), add a manual entry (onDefault) and reset the manual entries (onShow).
 */
@Composable
fun WithdrawalsSchedule(
    state: BalanceCalculationUiState.Content,
    balance: Double,
    withdrawalOffset: Double,
    onClick: () -> Unit,
    onValueChange: (Long) -> Unit,
    onDefault: () -> Unit,
    onShow: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One formatter is fetched per composition from the current context, and every amount below is
    // formatted through it with formatWithSymbol.
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)
    Column(modifier = modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(stringResource(R.string.withdrawals_schedule_title), style = ThemeAccessor.typography.label)
        // A card with no bill still gets a row, showing the no-bill text and an empty amount; a
        // null account name shows as empty. Bill amounts are negated, so a bill of 5000 is shown
        // as -5000.
        state.accountWithdrawals.forEach { bill ->
            WithdrawalRow(
                name = bill.account.name.orEmpty(),
                detail = bill.accountBillModel?.paymentDate ?: stringResource(R.string.withdrawals_schedule_no_bill),
                amount = bill.accountBillModel?.let { formatter.formatWithSymbol(-it.amount.toDouble()) } ?: "",
            )
        }
        // Only INCOME keeps its sign and every other mode is negated: a payment of 3000 shows as
        // -3000, while an income of 3000 shows as 3000.
        state.manualWithdrawals.forEach { manual ->
            val signed = if (manual.mode == AccountManualWithdrawalBillModel.Mode.INCOME) manual.amount else -manual.amount
            // Only manual rows are clickable, and each one passes its own id to onValueChange.
            WithdrawalRow(
                name = manual.name,
                detail = stringResource(R.string.withdrawals_schedule_manual),
                amount = formatter.formatWithSymbol(signed.toDouble()),
                modifier = Modifier.clickable { onValueChange(manual.id) },
            )
        }
        // The total row reuses WithdrawalRow: the detail column shows balance and the amount
        // column shows withdrawalOffset, both supplied by the caller rather than summed here.
        WithdrawalRow(
            name = stringResource(R.string.withdrawals_schedule_total),
            detail = formatter.formatWithSymbol(balance),
            amount = formatter.formatWithSymbol(withdrawalOffset),
        )
        Row {
            TextButton(onClick = onClick) { Text(stringResource(R.string.withdrawals_schedule_add_card)) }
            TextButton(onClick = onDefault) { Text(stringResource(R.string.withdrawals_schedule_add_manual)) }
            // The reset button shows only while there is at least one manual entry, so onShow is
            // never offered for an empty list.
            if (state.manualWithdrawals.isNotEmpty()) {
                TextButton(onClick = onShow) { Text(stringResource(R.string.withdrawals_schedule_reset_manual)) }
            }
        }
    }
}

/**
 * Draws one schedule line: name over detail on the left, with the amount aligned to the end.
 */
@Composable
private fun WithdrawalRow(name: String, detail: String, amount: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the amount leaves over, which keeps the
        // amount at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(name, style = ThemeAccessor.typography.body)
            Text(detail, style = ThemeAccessor.typography.caption)
        }
        Text(amount, style = ThemeAccessor.typography.body, textAlign = TextAlign.End)
    }
}
