/*
 * Passes only true values on to the wrapped collector and drops every false one.
 */
package net.obsavan.android.ui.balance

import kotlinx.coroutines.flow.FlowCollector

internal class TrueOnlyCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) collector.emit(value)
    }
}
