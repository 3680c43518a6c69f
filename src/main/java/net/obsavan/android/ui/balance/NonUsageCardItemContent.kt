/*
 * Draws one non-usage card cell of a lazy grid. Invoke takes the card type at the index and shows
 * it as a NonUsageItem. The item gets two remembered actions: a NonUsageCardClickAction for clicks
 * and a NonUsageCardSelectAction passed as modifyCardUsageVisibility.
 */
package net.obsavan.android.ui.balance

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ui.balance.component.NonUsageItem

import net.obsavan.android.data.model.AccountModel

class NonUsageCardItemContent<T : AccountModel.NonUsageAccountCardType>(
    private val items: List<T>,
    private val onClick: (AccountModel.NonUsageAccountCardType) -> Unit,
    private val onSelect: (AccountModel.NonUsageAccountCardType) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws if index lies outside items.
        val item = items[index]
        // Each action is keyed on its own callback plus the item, so changing onSelect rebuilds
        // only the select action; even indices pad start and odd ones pad end.
        NonUsageItem(
            item = item,
            onClick = remember(onClick, item) { NonUsageCardClickAction(onClick, item) },
            modifyCardUsageVisibility = remember(onSelect, item) { NonUsageCardSelectAction(onSelect, item) },
            modifier = if (index % 2 == 0) Modifier.padding(start = 8.dp) else Modifier.padding(end = 8.dp),
        )
    }
}
