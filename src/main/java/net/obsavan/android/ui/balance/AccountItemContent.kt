/*
 * Draws one account cell of a lazy grid. Invoke looks up the item at the given index and shows it
 * as an AccountItem. The item carries the shared selected flag and a remembered
 * AccountModelClickAction.
 */
package net.obsavan.android.ui.balance

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ui.balance.component.AccountItem

import net.obsavan.android.data.model.AccountModel

class AccountItemContent<T : AccountModel>(
    private val items: List<T>,
    private val selected: Boolean,
    private val onClick: (AccountModel) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws if index lies outside items.
        val item = items[index]
        // The click action is reused while onClick and item stay equal, and even indices pad the
        // start while odd ones pad the end, so index 4 pads start and index 5 pads end.
        AccountItem(
            item = item,
            includedDashboard = selected,
            onClick = remember(onClick, item) { AccountModelClickAction(onClick, item) },
            modifier = if (index % 2 == 0) Modifier.padding(start = 8.dp) else Modifier.padding(end = 8.dp),
        )
    }
}
