/*
 * Stateless card: the caller owns showAccounts, and the expand button only calls
 * onExpandButtonClick, so the list opens only when the caller flips showAccounts and recomposes.
 * Taps route by nesting: the arrow and settings buttons and each account row handle their own
 * taps, and a tap anywhere else on the card reaches onCardClick. Each balance is either a
 * hidden-balance string or the currency-formatted amount.
 */
package sharegroup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.R
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.ShareGroupMemberModel
import ui.share.component.MemberIcon

/**
 * One member's card on the group balances screen: the member's icon and name, a settings button on
 * the current user's own card, a button that opens or closes the list, and (while open) each
 * account the member shares with its balance.
 */
@Composable
fun AccountList(
    modifier: Modifier = Modifier,
    showAccounts: Boolean,
    member: ShareGroupMemberModel,
    accounts: List<ShareGroupAllowedAccountModel>,
    isSelf: Boolean,
    onCardClick: () -> Unit = {},
    onAccountClick: (ShareGroupAllowedAccountModel) -> Unit = {},
    onSettingButtonClick: () -> Unit = {},
    onExpandButtonClick: () -> Unit = {},
) {
    // The formatter comes from the composition's context and is looked up again on each
    // recomposition, since it is not remembered.
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)
    // clickable covers the whole column, but inner clickables take their own taps first, so
    // onCardClick fires only for taps outside the buttons and account rows.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.cardBackground())
            .clickable { onCardClick() },
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MemberIcon(member = member, size = 32.dp)
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the name all width left after the icon and buttons, pushing the
            // buttons to the row's end.
            Text(
                text = member.name,
                modifier = Modifier.weight(1f),
                style = ThemeAccessor.typography.sectionTitle,
            )
            if (isSelf) {
                IconButton(onClick = onSettingButtonClick) {
                    Icon(
                        imageVector = Icons.Filled.Settings,
                        contentDescription = stringResource(R.string.share_group_account_setting_title),
                    )
                }
            }
            // The arrow points up while accounts are shown and down while hidden; it only reflects
            // showAccounts and does not change it.
            IconButton(onClick = onExpandButtonClick) {
                Icon(
                    imageVector = if (showAccounts) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                )
            }
        }
        // With an empty accounts list an open card shows just the header row.
        if (showAccounts) {
            // Rows follow the list's order; clickable is applied before padding, so the tap and
            // ripple area covers the padded row.
            accounts.forEach { account ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onAccountClick(account) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The name keeps to one line, so a long name is cut to fit beside the balance.
                    Text(
                        text = account.name,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        style = ThemeAccessor.typography.body,
                    )
                    // When isBalanceDisabled is set, the hidden-balance string replaces the amount
                    // and the balance value is not shown at all.
                    Text(
                        text = if (account.isBalanceDisabled) {
                            stringResource(R.string.share_group_account_balance_hidden)
                        } else {
                            formatter.formatWithSymbolScaled(account.balance)
                        },
                        style = ThemeAccessor.typography.amount,
                    )
                }
            }
        }
    }
}
