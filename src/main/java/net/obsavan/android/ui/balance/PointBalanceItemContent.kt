/*
 * Draws one point balance cell of a lazy grid. Invoke looks up the item at the index and shows it
 * as a PointAccountItem. The item carries the shared selected flag and a remembered
 * PointBalanceClickAction.
 */
package net.obsavan.android.ui.balance

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import component.PointAccountItem

import net.obsavan.android.data.model.PointBalanceModel

class PointBalanceItemContent<T : PointBalanceModel>(
    private val items: List<T>,
    private val selected: Boolean,
    private val onClick: (PointBalanceModel) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws if index lies outside items.
        val item = items[index]
        // The click action is reused while onClick and item stay equal, and index 6 gets 8dp start
        // padding while index 7 gets 8dp end padding.
        PointAccountItem(
            item = item,
            includedDashboard = selected,
            onClick = remember(onClick, item) { PointBalanceClickAction(onClick, item) },
            modifier = if (index % 2 == 0) Modifier.padding(start = 8.dp) else Modifier.padding(end = 8.dp),
        )
    }
}
