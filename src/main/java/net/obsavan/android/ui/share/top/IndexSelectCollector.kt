package net.obsavan.android.ui.share.top

import kotlinx.coroutines.flow.FlowCollector

class IndexSelectCollector(
    private val onSelect: (period: ShareGroupTopUiState.LoadedState.Period) -> Unit,
    private val state: ShareGroupTopUiState.LoadedState
) : FlowCollector<Int> {
    /**
     * Each emitted value indexes the periods captured at construction; an out-of-range index
     * throws.
     */
    override suspend fun emit(value: Int) {
        onSelect(state.periods[value])
    }
}
