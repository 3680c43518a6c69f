/*
 * Collects Int indexes from a flow and forwards the YearMonth at each index in state.periods to
 * onSelect.
 */
package net.obsavan.android.ui.share.top

import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.YearMonth

class IndexSelectCollector(
    private val onSelect: (period: YearMonth) -> Unit,
    private val state: ShareGroupTopUiState.Loaded
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onSelect(state.periods[value])
    }
}
