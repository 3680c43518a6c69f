/*
 * Draws one usage account cell of a lazy grid. Invoke looks up the item at the index and shows it
 * as a ShoppingAccountItem whose click is a remembered AccountModelSelectAction.
 */
package net.obsavan.android.ui.balance

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ui.balance.component.ShoppingAccountItem

import net.obsavan.android.data.model.AccountModel

class AccountUsageItemContent<T : AccountModel>(
    private val items: List<T>,
    private val onClick: (AccountModel) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws if index lies outside items.
        val item = items[index]
        // The select action is rebuilt only when onClick or item changes, and index 2 gets 8dp
        // start padding while index 3 gets 8dp end padding.
        ShoppingAccountItem(
            item = item,
            onClick = remember(onClick, item) { AccountModelSelectAction(onClick, item) },
            modifier = if (index % 2 == 0) Modifier.padding(start = 8.dp) else Modifier.padding(end = 8.dp),
        )
    }
}
