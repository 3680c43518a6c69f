/*
 * Wraps a flow of string lists so collectors receive lists of parsed longs instead.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ParseLongListFlow(private val flow: Flow<List<String>>) : Flow<List<Long>> {
    override suspend fun collect(collector: FlowCollector<List<Long>>) {
        flow.collect(ParseLongListCollector(collector))
    }
}
