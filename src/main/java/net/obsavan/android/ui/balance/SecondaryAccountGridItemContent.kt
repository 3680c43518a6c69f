/*
 * Builds a secondary grid cell the same way. It takes the account at the index, chooses side
 * padding from its parity, and dispatches on its kind to the plain or security item composable.
 * Each gets a remembered click action over the fitting callback and the shared isSelected flag.
 */
package net.obsavan.android.ui.balance

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.balance.component.AccountItem
import net.obsavan.android.ui.balance.component.SecurityAccountItem

private class SecondaryAccountGridItemContent(
    private val accounts: List<Balance.IncludeAccount>,
    private val isSelected: Boolean,
    private val onAccountClick: (Balance.IncludeAccount) -> Any,
    private val onSecurityClick: (Balance.IncludeAccount) -> Any,
) {
    @Composable
    fun renderSecondaryItem(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val account = accounts[index]
        // Alternating padding shifts neighbouring cells apart; for example, index 4 gives 4 % 2 =
        // 0 and so 8.dp of start padding.
        val alternateModifiers = if (index % 2 == 0) {
            Modifier.padding(start = 8.dp)
        } else {
            Modifier.padding(end = 8.dp)
        }
        when (account) {
            is Balance.IncludeAccount.Account2 -> {
                // Remembered against the callback and account, so the action is recreated only
                // when one of them changes.
                val onClick = remember(onAccountClick, account) { SelectAccountCAction(onAccountClick, account) }
                AccountItem(account.account, isSelected, onClick, alternateModifiers)
            }

            is Balance.IncludeAccount.Security -> {
                val onClick = remember(onSecurityClick, account) { SelectAccountDAction(onSecurityClick, account) }
                SecurityAccountItem(account.security, isSelected, onClick, alternateModifiers)
            }
        }
    }
}
