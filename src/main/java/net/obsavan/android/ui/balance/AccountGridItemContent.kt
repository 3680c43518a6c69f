/*
 * Renders one cell of a lazy grid of accounts. It looks up the item at the given index, pads it on
 * one side by its position, and shows it with the composable that matches its kind. The click
 * action is built from the matching callback, and every cell gets the same isSelected flag.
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

private class AccountGridItemContent(
    private val accounts: List<Balance.IncludeAccount>,
    private val isSelected: Boolean,
    private val onAccountClick: (Balance.IncludeAccount) -> Any,
    private val onSecurityClick: (Balance.IncludeAccount) -> Any,
) {
    @Composable
    fun renderItem(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val item = accounts[index]
        // Even indexes pad the start and odd ones the end; for example, index 3 gives 3 % 2 = 1
        // and so 8.dp of end padding.
        val alternateModifiers = if (index % 2 == 0) {
            Modifier.padding(start = 8.dp)
        } else {
            Modifier.padding(end = 8.dp)
        }
        when (item) {
            is Balance.IncludeAccount.Account2 -> {
                // Keyed on both callback and item, so recomposition reuses the same action object
                // until either of them changes.
                val onClick = remember(onAccountClick, item) { SelectAccountAction(onAccountClick, item) }
                AccountItem(item.account, isSelected, onClick, alternateModifiers)
            }

            is Balance.IncludeAccount.Security -> {
                val onClick = remember(onSecurityClick, item) { SelectAccountBAction(onSecurityClick, item) }
                SecurityAccountItem(item.security, isSelected, onClick, alternateModifiers)
            }
        }
    }
}
