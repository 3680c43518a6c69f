/*
 * Collects the wrapped flow through TrueOnlyCollector, so downstream collectors receive only its
 * true values.
 */
package net.obsavan.android.ui.balance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TrueOnlyFlow(val flow: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(TrueOnlyCollector(collector))
    }
}
