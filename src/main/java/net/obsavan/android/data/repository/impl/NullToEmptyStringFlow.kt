/*
 * Wraps a nullable-string flow so collectors only ever receive non-null strings.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NullToEmptyStringFlow(private val flow: Flow<String?>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each upstream value passes through NullToEmptyStringCollector, which replaces null with
        // empty.
        flow.collect(NullToEmptyStringCollector(collector))
    }
}
