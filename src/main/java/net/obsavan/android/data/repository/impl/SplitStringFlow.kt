/*
 * Turns a nullable comma-separated string flow into a flow of string lists. Its output type
 * matches ParseLongListFlow's input, so the two can be chained.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SplitStringFlow(private val flow: Flow<String?>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        flow.collect(SplitStringCollector(collector))
    }
}
