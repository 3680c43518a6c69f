/*
 * A dialog for one shared account. The title is the account name, and the body is either its
 * formatted balance or a fixed notice when the group may not see the balance. Its only button and
 * any tap outside both call onDismissRequest, so the caller decides when the dialog goes away.
 */
package app.share.state

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.money.CurrencyFormatter
import net.obsavan.android.R
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel

/**
 * The shared account a member tapped: its name and balance (hidden when the account's balance is
 * not shown to the group).
 */
@Composable
fun ShareGroupAccountDetailDialog(
    onDismissRequest: () -> Unit,
    account: ShareGroupAllowedAccountModel,
) {
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = account.name) },
        text = {
            Text(
                text = if (account.isBalanceDisabled) {
                    // With isBalanceDisabled the balance is never formatted, so no figure reaches
                    // the screen.
                    stringResource(R.string.share_group_account_balance_hidden)
                } else {
                    formatter.formatWithSymbolScaled(account.balance)
                },
            )
        },
        confirmButton = {
            TextButton(onClick = onDismissRequest) {
                Text(text = stringResource(R.string.share_group_not_found_close))
            }
        },
    )
}
