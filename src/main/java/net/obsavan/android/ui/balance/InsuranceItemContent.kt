/*
 * Draws one insurance account cell of a lazy grid. Invoke takes the item at the given index and
 * shows it as an InsuranceAccountItem whose click is a remembered InsuranceAccountClickAction.
 */
package net.obsavan.android.ui.balance

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import component.InsuranceAccountItem

import net.obsavan.android.data.model.InsuranceAccountModel

class InsuranceItemContent<T : InsuranceAccountModel>(
    private val items: List<T>,
    private val onClick: (InsuranceAccountModel) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws if index lies outside items.
        val item = items[index]
        // The action stays the same instance while onClick and item are unchanged, and index 0
        // pads start by 8dp while index 1 pads end.
        InsuranceAccountItem(
            item = item,
            onClick = remember(onClick, item) { InsuranceAccountClickAction(onClick, item) },
            modifier = if (index % 2 == 0) Modifier.padding(start = 8.dp) else Modifier.padding(end = 8.dp),
        )
    }
}
